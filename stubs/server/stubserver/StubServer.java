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
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Each request arrives through serve, which sends a POST under SERVICE_PATH to call and any path
 * ending in .json to get or put, then writes the result as one JSON body with status 200, or
 * answers 404 with no body. The seed tables in data, the Firebase tree and the pending OTPs are
 * shared by all requests, and the public methods that reach them are synchronized on the server.
 * table and otpFor let a test run read that state without going through HTTP.
 */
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

    protected void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonElement reply;
        if (path.startsWith(SERVICE_PATH) && "POST".equals(exchange.getRequestMethod())) {
            JsonElement request = body.isEmpty() ? new JsonObject() : new JsonParser().parse(body);
            reply = call(path.substring(SERVICE_PATH.length()), request.getAsJsonObject());
        } else if (path.endsWith(".json")) {
            // Only the URI path is used, so Firebase REST query parameters such as orderBy,
            // limitToFirst or shallow have no effect here, whereas Firebase filters or shortens
            // its answer by them.
            String[] keys = path.substring(1, path.length() - ".json".length()).split("/");
            if ("PUT".equals(exchange.getRequestMethod())) {
                // For the root path "/.json" the keys are a single empty string, so put stores the
                // body under an empty-named child instead of replacing the whole tree as a
                // Firebase PUT to the root does.
                reply = put(keys, new JsonParser().parse(body));
            } else {
                // Every method other than PUT is answered as a read, whereas Firebase REST treats
                // POST as a push that adds a child under a generated key and answers with its
                // name, PATCH as a merge into the node, and DELETE as a removal.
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
            case "CallingList": {
                String device = text(request, "Device_ID");
                if (device == null) return failure("Device_ID is missing");
                return success(select("dealers", "Device_ID", device));
            }
            case "CallHistoryEntry": {
                String device = text(request, "Device_ID");
                JsonObject dealer = find("dealers", "DealerID", text(request, "DealerID"));
                if (device == null || dealer == null) return failure("Device_ID or DealerID is unknown");
                JsonObject call = new JsonObject();
                for (String key : new String[]{"DealerID", "Device_ID", "Remarks", "Others", "Quatation", "DemandQuatation",
                        "CallStart", "CallEnd", "Duration"}) {
                    call.addProperty(key, text(request, key) == null ? "" : text(request, key));
                }
                call.addProperty("IsActive", "1".equals(text(request, "IsActive")) ? "True" : "False");
                call.addProperty("UpdateDate", LocalDate.now().toString());
                data.getAsJsonArray("calls").add(call);
                moveTo(device, text(request, "Lat"), text(request, "Lon"));
                return success(new JsonPrimitive("Success"));
            }
            case "CallHistoryDetails": {
                String device = text(request, "Device_ID");
                String from = text(request, "FromDate");
                String to = text(request, "ToDate");
                if (device == null || from == null || to == null) return failure("Device_ID, FromDate or ToDate is missing");
                String dealerId = text(request, "DealerID");
                JsonArray rows = new JsonArray();
                for (JsonElement element : select("calls", "Device_ID", device)) {
                    JsonObject call = element.getAsJsonObject();
                    String date = call.get("UpdateDate").getAsString();
                    if (date.compareTo(from) < 0 || date.compareTo(to) > 0) continue;
                    if (dealerId != null && !dealerId.isEmpty() && !dealerId.equals(call.get("DealerID").getAsString())) continue;
                    JsonObject row = call.deepCopy();
                    JsonObject dealer = find("dealers", "DealerID", call.get("DealerID").getAsString());
                    for (String key : new String[]{"DealerName", "DealerMobileNo", "DealerAddress", "Dept_ID"}) {
                        row.add(key, dealer.get(key));
                    }
                    row.addProperty("WorkAssign", "");
                    rows.add(row);
                }
                return success(rows);
            }
            case "WordIDForDropDown": {
                String device = text(request, "Device_id");
                if (device == null) return failure("Device_id is missing");
                JsonArray rows = new JsonArray();
                for (JsonElement task : select("tasks", "Device_id", device)) {
                    JsonObject row = new JsonObject();
                    row.add("Work", task.getAsJsonObject().get("Work"));
                    row.add("workID", task.getAsJsonObject().get("WorkID"));
                    rows.add(row);
                }
                return success(rows);
            }
            case "workReport": {
                String device = text(request, "Device_id");
                if (device == null) return failure("Device_id is missing");
                JsonArray rows = new JsonArray();
                String workId = text(request, "WorkID");
                for (JsonElement task : select("tasks", "Device_id", device)) {
                    if (workId == null || workId.isEmpty() || workId.equals(task.getAsJsonObject().get("WorkID").getAsString())) {
                        JsonObject row = task.deepCopy().getAsJsonObject();
                        row.remove("ImageSize");
                        rows.add(row);
                    }
                }
                return success(rows);
            }
            case "workStatusUpdate": {
                JsonObject task = find("tasks", "WorkID", text(request, "WorkID"));
                if (task == null) return failure("Unknown WorkID");
                String status = text(request, "WorkStatus");
                String image = text(request, "Image");
                if (status != null && !status.isEmpty()) task.addProperty("WorkStatus", status);
                else if (image == null) return failure("WorkStatus is missing");
                if (text(request, "Others") != null) task.addProperty("Others", text(request, "Others"));
                if (image != null) task.addProperty("ImageSize", Base64.getMimeDecoder().decode(image).length);
                task.addProperty("AssFlag", "True");
                moveTo(task.get("Device_id").getAsString(), text(request, "Latitude"), text(request, "Longitude"));
                return success(new JsonPrimitive("Success"));
            }
            case "AddWork": {
                String device = text(request, "Device_id");
                if (device == null || find("employees", "Device_id", device) == null) return failure("Unknown Device_id");
                JsonObject task = new JsonObject();
                int next = 100;
                for (JsonElement old : data.getAsJsonArray("tasks")) {
                    next = Math.max(next, old.getAsJsonObject().get("WorkID").getAsInt());
                }
                task.addProperty("WorkID", String.valueOf(next + 1));
                for (String key : new String[]{"Work", "Custname", "CustMobileNo", "Location", "Dept_ID", "Device_id"}) {
                    if (text(request, key) == null) return failure(key + " is missing");
                    task.addProperty(key, text(request, key));
                }
                task.addProperty("WorkDate", LocalDate.now().toString());
                for (String key : new String[]{"Createby", "ETA", "Others", "WorkStatus"}) task.addProperty(key, "");
                task.addProperty("AssFlag", "False");
                data.getAsJsonArray("tasks").add(task);
                return success(new JsonPrimitive("Success"));
            }
            case "MarkAttendance": {
                String user = text(request, "UserId");
                String status = text(request, "Status");
                if (find("employees", "Device_id", user) == null || !("IN".equals(status) || "OUT".equals(status))) {
                    return failure("Unknown UserId or Status");
                }
                String today = LocalDate.now().toString();
                JsonObject row = null;
                for (JsonElement old : select("attendance", "UserId", user)) {
                    if (old.getAsJsonObject().get("ATTENDANCEDATE").getAsString().equals(today)) row = old.getAsJsonObject();
                }
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("UserId", user);
                    row.addProperty("ATTENDANCEDATE", today);
                    row.addProperty("INTIME", "");
                    row.addProperty("OUTTIME", "");
                    data.getAsJsonArray("attendance").add(row);
                }
                row.addProperty("IN".equals(status) ? "INTIME" : "OUTTIME", LocalTime.now().withNano(0).toString());
                moveTo(user, text(request, "Lat"), text(request, "Lon"));
                return success(new JsonPrimitive("Success"));
            }
            case "AttendanceList": {
                String user = text(request, "UserId");
                String from = text(request, "Month");
                String to = text(request, "Year");
                if (user == null || from == null || to == null) return failure("UserId, Month or Year is missing");
                boolean all = "1900-01-01".equals(from) && "1900-01-01".equals(to);
                List<JsonObject> days = new ArrayList<>();
                for (JsonElement row : select("attendance", "UserId", user)) {
                    String date = row.getAsJsonObject().get("ATTENDANCEDATE").getAsString();
                    if (all || (date.compareTo(from) >= 0 && date.compareTo(to) <= 0)) days.add(row.getAsJsonObject());
                }
                days.sort(Comparator.comparing(row -> row.get("ATTENDANCEDATE").getAsString()));
                JsonArray rows = new JsonArray();
                for (JsonObject day : days) {
                    JsonObject row = new JsonObject();
                    row.addProperty("Sno", String.valueOf(rows.size() + 1));
                    for (String key : new String[]{"INTIME", "OUTTIME", "ATTENDANCEDATE"}) row.add(key, day.get(key));
                    rows.add(row);
                }
                return success(rows);
            }
            case "LiveTracking": {
                if (text(request, "UserId") == null) return failure("UserId is missing");
                JsonArray rows = new JsonArray();
                for (JsonElement element : data.getAsJsonArray("employees")) {
                    JsonObject employee = element.getAsJsonObject();
                    JsonObject row = new JsonObject();
                    row.add("UserId", employee.get("Device_id"));
                    row.add("Name", employee.get("UserName"));
                    for (String key : new String[]{"Place", "lat", "lng"}) row.add(key, employee.get(key));
                    rows.add(row);
                }
                return success(rows);
            }
            default:
                return failure("Unknown endpoint " + endpoint);
        }
    }

    /** The rows of a seed table whose field has this value. */
    private JsonArray select(String table, String key, String value) {
        JsonArray rows = new JsonArray();
        for (JsonElement row : data.getAsJsonArray(table)) {
            if (row.getAsJsonObject().get(key).getAsString().equals(value)) rows.add(row);
        }
        return rows;
    }

    private JsonObject find(String table, String key, String value) {
        JsonArray rows = select(table, key, String.valueOf(value));
        return rows.size() == 0 ? null : rows.get(0).getAsJsonObject();
    }

    /** Keeps a position that the app posted as the employee's last known one. */
    private void moveTo(String device, String lat, String lng) {
        JsonObject employee = find("employees", "Device_id", device);
        if (employee == null || lat == null || lng == null || lat.isEmpty() || lng.isEmpty()) return;
        employee.addProperty("lat", lat);
        employee.addProperty("lng", lng);
        employee.addProperty("Place", lat + ", " + lng);
    }

    /** One seed table as the server holds it now. */
    public synchronized JsonArray table(String name) {
        return data.getAsJsonArray(name).deepCopy();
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

    /** Sets the node at this path of the Firebase tree; JSON null removes it. */
    public synchronized JsonElement put(String[] keys, JsonElement value) {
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
