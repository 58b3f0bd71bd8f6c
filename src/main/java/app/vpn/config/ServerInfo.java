/*
 * Describes one VPN server built from config: location, load, VIP flag and separate TCP, UDP and
 * IKE port lists. Ports are strings, and a port found unusable is marked in place by appending
 * "_invalid"; getUnusedPort does that marking and getAllInvalidPorts reads it back. Equality and
 * hashing use the ip alone, so a set keeps one entry per host.
 */
package app.vpn.config;

import com.valtavo.master.iranvpn.utils.proguard.IMembers;

import java.util.ArrayList;
import java.util.Objects;

public class ServerInfo implements IMembers {
    /**
     * Protocol selectors accepted by getPorts; any other value yields no ports.
     */
    public static final int T_TCP = 0;
    public static final int T_UDP = 1;
    public static final int T_IKE = 2;
    public boolean isUserSelect;
    /**
     * Stays -1 until a ping result is stored; ServerManager's ascending ping sort therefore puts
     * unpinged servers first.
     */
    public long pingTime = -1;
    public String city;
    public String country;
    public String countryName;
    public String icon;
    public int id;
    public String[] ikevPorts;
    public String ip;
    public int load;
    public String name;
    public String node; // alias name
    /**
     * flag vip & normal servers
     */
    public boolean bVip;
    public int osType;
    public String port;
    public String[] tcpPorts;
    public String[] udpPorts;
    public boolean bUdp;

    /**
     * Collects marked ports from all three lists with the suffix stripped, e.g. {"443_invalid",
     * "80"} gives ["443"]; null lists are skipped, but each element must be non-null.
     */
    public ArrayList<String> getAllInvalidPorts() {
        ArrayList<String> list = new ArrayList<>();
        String[][] allPorts = new String[][]{tcpPorts, udpPorts, ikevPorts};
        for (String[] strings : allPorts) {
            if (strings == null) {
                continue;
            }
            for (int i = 0; i < strings.length; i++) {
                String port = strings[i];
                if (port.endsWith("_invalid")) {
                    list.add(port.replace("_invalid", ""));
                }
            }
        }
        return list;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryName() {
        return countryName;
    }

    /**
     * icon is substituted into the CDN URL template, so a null icon yields a URL ending in
     * "icon-null.png".
     */
    public String getIcon()  {
        return String.format("https://cdn.example/icons/icon-%s.png",icon);
    }

    public int getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public int getLoad() {
        return load;
    }

    public String getName() {
        return name;
    }

    public String getNode() {
        return node;
    }

    public String getPort() {
        return port;
    }

    public String[] getTcpPorts() {
        return tcpPorts;
    }

    public String[] getUdpPorts() {
        return udpPorts;
    }

    private String[] getPorts(int type) {
        switch (type) {
            case T_TCP:
                return tcpPorts;
            case T_UDP:
                return udpPorts;
            case T_IKE:
                return ikevPorts;
            default:
                return null;
        }
    }

    /**
     * Walks the ports of the given type in order, skipping ones already marked. The first port
     * different from usedPort is returned, while a port equal to usedPort is marked invalid in the
     * array itself. Example: ["443", "80"] with used "443" marks index 0 and returns "80". Returns
     * "" for an unknown type, a null list, or when no port is left.
     */
    public String getUnusedPort(String usedPort, int type) {
        String[] arrPorts = getPorts(type);
        if (arrPorts == null) {
            return "";
        }
        for (int i = 0; i < arrPorts.length; i++) {
            String s = arrPorts[i];
            if (s.endsWith("_invalid")) {
                continue;
            }
            if (!s.equals(usedPort)) {
                //return current unused port
                return s;
            }
            //set invalid suffix
            arrPorts[i] = s + "_invalid";
        }
        return "";
    }

    public String getUnusedTcpPort(String usedPort) {
        return getUnusedPort(usedPort, T_TCP);
    }

    public String getUnusedUdpPort(String usedPort) {
        return getUnusedPort(usedPort, T_UDP);
    }

    public void setTcpPorts(String[] tcpPorts) {
        this.tcpPorts = tcpPorts;
    }

    public void setUdpPorts(String[] udpPorts) {
        this.udpPorts = udpPorts;
    }

    public void setbVip(boolean bVip) {
        this.bVip = bVip;
    }

    public boolean isbUdp() {
        return bUdp;
    }

    public boolean isbVip() {
        return bVip;
    }

    public void setbUdp(boolean bUdp) {
        this.bUdp = bUdp;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryName(String country_name) {
        this.countryName = country_name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLoad(int load) {
        this.load = load;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public void setPort(String port) {
        this.port = port;
    }

    /**
     * Two servers are equal when their ip strings match, whatever their other fields hold.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || ServerInfo.class != o.getClass()) return false;
        ServerInfo that = (ServerInfo) o;
        return Objects.equals(ip, that.ip);
    }

    /**
     * Hashes the ip alone to stay consistent with equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(ip);
    }
}
