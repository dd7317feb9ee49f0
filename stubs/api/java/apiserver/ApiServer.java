// Part of the stand-in API server for the app's outside backend (stubs/api).
package apiserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * HTTPS server on 127.0.0.1:443 answering the app's backend calls from an in-memory {@link State}.
 * Files (relative to the working directory, the project root): target/api/server.p12 (key),
 * server.crt and truststore.p12 (password "changeit"), hosts (for -Djdk.net.hosts.file),
 * files/ (stored uploads). Seed: stubs/api/seed.json, or the system property api.seed.
 */
public class ApiServer {
    static final File DIR = new File("target/api");
    static final File KEY_STORE = new File(DIR, "server.p12");
    static final File CERT = new File(DIR, "server.crt");
    static final File TRUST_STORE = new File(DIR, "truststore.p12");
    static final File HOSTS = new File(DIR, "hosts");
    static final File FILES = new File(DIR, "files");
    static final String PASSWORD = "changeit";
    /** Loopback address to listen on (system property api.ip), so that several builds can run at once. */
    static final String ADDRESS = System.getProperty("api.ip", "127.0.0.1");
    static final List<String> HOST_NAMES = Arrays.asList(
            "api.host-a.example", "staging.host-a.example",
            "accounts.host-b.example", "profile.host-b.example", "passport.host-b.example",
            "www.app.example", "api.app.example", "localhost");
    /** Path prefix of the app's endpoints (UrlConfig.OTHER). */
    static final String APP_PREFIX = "/XDFApps/appios/";

    private static ApiServer instance;
    private static final AtomicLong fileCounter = new AtomicLong();

    private volatile State state;
    /**
     * Endpoint → handler. Where several areas answer one endpoint (a forum call for posts,
     * articles or shared recordings), they are asked in the order they registered, and the first
     * that does not decline (answer null) answers.
     */
    private final Map<String, Handler> routes = new HashMap<String, Handler>() {
        @Override
        public Handler put(String key, Handler next) {
            final Handler first = get(key);
            return super.put(key, first == null ? next : (req, s) -> {
                Reply r = first.handle(req, s);
                return r != null ? r : next.handle(req, s);
            });
        }
    };
    private final HttpsServer server;
    private final ExecutorService executor;

    private ApiServer() throws IOException, GeneralSecurityException {
        prepare();
        state = State.fromSeed(readSeed());
        StartEndpoints.register(routes);
        LoginEndpoints.register(routes);
        ShareEndpoints.register(routes);
        HighfreqEndpoints.register(routes);
        AnswerEndpoints.register(routes);
        QuestionBankEndpoints.register(routes);
        SquareEndpoints.register(routes);
        MeEndpoints.register(routes);

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, PASSWORD.toCharArray());
        // TLS 1.2: the app's client (Conscrypt under Robolectric) stalls in a TLS 1.3 handshake with the JDK server.
        SSLContext ssl = SSLContext.getInstance("TLSv1.2", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(ADDRESS, 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::serve);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        // The dispatcher thread takes the daemon flag of the thread that starts it: a daemon one,
        // so the server never keeps a test or start JVM alive (main() waits on its own).
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Starts the server in this process, once; later calls return the running one. */
    public static synchronized ApiServer start() {
        if (instance == null) {
            try {
                instance = new ApiServer();
            } catch (IOException | GeneralSecurityException e) {
                throw new IllegalStateException("API server did not start: " + e, e);
            }
        }
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.server.stop(0);
            instance.executor.shutdownNow();
            instance = null;
        }
    }

    /** The running server's state. */
    public static synchronized State state() {
        if (instance == null) {
            throw new IllegalStateException("API server not started");
        }
        return instance.state;
    }

    /** `prepare` makes the certificate, trust store and hosts file only; no argument runs the server until killed. */
    public static void main(String[] args) throws InterruptedException {
        if (args.length > 0 && "prepare".equals(args[0])) {
            prepare();
            System.out.println("API server files ready in " + DIR.getAbsolutePath());
            return;
        }
        start();
        System.out.println("API server listening on https://" + ADDRESS + ":443 for " + HOST_NAMES);
        Thread.currentThread().join();
    }

