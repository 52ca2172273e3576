/*
 * MetadataServer - local stand-in for the app's metadata and picture server (test use only).
 *
 * The real catalogue server cannot be reached from tests, so this JDK-only program plays its part:
 *
 *   HTTPS 127.0.0.1:443  GET /mysqlhelper.php?TYPE=T
 *        -> {"metadata":[{"LogoDirectory":"d","NameSeq":"p","TotalItems":"n"}, ...]}
 *           (TotalItems is a string). The categories of TYPE T come from <dataDir>/meta/T.txt,
 *           one "<LogoDirectory> <NameSeq>" per line (blank lines and lines starting with '#'
 *           are skipped). TotalItems = number of files in <dataDir>/<LogoDirectory>/ named
 *           NameSeq + digits + "." + extension. Unknown TYPE -> {"metadata":[]}.
 *   HTTP  127.0.0.1:80   GET /<dir>/<file> -> <dataDir>/<dir>/<file>, for both picture hosts
 *           (assets.example and images.example are served alike; the Host header is ignored).
 *           Content-Type comes from the file extension; a missing file gives 404.
 *
 * Both listeners also answer the other listener's paths; the app only uses the ones above.
 * The host names api.example, assets.example and images.example are pointed at 127.0.0.1 through
 * the JVM hosts file (-Djdk.net.hosts.file=stubs/hosts); the app's JVM must trust the keystore's
 * certificate (-Djavax.net.ssl.trustStore=... -Djavax.net.ssl.trustStorePassword=changeit).
 *
 * Note on pictures: files named *.webp in stubs/data are really PNG-encoded (the JVM cannot
 * write WebP, and Android's BitmapFactory sniffs the content, not the name). They are still
 * served as image/webp, like the real server would. *.jpg files are real JPEGs.
 *
 * Run on its own (single-file launcher, needs root or CAP_NET_BIND_SERVICE for ports 80/443):
 *
 *   keytool -genkeypair -alias stub -keyalg RSA -dname CN=api.example -ext SAN=dns:api.example \
 *           -keystore /tmp/ks.jks -storepass changeit -keypass changeit
 *   java stubs/server/stubserver/MetadataServer.java stubs/data /tmp/ks.jks
 *
 *   curl --resolve api.example:443:127.0.0.1 -k 'https://api.example/mysqlhelper.php?TYPE=Shapes_Metadata'
 *   curl --resolve assets.example:80:127.0.0.1 http://assets.example/Shape_Basic_O/s1.webp -o /tmp/x.png
 *
 * From tests (same JVM): MetadataServer.start(dataDir, keystoreFile); ... MetadataServer.stop();
 * start() is idempotent while running; stop() closes both ports so start() can be called again.
 * Ports can be overridden with -Dstub.http.port=N / -Dstub.https.port=N (defaults 80 / 443).
 * The keystore password is "changeit" (store and key). JKS and PKCS12 keystores both work.
 */

