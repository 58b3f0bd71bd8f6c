/*
 * Holds the process-wide server list and picks servers from it. init builds a country-name map and
 * loads the cached config from the "vpn_cfg" file; loadConfig turns free and VIP config entries
 * into ServerInfo objects and swaps them in. Lookups filter by type (1 VIP, 2 free, 3 all), choose
 * the lowest ping with ties broken by osType, and the chosen server's id is kept in the "myvp"
 * preferences. init must run before saveSelectedServer, getSelectedServer or getCountryName, since
 * they use the context and map it sets.
 */
package app.vpn.connect;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.vpn.config.AppConfig;
import app.vpn.config.AppPrefs;
import app.vpn.config.FlowableHelper;
import app.vpn.config.ServerInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 1. pick the server which has the fastest speed.
 * 2. cache all the servers
 */
public final class ServerManager {

    /**
     * Single shared instance, also read by AppPrefs.isVipActive.
     */
    public static ServerManager instance = new ServerManager();
    public AppConfig config;
    // all avaiable servers
    public LinkedHashSet<ServerInfo> servers = new LinkedHashSet<>();
    public Context context;
    public boolean initialized = false;
    public Map<String, String> countryNames;
    // true while a ping pass over the servers runs
    public boolean pinging;

    /**
     * Errors are printed rather than thrown; a missing or unreadable config file leaves the server
     * list empty.
     */
    public void init(Context context) {
        try {
            this.context = context;

            try {
                // initialize country names
                Locale[] availableLocales = Locale.getAvailableLocales();
                countryNames = new HashMap<>();
                for (Locale lc : availableLocales) {
                    String countryCode = lc.getCountry();
                    // Uses the default locale's display names, unlike CountryLoader, which uses
                    // English.
                    String countryName = lc.getDisplayCountry();
                    if (!TextUtils.isEmpty(countryCode)) {
                        countryNames.put(countryCode, countryName);
                    }
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }

            // read servers from local cfg.
            AppConfig config = (AppConfig) FlowableHelper.readFromStream(context.openFileInput("vpn_cfg"), true);
            if (config != null) {
                loadConfig(config);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Orders servers by ascending pingTime, so unpinged servers (-1) come first.
     */
    public class PingComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            ServerInfo s1 = (ServerInfo) o1;
            ServerInfo s2 = (ServerInfo) o2;
            return s1.pingTime > s2.pingTime ? 1 : s1.pingTime == s2.pingTime ? 0 : -1;
        }
    }

    /**
     * Returns a fresh list copied under the set's lock; types other than 1, 2 or 3 yield an empty
     * list.
     */
    public ArrayList<ServerInfo> getServersByType(int servType) {
        synchronized (servers) {
            ArrayList<ServerInfo> list = new ArrayList<>();
            if (servType == 3) {
                // all servers are included
                list.addAll(servers);
            } else if (servType == 2) {
                // free servers only
                for (ServerInfo info : servers) {
                    if (info.bVip) {
                        continue;
                    }
                    list.add(info);
                }
            } else if (servType == 1) {
                // pro servers only
                for (ServerInfo info : servers) {
                    if (!info.bVip) {
                        continue;
                    }
                    list.add(info);
                }
            }
            return list;
        }
    }

    /**
     * An unknown id falls back to the best free server, which is null when there are no free
     * servers.
     */
    public ServerInfo findServerById(int id) {
        for (ServerInfo server : servers) {
            if (server.id == id) {
                return server;
            }
        }
        return pickBestServer(2);
    }

    /**
     * Free entries are added before VIP ones, so with ip-based equality a host listed in both
     * keeps its free entry.
     */
    public void loadConfig(AppConfig cfg) {
        if (cfg == null) {
            return;
        }
        this.config = cfg;
        LinkedHashSet<ServerInfo> servers = new LinkedHashSet<>();
        List<AppConfig.ServerInfo> entries = new ArrayList<>();
        List<AppConfig.ServerInfo> freeServers = cfg.getServers();
        List<AppConfig.ServerInfo> vips = cfg.getVip_servers();
        if (freeServers != null && freeServers.size() > 0) {
            entries.addAll(freeServers);
        }
        if (vips != null && vips.size() > 0) {
            entries.addAll(vips);
        }
        for (AppConfig.ServerInfo info : entries) {
            ArrayList<String> tcp = info.getTcpPorts();
            ServerInfo server = new ServerInfo();
            server.country = info.getCountry();
            server.node = info.getAlisa_name();
            server.name = info.getCountry_name() + " " + server.node;
            server.ip = info.getHost();
            // An empty port list leaves the array null, which getUnusedPort treats as having no
            // ports; the lists themselves must be non-null.
            if (tcp.size() > 0) {
                String[] objs = new String[tcp.size()];
                tcp.toArray(objs);
                server.tcpPorts = objs;
            }
            ArrayList<String> udp = info.getUdpPorts();
            if (udp.size() > 0) {
                String[] objs = new String[udp.size()];
                udp.toArray(objs);
                server.udpPorts = objs;
            }
            ArrayList<String> ikeVs = info.getIkevPorts();
            if (ikeVs.size() > 0) {
                String[] objs = new String[ikeVs.size()];
                ikeVs.toArray(objs);
                server.ikevPorts = objs;
            }
            // The id is the ip's hash code, so it stays the same across reloads and a saved id
            // still finds its server; different ips can share an id.
            server.id = server.ip.hashCode();

            server.icon = info.getIcon();
            server.load = info.getLoad();
            server.city = info.getCity();
            server.countryName = info.getCountry_name();
            server.bVip = info.isVip();
            server.osType = info.getOsType();

            servers.add(server);
        }
        // An empty result keeps the current list instead of clearing it.
        synchronized (this.servers) {
            if (!servers.isEmpty()) {
                this.servers = servers;
            }
        }
    }

    /**
     * Orders by ascending osType, then by ascending pingTime within the same osType.
     */
    public class OsTypeComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            ServerInfo s1 = (ServerInfo) o1;
            ServerInfo s2 = (ServerInfo) o2;
            // Example: osType 0 with ping 200 sorts before osType 1 with ping 50.
            return s1.osType <= s2.osType ? (s1.osType == s2.osType ? (s1.pingTime > s2.pingTime ? 1 : (s1.pingTime == s2.pingTime ? 0 : -1)) : (-1)) : 1;
        }
    }

