// Stand-in for the OpenVPN engine (ics-openvpn), which is not served: reads the `remote` and `proto` lines of an .ovpn config.
package com.blinkt.openvpn.core;

import com.blinkt.openvpn.VpnProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class ConfigParser {
    /** Each `remote`: host, port (null = default), proto (null = the config's `proto`). */
    private final List<String[]> remotes = new ArrayList<>();
    private String proto = "udp";

    /** Reads `remote host [port [proto]]` and `proto udp|tcp`; other options and inline <tag> blocks are skipped. */
    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader in = new BufferedReader(reader);
        String inlineTag = null;
        for (String line; (line = in.readLine()) != null; ) {
            String[] args = line.trim().split("\\s+");
            if (inlineTag != null) {
                if (args[0].equals("</" + inlineTag + ">"))
                    inlineTag = null;
            } else if (args[0].matches("<[\\w-]+>")) {
                // Inline blocks such as <ca> or <key> are discarded in this stub, unlike
                // ics-openvpn, which keeps their contents in the converted profile's certificate
                // and key settings.
                inlineTag = args[0].substring(1, args[0].length() - 1);
            } else if (args[0].equals("remote")) {
                if (args.length < 2)
                    throw new ConfigParseError("remote without a host: " + line);
                remotes.add(new String[]{args[1], args.length > 2 ? args[2] : null, args.length > 3 ? checkProto(args[3]) : null});
            } else if (args[0].equals("proto")) {
                if (args.length < 2)
                    throw new ConfigParseError("proto without a value: " + line);
                proto = checkProto(args[1]);
            }
        }
    }

    private static String checkProto(String value) throws ConfigParseError {
        if (value.startsWith("udp") || value.startsWith("tcp"))
            return value.substring(0, 3);
        throw new ConfigParseError("unsupported proto " + value);
    }

    public VpnProfile convertProfile() throws ConfigParseError {
        if (remotes.isEmpty())
            throw new ConfigParseError("no remote in the config");
        VpnProfile profile = new VpnProfile("imported profile");
        profile.mConnections = new Connection[remotes.size()];
        for (int i = 0; i < remotes.size(); i++) {
            String[] remote = remotes.get(i);
            Connection connection = new Connection();
            connection.mServerName = remote[0];
            if (remote[1] != null)
                connection.mServerPort = remote[1];
            connection.mUseUdp = "udp".equals(remote[2] != null ? remote[2] : proto);
            profile.mConnections[i] = connection;
        }
        return profile;
    }

    public static class ConfigParseError extends Exception {
        public ConfigParseError(String message) {
            super(message);
        }
    }
}