package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public class MetadataServer {

    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final String HOST = "127.0.0.1";
    private static final int BACKLOG = 64;

    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService executor;

    /** Starts both listeners. Does nothing if they are already running. */
    public static synchronized void start(File dataDir, File keystore) throws Exception {
        if (http != null || https != null) {
            return;
        }
        final File root = dataDir.getCanonicalFile();
        SSLContext ssl = sslContext(keystore);
        int httpPort = Integer.getInteger("stub.http.port", 80);
        int httpsPort = Integer.getInteger("stub.https.port", 443);
        InetAddress loopback = InetAddress.getByName(HOST);

        AtomicInteger n = new AtomicInteger();
        ExecutorService ex = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "MetadataServer-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        HttpHandler metadata = exchange -> handleMetadata(exchange, root);
        HttpHandler files = exchange -> handleFile(exchange, root);

        HttpServer h = null;
        HttpsServer s = null;
        try {
            // The JDK's ServerSocketChannel already uses SO_REUSEADDR on Linux/macOS, so the
            // ports can be bound again right after stop().
            h = HttpServer.create(new InetSocketAddress(loopback, httpPort), BACKLOG);
            h.createContext("/mysqlhelper.php", metadata);
            h.createContext("/", files);
            h.setExecutor(ex);

            s = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), BACKLOG);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/mysqlhelper.php", metadata);
            s.createContext("/", files);
            s.setExecutor(ex);

            h.start();
            s.start();
        } catch (Exception e) {
            if (h != null) h.stop(0);
            if (s != null) s.stop(0);
            ex.shutdownNow();
            throw e;
        }
        http = h;
        https = s;
        executor = ex;
    }

    /** Stops both listeners and releases their ports. Safe to call when not running. */
    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (https != null) {
            https.stop(0);
            https = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            try {
                executor.awaitTermination(2, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            executor = null;
        }
    }

    /** Args: dataDir keystore. Starts the server and keeps running until killed. */
    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: java stubs/server/stubserver/MetadataServer.java <dataDir> <keystore.jks>");
            System.exit(2);
        }
        start(new File(args[0]), new File(args[1]));
        Runtime.getRuntime().addShutdownHook(new Thread(MetadataServer::stop));
        System.out.println("MetadataServer: http://" + HOST + ":" + Integer.getInteger("stub.http.port", 80)
                + " https://" + HOST + ":" + Integer.getInteger("stub.https.port", 443)
                + " data=" + new File(args[0]).getCanonicalPath());
        Thread.currentThread().join(); // keep running
    }

    // ---------------------------------------------------------------- TLS

    private static SSLContext sslContext(File keystore) throws Exception {
        // KeyStore.getInstance(File, char[]) detects JKS vs PKCS12 from the file content.
        KeyStore ks = KeyStore.getInstance(keystore, PASSWORD);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ---------------------------------------------------------------- metadata

    private static void handleMetadata(HttpExchange ex, File root) throws IOException {
        try {
            String type = queryParam(ex.getRequestURI().getRawQuery(), "TYPE");
            StringBuilder json = new StringBuilder("{\"metadata\":[");
            boolean first = true;
            for (String[] cat : categories(root, type)) {
                String dir = cat[0];
                String seq = cat[1];
                int total = countItems(new File(root, dir), seq);
                if (!first) json.append(',');
                first = false;
                json.append("{\"LogoDirectory\":\"").append(jsonEscape(dir))
                    .append("\",\"NameSeq\":\"").append(jsonEscape(seq))
                    .append("\",\"TotalItems\":\"").append(total).append("\"}");
            }
            json.append("]}");
            send(ex, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Lines of meta/TYPE.txt as {LogoDirectory, NameSeq}; empty for unknown or odd TYPE. */
    private static List<String[]> categories(File root, String type) throws IOException {
        List<String[]> out = new ArrayList<>();
        if (type == null || !type.matches("[A-Za-z0-9_.-]+") || type.startsWith(".")) {
            return out;
        }
        File meta = new File(new File(root, "meta"), type + ".txt");
        if (!meta.isFile()) {
            return out;
        }
        for (String line : Files.readAllLines(meta.toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] parts = line.split("\\s+");
            if (parts.length < 2) continue;
            out.add(new String[] {parts[0], parts[1]});
        }
        return out;
    }

    private static int countItems(File dir, String seq) {
        String[] names = dir.list();
        if (names == null) return 0;
        Pattern p = Pattern.compile(Pattern.quote(seq) + "\\d+\\.[A-Za-z0-9]+");
        int n = 0;
        for (String name : names) {
            if (p.matcher(name).matches() && new File(dir, name).isFile()) n++;
        }
        return n;
    }

    private static String queryParam(String rawQuery, String name) {
        if (rawQuery == null) return null;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            if (k.equals(name)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String jsonEscape(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                default:
                    if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
            }
        }
        return b.toString();
    }

    // ---------------------------------------------------------------- pictures

    private static void handleFile(HttpExchange ex, File root) throws IOException {
        String method = ex.getRequestMethod();
        if (!method.equals("GET") && !method.equals("HEAD")) {
            send(ex, 405, "text/plain; charset=utf-8", "method not allowed\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String path = ex.getRequestURI().getPath(); // already percent-decoded
        File file = new File(root, path == null ? "" : path).getCanonicalFile();
        boolean inside = file.toPath().startsWith(root.toPath()) && !file.equals(root);
        if (!inside || !file.isFile()) {
            send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path + "\n").getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        send(ex, 200, contentType(file.getName()), body);
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        if (n.endsWith(".txt")) return "text/plain; charset=utf-8";
        return "application/octet-stream";
    }

    // ---------------------------------------------------------------- common

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            in.readAllBytes();
        }
        ex.getResponseHeaders().set("Content-Type", contentType);
        boolean head = ex.getRequestMethod().equals("HEAD");
        if (head) {
            ex.getResponseHeaders().set("Content-Length", Integer.toString(body.length));
            ex.sendResponseHeaders(status, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
