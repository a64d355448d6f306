package apiserver;

import com.rallevik.addonsformcpe.config.Config;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the add-on API server, which can't be had: it listens at Config.API_URL on this
 * machine and answers GET get_addon_list/ with the add-ons of stubs/server/catalogue.json, read
 * anew on each request. Every other path is not found.
 */
public class ApiServer {

    public static HttpServer start() throws IOException {
        URI api = URI.create(Config.API_URL);
        HttpServer server = HttpServer.create(new InetSocketAddress(api.getHost(), api.getPort()), 0);
        server.createContext(api.getPath() + "get_addon_list/", exchange -> {
            byte[] body = Files.readAllBytes(Paths.get("stubs/server/catalogue.json"));
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
