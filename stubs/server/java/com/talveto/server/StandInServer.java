// Stand-in for the app's backend (ServiceApi.BASE_HOST and the literal hosts of the old HTTP
// stack), for runs and tests on this machine only. It listens on 127.0.0.1, keeps its data in
// memory seeded from stubs/server/seed.json (relative to the working directory), and answers
// every endpoint from the request and that data in the envelope the app reads (see Json); files
// uploaded to it are served back under their stored paths. Point
// the app at it with the system property talveto.server=http://127.0.0.1:PORT/.
package com.talveto.server;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

public class StandInServer {

    /**
     * Every job area, registered in this order. A new area is one new file implementing Area plus
     * one entry here.
     */
    static final List<Area> AREAS = Arrays.asList(
            new StartArea(),
            new AccountArea(),
            new ProfileArea(),
            new MessageArea(),
            new ImArea(),
            new EnterpriseArea(),
            new HomeArea(),
            new ProductSearchArea(),
            new ProductArea(),
            new MarketArea(),
            new LegacyInquiryArea(),
            new OrderArea(),
            new VipArea(),
            new ShopArea(),
            new CaseArea(),
            new InfoArea(),
            new StockArea());

    static final String SEED_FILE = "stubs/server/seed.json";

    private final HttpServer server;
    private final Router router = new Router();
    private final Store store;

    private StandInServer(int port) throws IOException {
        store = Store.load(Paths.get(SEED_FILE));
        for (Area area : AREAS) {
            area.register(router, store);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // No executor: requests are handled one at a time on the server's thread, so the store
        // needs no locking.
        server.setExecutor(null);
        server.createContext("/", this::handle);
    }

    /**
     * Starts a server on 127.0.0.1; port 0 picks a free port (see port()).
     */
    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer(port);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * The server's data, for tests that change it in-process the way an outside party would (see
     * VipArea.markPaid); package-private, so only the areas reach it.
     */
    Store store() {
        return store;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Runs the server until the process is killed. Argument: the port (default 0, a free one);
     * the port in use is printed on its own line.
     */
    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.port());
        System.out.flush();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = Router.normalize(exchange.getRequestURI().getRawPath());
            byte[] file = store.file(path);
            if (file != null) {
                exchange.sendResponseHeaders(200, file.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(file);
                }
                return;
            }
            Router.Handler handler = router.find(path);
            if (handler == null) {
                send(exchange, 404, "text/plain", "no such endpoint: " + path);
                return;
            }
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = "127.0.0.1:" + port();
            }
            Request request = new Request(exchange.getRequestMethod(), path, "http://" + host + "/",
                    exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders().getFirst("Content-Type"), body);
            Object answer;
            try {
                answer = handler.handle(request);
            } catch (Answer a) {
                answer = a.body;
            }
            if (answer instanceof JsonElement) {
                send(exchange, 200, "application/json", Json.GSON.toJson((JsonElement) answer));
            } else {
                send(exchange, 200, "text/plain", String.valueOf(answer));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
