// Stand-in for the app's backend server: one local HTTP server with every path the app's screens
// call, its state in memory. This file holds the server, the routing, the body reading and the
// shared helpers; Accounts, Subscriptions and Orders hold the endpoints.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Backend {
    static final Gson GSON = new Gson();

    /** One endpoint: the request's fields (form or JSON) in, a reply out. */
    interface Route {
        Reply handle(JsonObject p);
    }

    /** An HTTP status and a JSON body. */
    static class Reply {
        final int http;
        final JsonObject body;

        Reply(int http, JsonObject body) {
            this.http = http;
            this.body = body;
        }
    }

    final Data data;
    final SecureRandom random = new SecureRandom();
    final Accounts accounts;
    final Subscriptions subscriptions;
    final Orders orders;
    /** The payment gateway's records: ids captured, and those already used for a purchase. */
    private final Set<String> captured = new HashSet<>();
    private final Set<String> usedPayments = new HashSet<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer server;

    private Backend(int port, Data data) throws IOException {
        this.data = data;
        accounts = new Accounts(this);
        subscriptions = new Subscriptions(this);
        orders = new Orders(this);
        accounts.routes(routes);
        subscriptions.routes(routes);
        orders.routes(routes);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::exchange);
        server.start();
    }

    /** Starts on the port (0 = a free one) with the data file named by the property backend.data. */
    public static Backend start(int port) {
        String path = System.getProperty("backend.data", "stubs/backend/data.json");
        try (Reader in = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            return new Backend(port, GSON.fromJson(in, Data.class));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The last SMS text sent to that number, or null. */
    public synchronized String lastSms(String mobile) {
        return lastSms.get(mobile);
    }

    /** The payment gateway's record that the payment with this id was captured. */
    public synchronized void capturePayment(String paymentId) {
        captured.add(paymentId);
    }

    /** A prepaid card that pays for one subscription (new or renewal) of that package. */
    public synchronized void addCouponCard(String cardno, String pin, String vehicleType, String packageId) {
        subscriptions.addCard(cardno, pin, vehicleType, packageId);
    }

    /**
     * A discount code: type "flat" (value in rupees) or "percent" (value in per cent of the order
     * total), usable up to and including validTill, on at most usageLimit orders.
     */
    public synchronized void addDiscountCode(String code, String type, double value, LocalDate validTill, int usageLimit) {
        orders.addDiscount(code, type, value, validTill, usageLimit);
    }

    /** The current app version for that platform ("android"), as a new release would set it. */
    public synchronized void setCurrentVersion(String platform, String version) {
        data.version.get(platform).version = version;
    }

    public static void main(String[] args) {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(b.url());
    }

    // ---- shared helpers ----

    /** The SMS gateway is not rebuilt: the message is kept as the number's last and printed. */
    void sms(String mobile, String text) {
        lastSms.put(mobile, text);
        System.out.println("SMS to " + mobile + ": " + text);
    }

    /** A payment id that the gateway captured and no purchase used yet. */
    boolean payable(String paymentId) {
        return paymentId != null && captured.contains(paymentId) && !usedPayments.contains(paymentId);
    }

    /** Uses the payment id up, if it is payable. */
    boolean usePayment(String paymentId) {
        return payable(paymentId) && usedPayments.add(paymentId);
    }

    String pin() {
        return String.format("%04d", random.nextInt(10000));
    }

    /** A 24-hex-digit id. */
    String newId() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 24; i++) s.append(Character.forDigit(random.nextInt(16), 16));
        return s.toString();
    }

    /** The field as text: absent or JSON null give null; numbers and booleans give their text. */
    static String str(JsonObject p, String key) {
        JsonElement e = p.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Registration numbers are compared without spaces, in capitals. */
    static String regNo(String s) {
        return s == null ? null : s.replaceAll("\\s", "").toUpperCase();
    }

    static Reply status(int status) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        return new Reply(200, body);
    }

    static Reply status(int status, Object data) {
        Reply r = status(status);
        r.body.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return r;
    }

    /** A wrong or expired pin: HTTP 401, which the app shows as "Invalid pin". */
    static Reply invalidPin() {
        JsonObject body = new JsonObject();
        body.addProperty("message", "Invalid pin");
        return new Reply(401, body);
    }

    /** The customer whose token this is, or null. */
    Accounts.Customer auth(JsonObject p) {
        return accounts.byToken(str(p, "customerid"), str(p, "tokenid"));
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String method = ex.getRequestMethod();
            Route route = routes.get(ex.getRequestURI().getPath());
            if (route == null) {
                reply = new Reply(404, message("Not found"));
            } else if (!method.equals("POST") && !method.equals("PUT")) {
                reply = new Reply(405, message("Method not allowed"));
            } else {
                JsonObject p = read(ex);
                synchronized (this) {
                    reply = route.handle(p);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, message("Server error"));
        }
        byte[] out = reply.body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.http, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static JsonObject message(String text) {
        JsonObject body = new JsonObject();
        body.addProperty("message", text);
        return body;
    }

    /** A JSON body as it is; a form body as text fields. */
    private static JsonObject read(HttpExchange ex) throws IOException {
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().contains("json")) {
            return body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        }
        JsonObject p = new JsonObject();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.add(URLDecoder.decode(k, StandardCharsets.UTF_8), new JsonPrimitive(URLDecoder.decode(v, StandardCharsets.UTF_8)));
        }
        return p;
    }
}
