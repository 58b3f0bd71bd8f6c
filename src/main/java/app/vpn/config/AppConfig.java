/*
 * Holds the app's configuration as a mutable bean: a country list, regular and VIP server lists,
 * trial and tip counts, an invite UI value and TCP ports, plus a nested ServerInfo for each
 * server. A server's port lists are not set directly. They are derived when setOports or setTports
 * parses a "label:port" list, with TCP and UDP lists always led by a fixed default port.
 * getVip_servers marks every entry of the VIP list as VIP each time it is read. Lists are stored
 * and returned as given; getters and setters do not copy them.
 */
package app.vpn.config;

import android.text.TextUtils;

import com.valtavo.master.iranvpn.utils.proguard.IMembers;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AppConfig implements IMembers {


    public List<String> countries;
    public List<ServerInfo> servers;
    public int max_trials;
    public int tip_intervals;
    public List<ServerInfo> vip_servers;
    public int invite_ui;

    public List<Integer> tcp_port;

    public List<String> getCountries() {
        return countries;
    }

    public int getInvite_ui() {
        return invite_ui;
    }

    public int getMax_trials() {
        return max_trials;
    }

    public List<ServerInfo> getServers() {
        return servers;
    }

    public List<Integer> getTcp_port() {
        return tcp_port;
    }

    public int getTip_intervals() {
        return tip_intervals;
    }

    /**
     * vip_servers must be set before this is called. Each call sets isVip to true on every entry,
     * so the flag follows membership of this list, whatever the entry held before.
     */
    public List<ServerInfo> getVip_servers() {
        for (ServerInfo info : vip_servers
                ) {
            info.isVip = true;
        }
        return vip_servers;
    }


    public void setCountries(List<String> countries) {
        this.countries = countries;
    }

    public void setInvite_ui(int invite_ui) {
        this.invite_ui = invite_ui;
    }

    public void setMax_trials(int max_trials) {
        this.max_trials = max_trials;
    }

    public void setServers(List<ServerInfo> servers) {
        this.servers = servers;
    }

    public void setTcp_port(List<Integer> tcp_port) {
        this.tcp_port = tcp_port;
    }

    public void setTip_intervals(int tip_intervals) {
        this.tip_intervals = tip_intervals;
    }

    public void setVip_servers(List<ServerInfo> vip_servers) {
        this.vip_servers = vip_servers;
    }

    /**
     * One server entry; alongside the raw oports/tports strings it keeps parsed per-protocol port
     * lists that only the two port setters fill.
     */
    public static class ServerInfo implements IMembers {
        public String alisa_name;
        public String host;
        public String oports;
        public String password;
        public int osType;
        public String tports;
        public String city;
        public String country;
        public String icon;
        public int load;
        public String country_name;
        public boolean isVip;

        /**
         * These start empty and stay empty until setOports (tcpPorts, udpPorts) or setTports
         * (ikevPorts) parses a non-empty value.
         */
        public ArrayList<String> tcpPorts = new ArrayList<>();
        public ArrayList<String> udpPorts = new ArrayList<>();
        public ArrayList<String> ikevPorts = new ArrayList<>();

        /**
         * After every parse in setOports, P443 heads tcpPorts and P110 heads udpPorts.
         */
        public final static String P443 = "443";
        public final static String P110 = "110";

        public String getAlisa_name() {
            return alisa_name;
        }

        public String getCity() {
            return city;
        }

        public String getCountry() {
            return country;
        }

        public String getCountry_name() {
            return country_name;
        }

        public String getHost() {
            return host;
        }

        public String getIcon() {
            return icon;
        }

        public int getLoad() {
            return load;
        }

        public String getOports() {
            return oports;
        }

        public int getOsType() {
            return osType;
        }

        public String getPassword() {
            return password;
        }

        public String getTports() {
            return tports;
        }

        public void setAlisa_name(String alisa_name) {
            this.alisa_name = alisa_name;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setCountry_name(String country_name) {
            this.country_name = country_name;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setLoad(int load) {
            this.load = load;
        }

        public void setOports(String oports) {
            this.oports = oports;
            // A null value is stored, but both lists keep their previous contents; any non-null
            // value clears them and parses again.
            if (oports != null) {
                udpPorts.clear();
                tcpPorts.clear();
                try {
                    // Each match is a word label, a colon and digits, followed by optional spaces
                    // and a comma. For "tcp:80, udp:53,tcp:443" this gives tcpPorts [80, 443] and
                    // udpPorts [53], which become [443, 80] and [110, 53] below.
                    Pattern pattern = Pattern.compile("(\\w+)\\:(\\d+)\\s*,?\\s*");
                    Matcher matcher = pattern.matcher(oports);
                    while (matcher.find()) {
                        String group = matcher.group(1);
                        // Labels are tested with contains, so a label containing "tcp" counts as
                        // TCP even if it also contains "udp"; a label containing neither is
                        // dropped.
                        if (group.contains("tcp")) {
                            tcpPorts.add(matcher.group(2).trim());
                        } else if (group.contains("udp")) {
                            udpPorts.add(matcher.group(2).trim());
                        }
                    }
                    // remove(Object) drops only the first copy, so a port listed twice keeps one
                    // later copy besides the one added at the front.
                    if (tcpPorts.contains(P443)) {
                        tcpPorts.remove(P443);
                    }
                    // Runs even when no TCP entry was parsed, so the list is never empty
                    // afterwards; the same holds for 110 in udpPorts.
                    tcpPorts.add(0, P443);
                    if (udpPorts.contains(P110)) {
                        udpPorts.remove(P110);
                    }
                    udpPorts.add(0, P110);
                } catch (Exception ex) {
                    // If parsing throws, the stack trace is printed and the lists keep whatever
                    // was added before the failure.
                    ex.printStackTrace();
                }
            }
        }

        public void setOsType(int osType) {
            this.osType = osType;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setTports(String tports) {
            // A null or empty value leaves both tports and ikevPorts unchanged, unlike setOports,
            // which stores null.
            if (!TextUtils.isEmpty(tports)) {
                this.tports = tports;

                ikevPorts.clear();
                try {
                    Pattern pattern = Pattern.compile("(\\w+)\\:(\\d+)\\s*,?\\s*");
                    Matcher matcher = pattern.matcher(tports);
                    while (matcher.find()) {
                        String group = matcher.group(1);
                        // Only UDP-labelled entries are kept, in input order, with no default port
                        // added; "udp:500,tcp:80,udp:4500" gives [500, 4500].
                        if (group.contains("udp")) {
                            ikevPorts.add(matcher.group(2).trim());
                        }
                    }
                } catch (Exception ex) {

                }
            }

        }

        public ArrayList<String> getTcpPorts() {
            return tcpPorts;
        }

        public ArrayList<String> getUdpPorts() {
            return udpPorts;
        }

        public ArrayList<String> getIkevPorts() {
            return ikevPorts;
        }

        public boolean isVip() {
            return isVip;
        }

        public void setVip(boolean vip) {
            isVip = vip;
        }
    }


}
