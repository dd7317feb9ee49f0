/*
 * Starts the API server, then reads and writes its state for tests. start launches a separate JVM
 * that runs apiserver.ApiServer on this JVM's classpath. It then polls port 443 on api.ip until
 * the server accepts connections, and a shutdown hook destroys the process on exit. state and
 * update exchange the server's State object as JSON over HTTP through call.
 */
package cn.drasato.ispeaking;

import com.google.gson.Gson;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import apiserver.State;

/**
 * The stand-in API server (stubs/api) for the tests: one process per test JVM, started on first
 * use and stopped when the JVM ends. Tests read its state, and change it, through /_test/state.
 */
public final class Server {
    private static final String STATE_URL = "https://api.host-a.example/_test/state";
    private static final Gson GSON = new Gson();
    /**
     * Non-null once a process has been launched; start then returns at once.
     */
    private static Process process;

    private Server() {
    }

    public static synchronized void start() {
        if (process != null) {
            return;
        }
        try {
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            String ip = System.getProperty("api.ip", "127.0.0.1");
            // A port already in use before launch is an error, so tests never run against a server
            // they did not start.
            if (listening(ip)) {
                throw new IllegalStateException(ip + ":443 is taken by another process");
            }
            process = new ProcessBuilder(java, "-Dapi.ip=" + ip, "-cp", System.getProperty("java.class.path"),
                    "apiserver.ApiServer").inheritIO().start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            long end = System.currentTimeMillis() + 30000;
            // Polls every 100 ms for up to 30 seconds and gives up early if the child has exited.
            // The catch below rewraps this exception with the same prefix.
            while (!listening(ip)) {
                if (!process.isAlive() || System.currentTimeMillis() > end) {
                    throw new IllegalStateException("API server did not start");
                }
                Thread.sleep(100);
            }
        } catch (Exception e) {
            throw new IllegalStateException("API server did not start: " + e, e);
        }
    }

    private static boolean listening(String ip) {
        try (Socket socket = new Socket()) {
            // A completed connect within 500 ms counts as listening; any failure, such as a
            // refusal or timeout, reads as not listening.
            socket.connect(new InetSocketAddress(ip, 443), 500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** A copy of the server's state as it is now. */
    public static State state() {
        return GSON.fromJson(call(null), State.class);
    }

    /** Changes the server's state: reads it, applies the change, sends it back. */
    public static void update(Consumer<State> change) {
        // Read, change, write: fields not touched by change are sent back as they were read.
        State state = state();
        change.accept(state);
        call(GSON.toJson(state));
    }

    private static String call(String newState) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(STATE_URL).openConnection();
            // Without a body the request is a plain GET. Writing the body makes HttpURLConnection
            // send a POST with a form-encoded "state" field.
            if (newState != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(("state=" + URLEncoder.encode(newState, "UTF-8")).getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                // The reply is read in full as UTF-8. Error statuses make getInputStream throw,
                // which is rewrapped below.
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new IllegalStateException("API server state: " + e, e);
        }
    }
}
