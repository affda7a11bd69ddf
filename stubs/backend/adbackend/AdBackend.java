// Plain stand-in for the ad backend at http://ads-backend.example/app-control/, a small HTTP server on
// 127.0.0.1. A POST to .../advertising is recorded in RECEIVED; with tag=get_interstitial it is answered
// with the ads of ads.json beside this folder, any other tag is an event. GET .../media/interstitial/NAME
// serves that file of media/interstitial/. start() points the JVM's HTTP proxy at the server, so the
// app's URLs stay as they are; stop() takes it back.
package adbackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static java.nio.charset.StandardCharsets.UTF_8;

public class AdBackend
{
    public static final List<Map<String, String>> RECEIVED = new CopyOnWriteArrayList<Map<String, String>>();
    private static final Path HOME = Paths.get("stubs", "backend");
    private static HttpServer server;

    public static void start() throws IOException
    {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", AdBackend::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public static void stop()
    {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    private static void handle(HttpExchange exchange) throws IOException
    {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        if (path.equals("/app-control/advertising") && exchange.getRequestMethod().equals("POST"))
        {
            Map<String, String> form = new HashMap<String, String>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&"))
            {
                String[] keyValue = pair.split("=", 2);
                form.put(URLDecoder.decode(keyValue[0], UTF_8), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], UTF_8) : "");
            }
            RECEIVED.add(form);
            body = "get_interstitial".equals(form.get("tag")) ? Files.readAllBytes(HOME.resolve("ads.json")) : "{\"success\":1}".getBytes(UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        else if (path.startsWith("/app-control/media/interstitial/"))
        {
            Path file = HOME.resolve("media/interstitial").resolve(Paths.get(path).getFileName().toString());
            if (Files.isRegularFile(file))
                body = Files.readAllBytes(file);
        }
        if (body == null)
        {
            exchange.sendResponseHeaders(404, -1);
        }
        else
        {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }
}
