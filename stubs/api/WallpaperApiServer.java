/*
 * Stand-in for the wallpaper API server (https://m1.wallpaper-api.example) the app posts to.
 * Start: java stubs/api/WallpaperApiServer.java PORT CATALOG_DIR   (e.g. 8080 stubs/api/catalog)
 * and point the app at it with the system property wallpaper.api.base=http://127.0.0.1:PORT.
 * A POST to /PATH (the app's body {"statue":2,"package":...}) answers the group JSON file
 * CATALOG_DIR/PATH.json, e.g. /V2/NeonWallPaper/getGroup4D -> V2/NeonWallPaper/getGroup4D.json;
 * a GET of /PATH serves the file CATALOG_DIR/PATH (the material and image files, under files/).
 * A missing file answers 404.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class WallpaperApiServer {
    public static void main(String[] args) throws IOException {
        Path root = Paths.get(args[1]).toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            boolean post = "POST".equals(exchange.getRequestMethod());
            exchange.getRequestBody().readAllBytes();
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1) + (post ? ".json" : "")).normalize();
            byte[] data = file.startsWith(root) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            if (post) {
                exchange.getResponseHeaders().set("Content-Type", "application/json");
            }
            exchange.sendResponseHeaders(data == null ? 404 : 200, data == null ? -1 : data.length);
            if (data != null) {
                exchange.getResponseBody().write(data);
            }
            exchange.close();
        });
        server.start();
        System.out.println("Wallpaper API stand-in on port " + args[0] + ", catalog " + root);
    }
}
