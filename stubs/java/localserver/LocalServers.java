package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Security;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Replacements, on this machine, for the servers that the app fetches from and that can't be had
 * here.
 * <ul>
 * <li>The config server: serves the files of a folder by name over HTTP (R.string.url names
 * config.json on it).</li>
 * <li>The skin server for minotar.net: /skin/NAME serves NAME.png from a folder of skins over
 * HTTPS, 404 for an unknown name.</li>
 * <li>The render service's preview, a renderer not rebuilt here: its fullbody path serves the
 * skin's file itself.</li>
 * </ul>
 * The fixed host names reach this machine through the JVM settings jdk.net.hosts.file (stubs/hosts)
 * and javax.net.ssl.trustStore (the certificate that the build makes).
 */
public final class LocalServers {
    public static final int CONFIG_PORT = 38087;

    private LocalServers() {
    }

    public static HttpServer startConfigServer(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new FolderHandler(folder, ""));
        server.start();
        return server;
    }

    /**
     * keyStore is a PKCS12 file holding the key and certificate for the fixed host names.
     */
    public static HttpsServer startSkinServer(int port, File folder, File keyStore, char[] password) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStore)) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        // Under Robolectric Conscrypt comes first, and the JDK's own TLS server side then fails.
        SSLContext tls = Security.getProvider("Conscrypt") != null
                ? SSLContext.getInstance("TLS", "Conscrypt") : SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/skin/", new FolderHandler(folder, ".png"));
        server.createContext("/api/v1/skin/render/fullbody/", new FolderHandler(folder, ".png"));
        server.start();
        return server;
    }

    /**
     * Serves folder/LAST + suffix, where LAST is the last segment of the request path.
     */
    private static final class FolderHandler implements HttpHandler {
        private final File folder;
        private final String suffix;

        FolderHandler(File folder, String suffix) {
            this.folder = folder;
            this.suffix = suffix;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String path = exchange.getRequestURI().getPath();
            File file = new File(folder, path.substring(path.lastIndexOf('/') + 1) + suffix);
            try (OutputStream out = exchange.getResponseBody()) {
                if (!file.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                out.write(body);
            }
        }
    }
}
