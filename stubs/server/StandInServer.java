// Stand-in for the app's own server (api, config, geo and IP lookups), which can't be had here: one small
// HTTP server on 127.0.0.1 speaking the app's wire encoding, plus the TCP ports of the VPN servers it lists.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.vpn.config.FlowableHelper;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Answers every endpoint the app calls. The limits, ad and VIP config come from data/config.json, the
 * server list from data/servers.json (its hosts are loopback addresses, moved to a loopback net of this
 * server's own, whose ports it also listens on and echoes), the location from data/location.json. Accounts, logs, referrers and read
 * messages are kept in memory for the life of the server.
 */
public class StandInServer {

    private final File dataDir;
    private HttpServer http;
    private final List<ServerSocket> vpnPorts = new ArrayList<>();
    /** Each stand-in puts the listed loopback servers in a loopback net of its own, so several can run at once. */
    private final String loopbackNet = "127." + (1 + new Random().nextInt(254)) + "." + (1 + new Random().nextInt(254)) + ".";

    /** email -> password, for email accounts; Google accounts are kept by email with no password. */
    public final Map<String, String> accounts = new ConcurrentHashMap<>();
    public final Map<String, Long> uids = new ConcurrentHashMap<>();
    public final List<String> connectionLogs = new CopyOnWriteArrayList<>();
    public final List<String> referrers = new CopyOnWriteArrayList<>();
    public final List<String> readMessages = new CopyOnWriteArrayList<>();
    /** Paths answered with HTTP 500, to let a run see a source fail. */
    public final Set<String> failing = ConcurrentHashMap.newKeySet();
    /** The country the geo and IP lookups report; null takes it from data/location.json. */
    public volatile String country;

    public StandInServer(File dataDir) {
        this.dataDir = dataDir;
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File(args.length > 0 ? args[0] : "stubs/server/data"));
        server.start(args.length > 1 ? Integer.parseInt(args[1]) : 8859);
        System.out.println("stand-in server on http://127.0.0.1:" + server.port());
    }

    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                reply(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        http.start();
        listenVpnPorts();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        for (ServerSocket socket : vpnPorts) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The app's client with every request sent here instead, path and query kept. */
    public OkHttpClient redirect(OkHttpClient client) {
        return client.newBuilder().addInterceptor(chain -> {
            HttpUrl url = chain.request().url().newBuilder().scheme("http").host("127.0.0.1").port(port()).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }).build();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (failing.contains(path)) {
            reply(exchange, 500, new byte[0]);
            return;
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        switch (path) {
            case "/configInfo":
                encoded(exchange, read("config.json"));
                break;
            case "/signin":
                encoded(exchange, signIn(request(body)));
                break;
            case "/signup":
                encoded(exchange, signUp(request(body)));
                break;
            case "/s/send":
                connectionLogs.add(request(body).toString());
                encoded(exchange, "{\"status\":1}");
                break;
            case "/s/gpch":
                referrers.add(request(body).get("chid").getAsString());
                encoded(exchange, "{\"status\":1}");
                break;
            case "/api/msgread":
                readMessages.add(request(body).get("msgIds").toString());
                encoded(exchange, "{\"status\":1}");
                break;
            case "/config.php":
                plain(exchange, FlowableHelper.encrypt("CHANGEME", servers()));
                break;
            case "/example-user/example-repo/master/servers_info":
                JsonObject saver = new JsonObject();
                saver.addProperty("statusUrl", "http://collector.mirror.example:8858/collect");
                saver.addProperty("localUrl", "http://geo.mirror.example:9091/util/ip2loc");
                JsonObject urls = new JsonObject();
                urls.addProperty("statusUrl", FlowableHelper.encrypt("CHANGEME", servers()));
                urls.addProperty("localUrl", Base64.getEncoder().encodeToString(saver.toString().getBytes(StandardCharsets.UTF_8)));
                plain(exchange, urls.toString());
                break;
            case "/util/ip2loc":
                JsonObject location = location();
                JsonObject local = new JsonObject();
                local.addProperty("result", true);
                local.addProperty("ip", location.get("ip").getAsString());
                local.addProperty("country_short", location.get("country").getAsString());
                local.addProperty("country_long", location.get("country_long").getAsString());
                local.addProperty("region", location.get("region").getAsString());
                local.addProperty("city", location.get("city").getAsString());
                plain(exchange, local.toString());
                break;
            case "/json":
                JsonObject ipInfo = location();
                ipInfo.remove("country_long");
                plain(exchange, ipInfo.toString());
                break;
            default:
                // the servers' flag icons, from the data folder; any other page is a plain one
                File icon = new File(dataDir, path);
                if (path.startsWith("/icons/") && icon.isFile()) {
                    reply(exchange, 200, Files.readAllBytes(icon.toPath()));
                } else {
                    plain(exchange, "<html><body>ok</body></html>");
                }
        }
    }

    private String signIn(JsonObject credentials) {
        String account = credentials.get("account").getAsString();
        String passwd = credentials.has("passwd") ? credentials.get("passwd").getAsString() : "";
        JsonObject info = new JsonObject();
        info.addProperty("account", account);
        if (credentials.get("type").getAsInt() == 2 && !passwd.isEmpty()) {
            // Google: the ID token can't be checked offline, so a non-empty one signs the account in.
            accounts.putIfAbsent(account, "");
            uids.putIfAbsent(account, (long) uids.size() + 1);
        } else if (passwd.isEmpty() || !passwd.equals(accounts.get(account))) {
            info.addProperty("status", 0);
            return info.toString();
        }
        info.addProperty("status", 1);
        info.addProperty("uid", uids.get(account));
        info.addProperty("token", UUID.randomUUID().toString());
        info.addProperty("time", System.currentTimeMillis() / 1000);
        return info.toString();
    }

    private String signUp(JsonObject credentials) {
        String email = credentials.get("email").getAsString();
        JsonObject info = new JsonObject();
        info.addProperty("email", email);
        if (accounts.putIfAbsent(email, credentials.get("passwd").getAsString()) != null) {
            info.addProperty("status", 1021);
            return info.toString();
        }
        uids.put(email, (long) uids.size() + 1);
        info.addProperty("status", 1);
        info.addProperty("uid", uids.get(email));
        info.addProperty("token", UUID.randomUUID().toString());
        info.addProperty("time", System.currentTimeMillis() / 1000);
        return info.toString();
    }

    private JsonObject location() throws IOException {
        JsonObject location = JsonParser.parseString(read("location.json")).getAsJsonObject();
        if (country != null) {
            location.addProperty("country", country);
            location.addProperty("country_long", country);
        }
        return location;
    }

    /** Listens on every port of every server of the list, echoing what arrives. */
    private void listenVpnPorts() throws IOException {
        JsonObject list = JsonParser.parseString(servers()).getAsJsonObject();
        Pattern portPattern = Pattern.compile("\\w+:(\\d+)");
        for (String key : new String[]{"servers", "vip_servers"}) {
            JsonArray servers = list.getAsJsonArray(key);
            for (JsonElement element : servers) {
                JsonObject server = element.getAsJsonObject();
                InetAddress host = InetAddress.getByName(server.get("host").getAsString());
                Matcher matcher = portPattern.matcher(server.get("oports").getAsString() + "," + server.get("tports").getAsString());
                while (matcher.find()) {
                    ServerSocket socket = new ServerSocket(Integer.parseInt(matcher.group(1)), 50, host);
                    vpnPorts.add(socket);
                    Thread acceptor = new Thread(() -> accept(socket), "vpn-port-" + socket.getLocalPort());
                    acceptor.setDaemon(true);
                    acceptor.start();
                }
            }
        }
    }

    /** Closes one VPN port on every host, so a connection to it is refused. */
    public void closePort(int port) throws IOException {
        for (ServerSocket socket : vpnPorts) {
            if (socket.getLocalPort() == port) {
                socket.close();
            }
        }
    }

    private static void accept(ServerSocket socket) {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                Thread echo = new Thread(() -> {
                    try (Socket c = client; InputStream in = c.getInputStream(); OutputStream out = c.getOutputStream()) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) >= 0) {
                            out.write(buffer, 0, n);
                            out.flush();
                        }
                    } catch (IOException ignored) {
                    }
                });
                echo.setDaemon(true);
                echo.start();
            } catch (IOException ignored) {
            }
        }
    }

    private JsonObject request(byte[] body) {
        return JsonParser.parseString(FlowableHelper.decodeRequest(body)).getAsJsonObject();
    }

    private String servers() throws IOException {
        return read("servers.json").replace("\"127.0.0.", "\"" + loopbackNet);
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    private static void encoded(HttpExchange exchange, String json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        reply(exchange, 200, FlowableHelper.encodeResponse(json.getBytes(StandardCharsets.UTF_8)));
    }

    private static void plain(HttpExchange exchange, String text) throws IOException {
        reply(exchange, 200, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
