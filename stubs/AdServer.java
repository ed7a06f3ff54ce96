// Stands in for the ad service that AdLoader asks: a small HTTP server on 127.0.0.1.
// Run: java stubs/AdServer.java [port]   (port 8089 by default, as target/hg.jad says)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class AdServer {
    private static int nextClientId = 1;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        String base = "http://127.0.0.1:" + port + "/";
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // clientRequestAd?v=&aid=&po=&cid=&w=&h=: one ad; cid=-1 gets a new client id.
        server.createContext("/clientRequestAd", exchange -> {
            Map<String, String> query = query(exchange);
            if (query.get("aid") == null || query.get("cid") == null) {
                send(exchange, 400, "text/plain", "aid and cid are needed".getBytes("UTF-8"));
                return;
            }
            String cid = query.get("cid");
            synchronized (AdServer.class) {
                if (cid.equals("-1")) {
                    cid = String.valueOf(nextClientId++);
                }
            }
            int w = Integer.parseInt(query.getOrDefault("w", "240"));
            String body = "<tns:Text>More games for your phone</tns:Text>"
                + "<tns:Image>" + base + "ad.png?w=" + w + "&amp;h=40</tns:Image>"
                + "<tns:URL>" + base + "more?aid=" + query.get("aid") + "&amp;cid=" + cid + "</tns:URL>"
                + "<tns:Client Id>" + cid + "</tns:Client Id>";
            send(exchange, 200, "text/xml", body.getBytes("UTF-8"));
        });
        // The ad's image: a blank placeholder PNG of the asked size.
        server.createContext("/ad.png", exchange -> {
            Map<String, String> query = query(exchange);
            BufferedImage image = new BufferedImage(Integer.parseInt(query.getOrDefault("w", "200")),
                Integer.parseInt(query.getOrDefault("h", "40")), BufferedImage.TYPE_INT_RGB);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(exchange, 200, "image/png", png.toByteArray());
        });
        server.createContext("/more", exchange ->
            send(exchange, 200, "text/html", "<html><body>More games</body></html>".getBytes("UTF-8")));
        server.createContext("/", exchange -> send(exchange, 404, "text/plain", "not found".getBytes("UTF-8")));
        server.start();
        System.out.println("ad server on " + base);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
