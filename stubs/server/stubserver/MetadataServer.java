/*
 * Stand-in for the app's catalogue server, which can't be had here. Serves on 127.0.0.1:
 *   HTTPS :443  /mysqlhelper.php?TYPE=T -> {"metadata":[{"LogoDirectory":d,"NameSeq":p,"TotalItems":"n"}, ...]}
 *               one entry per line "d p" of DATA/meta/T.txt; n counts the files p<number>.<ext> in DATA/d.
 *   HTTP  :80   /d/p<i>.<ext> -> the file DATA/d/p<i>.<ext> (the picture hosts assets.example and
 *               images.example); 404 when there is none.
 * The JVM's hosts file (stubs/hosts) points api.example, assets.example and images.example at
 * 127.0.0.1, and the app trusts the keystore's certificate. Files named .webp in stubs/data are
 * PNG-encoded (the JVM writes no WebP; Android's decoder reads the content, not the name).
 *
 * Tests call start(dataDir, keystore) and stop(); on its own (as root, after a build made the keystore):
 *   java stubs/server/stubserver/MetadataServer.java stubs/data target/stub-keystore.jks
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class MetadataServer {

    private static final char[] PASSWORD = "changeit".toCharArray();

    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService executor;

    /** Starts both listeners; does nothing while they run. */
    public static synchronized void start(File dataDir, File keystore) throws Exception {
        if (http != null) {
            return;
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(KeyStore.getInstance(keystore, PASSWORD), PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        executor = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "MetadataServer");
            thread.setDaemon(true);
            return thread;
        });
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 64);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/mysqlhelper.php", exchange -> metadata(exchange, dataDir));
        https.setExecutor(executor);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 64);
        http.createContext("/", exchange -> picture(exchange, dataDir));
        http.setExecutor(executor);
        https.start();
        http.start();
    }

    /** Stops both listeners and frees their ports. */
    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            https.stop(0);
            executor.shutdownNow();
            http = null;
            https = null;
        }
    }

    public static void main(String[] args) throws Exception {
        start(new File(args[0]), new File(args[1]));
        System.out.println("MetadataServer on 127.0.0.1:80 and :443, data " + args[0]);
        Thread.currentThread().join();
    }

    private static void metadata(HttpExchange exchange, File dataDir) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String type = query == null ? "" : query.replaceFirst("^TYPE=", "");
        File meta = new File(dataDir, "meta/" + type + ".txt");
        StringBuilder json = new StringBuilder("{\"metadata\":[");
        if (meta.isFile()) {
            for (String line : Files.readAllLines(meta.toPath())) {
                String[] category = line.trim().split("\\s+");
                if (category.length < 2) {
                    continue;
                }
                String[] items = new File(dataDir, category[0]).list((dir, name) -> name.matches(category[1] + "\\d+\\.\\w+"));
                json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                        .append("{\"LogoDirectory\":\"").append(category[0])
                        .append("\",\"NameSeq\":\"").append(category[1])
                        .append("\",\"TotalItems\":\"").append(items == null ? 0 : items.length).append("\"}");
            }
        }
        send(exchange, 200, "application/json", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void picture(HttpExchange exchange, File dataDir) throws IOException {
        File file = new File(dataDir, exchange.getRequestURI().getPath());
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getName();
        send(exchange, 200, name.endsWith(".jpg") ? "image/jpeg" : name.endsWith(".webp") ? "image/webp" : "image/png",
                Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
