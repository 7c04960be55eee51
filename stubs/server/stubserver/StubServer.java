// Stand-in for the app's two servers, which cannot be had here: the TrackMe back-end
// (POST <service.url><Endpoint>, JSON in and out) and the Firebase REST tree (GET and PUT of
// <path>.json). One small HTTP server on 127.0.0.1; its state starts from seed.json beside this
// file and lives in memory. Every answer is computed from the request and that state.
// Run alone: mvn -q test-compile exec:java [-Dexec.args=PORT]; it prints its port and every OTP.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class StubServer {
    public static final String SERVICE_PATH = "/TrackMeplusService/Service1.svc/";

    private final HttpServer http;
    private final JsonObject data;
    /** The Firebase tree: users/<UserName>/role and messages/<from>_<to>/<push id>. */
    private final JsonObject tree = new JsonObject();
    /** Pending OTP of each employee, by mobile number; each OTP verifies once. */
    private final Map<String, String> otps = new HashMap<>();
    private final Random random = new SecureRandom();

    public StubServer(int port) throws IOException {
        data = new JsonParser().parse(new InputStreamReader(
                StubServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server on http://127.0.0.1:" + server.port()
                + "  (service.url=" + server.baseUrl() + SERVICE_PATH + ", users.url=" + server.baseUrl()
                + "/users, chat.url=" + server.baseUrl() + "/messages/)");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonElement reply;
        if (path.startsWith(SERVICE_PATH) && "POST".equals(exchange.getRequestMethod())) {
            JsonElement request = body.isEmpty() ? new JsonObject() : new JsonParser().parse(body);
            reply = call(path.substring(SERVICE_PATH.length()), request.getAsJsonObject());
        } else if (path.endsWith(".json")) {
            String[] keys = path.substring(1, path.length() - ".json".length()).split("/");
            if ("PUT".equals(exchange.getRequestMethod())) {
                reply = put(keys, new JsonParser().parse(body));
            } else {
                reply = get(keys);
            }
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    /** One TrackMe endpoint: the reply envelope {Data, Alert, Error, status}. */
    public synchronized JsonObject call(String endpoint, JsonObject request) {
        switch (endpoint) {
            case "EmployeeLogin": {
                String mobile = text(request, "MobileNo");
                if (mobile == null) return failure("MobileNo is missing");
                if (employeeByMobile(mobile) == null) return success(new JsonPrimitive("Failed"));
                String otp = String.format("%06d", random.nextInt(1000000));
                otps.put(mobile, otp);
                System.out.println("OTP for " + mobile + ": " + otp);
                return success(new JsonPrimitive("Success"));
            }
            case "VarifyOTP": {
                String otp = text(request, "OTP");
                if (otp == null) return failure("OTP is missing");
                JsonArray rows = new JsonArray();
                for (Map.Entry<String, String> pending : otps.entrySet()) {
                    if (pending.getValue().equals(otp)) {
                        JsonObject employee = employeeByMobile(pending.getKey());
                        JsonObject row = new JsonObject();
                        for (String key : new String[]{"Dept_ID", "Device_id", "MOBILE_NO", "UserName", "PackageType"}) {
                            row.add(key, employee.get(key));
                        }
                        rows.add(row);
                        otps.remove(pending.getKey());
                        break;
                    }
                }
                return success(rows);
            }
            default:
                return failure("Unknown endpoint " + endpoint);
        }
    }

    /** The OTP last issued to this mobile number and not yet used, or null. */
    public synchronized String otpFor(String mobile) {
        return otps.get(mobile);
    }

    private JsonObject employeeByMobile(String mobile) {
        for (JsonElement employee : data.getAsJsonArray("employees")) {
            if (employee.getAsJsonObject().get("MOBILE_NO").getAsString().equals(mobile)) {
                return employee.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(JsonObject request, String key) {
        JsonElement value = request.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject success(JsonElement value) {
        return envelope(value, "", "", "Success");
    }

    private static JsonObject failure(String reason) {
        return envelope(JsonNull.INSTANCE, reason, reason, "Failed");
    }

    private static JsonObject envelope(JsonElement value, String alert, String error, String status) {
        JsonObject reply = new JsonObject();
        reply.add("Data", value);
        reply.addProperty("Alert", alert);
        reply.addProperty("Error", error);
        reply.addProperty("status", status);
        return reply;
    }

    /** The node at this path of the Firebase tree, or JSON null. */
    public synchronized JsonElement get(String... keys) {
        JsonElement node = tree;
        for (String key : keys) {
            if (key.isEmpty()) continue;
            if (!node.isJsonObject() || !node.getAsJsonObject().has(key)) return JsonNull.INSTANCE;
            node = node.getAsJsonObject().get(key);
        }
        return node;
    }

    private synchronized JsonElement put(String[] keys, JsonElement value) {
        JsonObject parent = tree;
        for (int i = 0; i < keys.length - 1; i++) {
            JsonElement child = parent.get(keys[i]);
            if (child == null || !child.isJsonObject()) {
                child = new JsonObject();
                parent.add(keys[i], child);
            }
            parent = child.getAsJsonObject();
        }
        if (value.isJsonNull()) {
            parent.remove(keys[keys.length - 1]);
        } else {
            parent.add(keys[keys.length - 1], value);
        }
        return value;
    }
}
