// Stand-in for the picture host that the Facebook users' picture URLs name (not to be had).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the picture host that the Facebook stand-in's picture URLs name
 * (http://pictures.example:8093/, not part of the game): GET /NAME answers the file stubs/pictures/NAME,
 * 404 for a name it does not hold.
 */
public final class PictureServer {
    public static final int PORT = 8093;

    private PictureServer() {
    }

    public static HttpServer start() throws IOException {
        return StubServer.start(PORT, false, new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File("stubs/pictures", new File(exchange.getRequestURI().getPath()).getName());
                if (file.isFile()) {
                    StubServer.reply(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
                } else {
                    StubServer.reply(exchange, 404, "no picture " + file.getName());
                }
            }
        });
    }
}
