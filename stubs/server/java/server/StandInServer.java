// Stand-in for the shop's server (not to be had here): an HTTP server on loopback that the app
// reaches through http.proxyHost/http.proxyPort. It keeps an in-memory store seeded from
// stubs/server/seed.json and answers each "X.do?method=Y" with the handler method X_Y(Req) of one
// of the area classes below, whatever the host and prefix. Image paths get a placeholder picture,
// or the bytes of a picture that was uploaded there.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class StandInServer {
    /** The area classes; each holds the handlers of one part of the app. */
    static final Class<?>[] AREAS = {Profile.class, Account.class, Shop.class, AfterSale.class,
            Design.class, Search.class, Category.class, Promo.class, Personal.class, Main.class};

    private static StandInServer running;

    public final Store store = new Store();
    /** Every request as "segment?method", in the order they came. */
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final AtomicInteger inFlight = new AtomicInteger();
    private volatile long lastActivity = System.currentTimeMillis();
    private HttpServer http;

    /** Starts the server once per JVM and points the JDK's HTTP proxy at it; reseeds the store. */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            running = new StandInServer();
            running.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            running.http.createContext("/", running::handle);
            running.http.setExecutor(Executors.newFixedThreadPool(4));
            running.http.start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(running.http.getAddress().getPort()));
        running.store.reseed();
        running.log.clear();
        return running;
    }

    /** True when no request is open and none came for the given time. */
    public boolean quietFor(long millis) {
        return inFlight.get() == 0 && System.currentTimeMillis() - lastActivity >= millis;
    }

    private void handle(HttpExchange exchange) throws IOException {
        inFlight.incrementAndGet();
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            String segment = path.substring(path.lastIndexOf('/') + 1);
            // a picture may be asked for in a size, as NAME.png_40
            String lower = segment.toLowerCase().replaceAll("_\\d+$", "");
            if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".gif")) {
                byte[] picture = store.picture(path);
                send(exchange, 200, "image/png", picture != null ? picture : Pictures.placeholder(path));
                return;
            }
            Req req = new Req(store, exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders().getFirst("Content-Type"), body);
            String name = segment.replace(".do", "") + "_" + req.method;
            log.add(segment + "?" + req.method);
            Method handler = find(name);
            if (handler == null) {
                send(exchange, 404, "text/plain", ("no handler " + name).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object result;
            synchronized (store) {
                result = handler.invoke(null, req);
            }
            String json = result instanceof JsonElement ? result.toString() : new Gson().toJson(result);
            send(exchange, 200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (IllegalAccessException | InvocationTargetException e) {
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            cause.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(cause).getBytes(StandardCharsets.UTF_8));
        } finally {
            lastActivity = System.currentTimeMillis();
            inFlight.decrementAndGet();
        }
    }

    private static Method find(String name) {
        for (Class<?> area : AREAS) {
            try {
                return area.getMethod(name, Req.class);
            } catch (NoSuchMethodException ignored) {
                // not in this area
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