    /**
     * Makes, when missing, the self-signed certificate for all host names (server.p12), the trust
     * store holding it (truststore.p12, also server.crt) and the hosts file mapping the names to
     * the server's address.
     */
    public static synchronized void prepare() {
        try {
            FILES.mkdirs();
            if (!KEY_STORE.isFile() || !TRUST_STORE.isFile()) {
                KEY_STORE.delete();
                TRUST_STORE.delete();
                CERT.delete();
                StringBuilder san = new StringBuilder("SAN=");
                for (String h : HOST_NAMES) {
                    san.append(san.length() > 4 ? "," : "").append("dns:").append(h);
                }
                keytool("-genkeypair", "-alias", "api", "-keyalg", "RSA", "-keysize", "2048",
                        "-validity", "3650", "-dname", "CN=" + HOST_NAMES.get(0), "-ext", san.toString(),
                        "-keystore", KEY_STORE.getPath(), "-storetype", "PKCS12",
                        "-storepass", PASSWORD, "-keypass", PASSWORD);
                keytool("-exportcert", "-rfc", "-alias", "api", "-file", CERT.getPath(),
                        "-keystore", KEY_STORE.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD);
                keytool("-importcert", "-noprompt", "-alias", "api", "-file", CERT.getPath(),
                        "-keystore", TRUST_STORE.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD);
            }
            StringBuilder hosts = new StringBuilder();
            for (String h : HOST_NAMES) {
                hosts.append(ADDRESS).append(' ').append(h).append('\n');
            }
            Files.write(HOSTS.toPath(), hosts.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("API server files not made: " + e, e);
        }
    }

    /**
     * Keeps an uploaded file under target/api/files and in the state; returns the URL that serves
     * it back (https://host/files/name).
     */
    public static String storeUpload(Request req, Request.Upload up) throws IOException {
        String ext = "";
        int dot = up.fileName.lastIndexOf('.');
        if (dot >= 0 && up.fileName.substring(dot + 1).matches("[A-Za-z0-9]{1,8}")) {
            ext = up.fileName.substring(dot);
        }
        String name = System.currentTimeMillis() + "-" + fileCounter.incrementAndGet() + ext;
        Files.write(new File(FILES, name).toPath(), up.data);
        state().files.put(name, up.fileName);
        return req.baseUrl() + "/files/" + name;
    }

    private static void keytool(String... args) throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<>();
        cmd.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException("keytool " + args[0] + " failed: " + out);
        }
    }

    private static JsonObject readSeed() throws IOException {
        File seed = new File(System.getProperty("api.seed", "stubs/api/seed.json"));
        try (Reader r = Files.newBufferedReader(seed.toPath(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request req = new Request(ex);
            reply = route(req);
        } catch (Exception e) {
            e.printStackTrace();
            Reply r = Reply.fail("server error: " + e);
            reply = new Reply(500, r.contentType, r.body);
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        reply.headers.forEach(ex.getResponseHeaders()::set);
        // No kept-alive connections: the app's pooled client would otherwise reuse one the server
        // has already closed, and a request would fail at random.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
        ex.close();
    }

    /**
     * Route keys: the endpoint name after /XDFApps/appios/ (e.g. "user/storeDeviceToken"), any other
     * path as it is (e.g. "/main/update/temp.shtml"); a key ending in "/" serves every path below it.
     */
    private Reply route(Request req) throws IOException {
        String p = req.path;
        if (p.equals("/_test/state")) {
            // Tests read the whole state, or replace it with the one they send (parameter "state").
            if (req.param("state") != null) {
                state = Reply.GSON.fromJson(req.param("state"), State.class);
            }
            return Reply.json(state);
        }
        if (p.startsWith("/files/")) {
            return file(p.substring("/files/".length()));
        }
        String key = p.startsWith(APP_PREFIX) ? p.substring(APP_PREFIX.length()).replaceFirst("^/+", "") : p;
        Handler h = routes.get(key);
        if (h == null) {
            for (Map.Entry<String, Handler> e : routes.entrySet()) {
                if (e.getKey().endsWith("/") && key.startsWith(e.getKey())) {
                    h = e.getValue();
                }
            }
        }
        if (h == null) {
            System.err.println("API server: no endpoint for " + req.method + " " + req.host + p);
            return Reply.notFound("no endpoint " + p);
        }
        Reply reply = h.handle(req, state);
        return reply != null ? reply : Reply.fail("记录不存在");
    }

    private Reply file(String name) throws IOException {
        File f = new File(FILES, name);
        if (!state.files.containsKey(name) || !f.isFile()) {
            return Reply.notFound("no file " + name);
        }
        String type = URLConnection.guessContentTypeFromName(name);
        return Reply.bytes(type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
    }
}
