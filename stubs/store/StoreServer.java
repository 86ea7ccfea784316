// Stand-in for the app store, which can't be reached here: a small HTTP server on 127.0.0.1 whose
// listing page, for whatever package is asked for as ?id=, offers the version it was given.
// ForceUpdateAsync reads it when the system property store.listing is set to listing().
package store;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class StoreServer {
    private final HttpServer server;

    public StoreServer(final String version) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/store/apps/details", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] page = ("<html><body><h1>" + exchange.getRequestURI().getQuery() + "</h1>"
                        + "<div itemprop=\"softwareVersion\">" + version + "</div></body></html>")
                        .getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, page.length);
                try (OutputStream body = exchange.getResponseBody()) {
                    body.write(page);
                }
            }
        });
        server.start();
    }

    /** The listing address without the package name, as store.listing takes it. */
    public String listing() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/store/apps/details?id=";
    }

    public void stop() {
        server.stop(0);
    }
}
