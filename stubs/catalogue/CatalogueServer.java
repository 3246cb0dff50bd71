// Stand-in for the promotion catalogue server behind AppUtils.getServerUrl(): a small HTTP server on
// 127.0.0.1 that answers SkipPage's POST with the catalogue file it is handed. The app's URL stays
// as written; useAsProxy() points the JVM's http.proxyHost/http.proxyPort at this server.
package catalogue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class CatalogueServer {

    public HttpServer server;
    /** Body of the last POST, e.g. "code=peach&package=com.sysaza.videocollagemaker&". */
    public volatile String lastRequestBody;

    public CatalogueServer(File catalogue) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            try (InputStream in = exchange.getRequestBody()) {
                lastRequestBody = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            byte[] body = Files.readAllBytes(catalogue.toPath());
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }
}
