// Stand-in for the pro server (a licence server, not rebuilt here). It serves the two paths that
// ProMainActivity posts to, always refuses, and prints (and keeps) what it was posted.
// Start: java stubs/host/server/ProServer.java [port]   (80 by default, as the app's URL implies)
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProServer {
    public final List<String> posted = new CopyOnWriteArrayList<>();
    private final HttpServer http;

    public ProServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        refuse("/myhome/apis/authenticate_pro.php", "{\"authentication\":false}");
        refuse("/myhome/apis/save_pro_data.php", "{\"success\":false}");
        http.start();
    }

    private void refuse(String path, String answer) {
        http.createContext(path, exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            posted.add(path + " " + body);
            System.out.println("pro server: " + path + " <- " + body + " -> " + answer);
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new ProServer(args.length > 0 ? Integer.parseInt(args[0]) : 80);
    }
}
