/*
 * Stand-in for the app's server (NetworkWS.BASE_URL), which cannot be had here. It serves
 * /android_init/getUpdateStructre.aspx on 127.0.0.1: f=<fingerprint> registers the device under a
 * new RegID, r=<regid> answers with that RegID when it is known and with an empty one when not.
 * The rest of the reply comes from a settings file, read on every request.
 * Run: java -cp target/test-classes appserver.AppServer [settings file] [port]
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class AppServer {
    /** Registered devices: RegID to fingerprint. */
    private final Map<String, String> devices = new HashMap<>();
    private final Path settings;
    private final HttpServer server;

    public AppServer(Path settings, int port) throws IOException {
        this.settings = settings;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/android_init/getUpdateStructre.aspx", this::answer);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        new AppServer(Path.of(args.length > 0 ? args[0] : "stubs/server.properties"), port);
        System.out.println("app-server stand-in on 127.0.0.1:" + port);
    }

    private synchronized void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String regId = "";
        if (query.containsKey("f")) {
            regId = UUID.randomUUID().toString();
            devices.put(regId, query.get("f"));
        } else if (devices.containsKey(query.get("r"))) {
            regId = query.get("r");
        }
        Properties p = new Properties();
        try (Reader in = Files.newBufferedReader(settings)) {
            p.load(in);
        }
        String json = "{\"RegID\":" + quote(regId) + ",\"AppUrl\":" + quote(p.getProperty("AppUrl"))
                + ",\"Message\":[{\"Id\":" + Integer.parseInt(p.getProperty("MessageId").trim())
                + ",\"Text\":" + quote(p.getProperty("MessageText"))
                + "}],\"AppVersion\":[{\"Version\":" + quote(p.getProperty("Version"))
                + ",\"UpdateMessage\":" + quote(p.getProperty("UpdateMessage"))
                + ",\"apkUrl\":" + quote(p.getProperty("apkUrl"))
                + ",\"force\":" + Boolean.parseBoolean(p.getProperty("force").trim()) + "}]}";
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        System.out.println("app-server: " + exchange.getRequestURI().getPath() + " " + query + " -> RegID=" + regId);
    }

    private static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\')
                quoted.append('\\').append(c);
            else if (c < ' ')
                quoted.append(String.format("\\u%04x", (int) c));
            else
                quoted.append(c);
        }
        return quoted.append('"').toString();
    }
}