    /**
     * Sorts a copy of the matching servers by ping, keeps all tied at the lowest ping, and returns
     * the one with the smallest osType among them. Example: pings 50, 50, 80 with osTypes 2, 1, 0
     * keep the two 50s and return the osType 1 server. Returns null when no server matches the
     * type.
     */
    public final ServerInfo pickBestServer(int type) {
        ArrayList<ServerInfo> srvs = getServersByType(type);
        if (srvs.size() > 0) {
            Collections.sort(srvs, new PingComparator());
            ArrayList<ServerInfo> list = new ArrayList<>();
            for (ServerInfo info : srvs) {
                if (info.pingTime <= srvs.get(0).pingTime) {
                    list.add(info);
                }
            }
            if (list.size() > 0) {
                Collections.sort(list, new OsTypeComparator());
                return list.get(0);
            }
        }
        return null;
    }

    public void saveSelectedServer(ServerInfo server) {
        if (server == null)
            return;
        SharedPreferences sp = context.getSharedPreferences("myvp", Context.MODE_PRIVATE);
        //新增和修改统一采用commit方法

        sp.edit().putInt("my_vpn", server.getId()).commit();
    }

    public ServerInfo getSelectedServer() {
        SharedPreferences sp = context.getSharedPreferences("myvp", Context.MODE_PRIVATE);

        // With nothing saved the id is 0, which is looked up like any other id and falls back to
        // the best free server when no server has it.
        int mId = sp.getInt("my_vpn", 0);
        ServerInfo server = findServerById(mId);
        // Null only when the id is unknown and there is no free server.
        if (server == null) {
            return null;
        }
        //非VIP账号用户不能使用VIP服务器
        if (server.bVip && !AppPrefs.isVipActive()) {
            return pickBestServer(2); //免费
        }
        return server;
    }

    /**
     * Returns null for a code that is not in the map.
     */
    public String getCountryName(String cc) {
        return countryNames.get(cc);
    }
}
