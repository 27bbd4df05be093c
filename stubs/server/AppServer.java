/*
 * Stand-in for the app's own server (the "main API" that network/ApiManager reaches through the
 * quickAccessUrl setting); the real one cannot be had. Plain JDK HTTP server, no dependencies, run
 * as a separate program and not compiled into the app:
 *
 *     java stubs/server/AppServer.java <port, 0 = any free one> [data-dir] [state-file]
 *
 * It prints "AppServer listening on <port>" once it accepts requests. data-dir (default
 * stubs/server/data) holds the content lists in the JSON shapes of the app's beans: hs, ca, ta,
 * tan, vd, ga and cam .json (a customer's own list may sit in data-dir/<customer>/), and
 * config.json (server version, default customer, notification flag and the remote settings of
 * the table-version answer). Table versions are computed from the list files, so a changed list
 * gets a new version. Devices, their state and language, launches and push receipts live in
 * memory and in the state file (default data-dir/state.json), rewritten after every change.
 * Paths match by their end, so any prefix in quickAccessUrl works. Images are served from
 * data-dir/images/; an image field of a list item that names "images/<file>" is handed out as a
 * full URL on the address the request came to, so the app's image loader fetches it from here.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

public class AppServer implements HttpHandler {
    /** Content list endpoints: path end → list file (without .json). */
    static final String[][] LISTS = {{"app1/oem/hs/data", "hs"}, {"app1/oem/ca/data", "ca"}, {"app1/oem/ta/data", "ta"},
            {"app1/oem/tan/data", "tan"}, {"app1/oem/vd/data", "vd"}, {"app1/oem/ga/data", "ga"}, {"app1/oem/cam/data2", "cam"}};
    /** tableVersion key → list file it versions. */
    static final String[][] VERSIONS = {{"hsversion", "hs"}, {"cpversion", "ca"}, {"taversion", "ta"},
            {"tanversion", "tan"}, {"enversion", "vd"}, {"qsversion", "ga"}, {"cmversion", "cam"}};

    final Path dataDir;
    final Path stateFile;
    Map<String, Object> state;
    /** The address the current request came to. */
    String base;

    AppServer(Path dataDir, Path stateFile) throws IOException {
        this.dataDir = dataDir;
        this.stateFile = stateFile;
        state = Files.exists(stateFile) ? obj(Json.parse(Files.readString(stateFile))) : new LinkedHashMap<>();
        state.putIfAbsent("nextId", 1L);
        state.putIfAbsent("devices", new LinkedHashMap<>());
        state.putIfAbsent("pushes", new LinkedHashMap<>());
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        AppServer app = new AppServer(data, args.length > 2 ? Paths.get(args[2]) : data.resolve("state.json"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", app);
        server.start();
        System.out.println("AppServer listening on " + server.getAddress().getPort());
        System.out.flush();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int code = 200;
        Object answer;
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Path images = dataDir.resolve("images").toAbsolutePath().normalize();
            Path image = path.contains("/images/") ? images.resolve(path.substring(path.lastIndexOf("/images/") + 8)).normalize() : null;
            if (image != null && method.equals("GET") && image.startsWith(images) && Files.isRegularFile(image)) {
                byte[] png = Files.readAllBytes(image);
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, png.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(png);
                }
                return;
            }
            base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            answer = route(method, path, query, body);
            if (answer == null) {
                code = 404;
                answer = Map.of("error", 404L);
            }
        } catch (IllegalArgumentException e) {
            code = 400;
            answer = Map.of("error", 400L, "message", String.valueOf(e.getMessage()));
        } catch (Exception e) {
            code = 500;
            answer = Map.of("error", 500L, "message", String.valueOf(e));
        }
        byte[] out = Json.write(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    synchronized Object route(String method, String path, Map<String, String> query, String body) throws IOException {
        for (String[] list : LISTS) {
            if (path.endsWith(list[0]) && method.equals("GET")) {
                return contentList(list[1], query.get("customer"), query.get("country"));
            }
        }
        if (path.endsWith("app1/tv/version2") && method.equals("GET")) return tableVersion();
        if (path.endsWith("app2/ver/validateApp") && method.equals("POST")) return validateApp(obj(Json.parse(body)));
        if (path.endsWith("app2/ver/validateApp2") && method.equals("PUT")) return validateApp2(obj(Json.parse(body)));
        if (path.endsWith("app2/ver/updateGCM") && method.equals("POST")) return updateGcm(obj(Json.parse(body)));
        if (path.endsWith("app2/an/changeStateLanguage") && method.equals("PUT")) return changeState(obj(Json.parse(body)), true);
        if (path.endsWith("app2/an/changeLanguage") && method.equals("PUT")) return changeState(obj(Json.parse(body)), false);
        if (path.endsWith("app2/an/appLaunchByIntent") && method.equals("POST")) return launch(obj(Json.parse(body)));
        if (path.endsWith("app2/noti/pushReceivedNew") && method.equals("POST")) return push(form(body), "received");
        if (path.endsWith("app2/noti/pushOpenedNew") && method.equals("POST")) return push(form(body), "opened");
        return null;
    }

    /** Items of the list file for this customer (own folder first) whose country is unset or matches, by position. */
    Object contentList(String name, String customer, String country) throws IOException {
        Path file = dataDir.resolve(name + ".json");
        if (customer != null && customer.matches("[A-Za-z0-9_-]+") && Files.exists(dataDir.resolve(customer).resolve(name + ".json"))) {
            file = dataDir.resolve(customer).resolve(name + ".json");
        }
        List<Object> items = new ArrayList<>();
        for (Object o : (List<?>) Json.parse(Files.readString(file))) {
            Map<String, Object> item = obj(o);
            Object c = item.get("country");
            boolean countryFits = c == null || c.toString().isEmpty() || c.toString().equalsIgnoreCase(country);
            boolean active = !name.equals("cam") || !Long.valueOf(0).equals(item.get("status"));
            for (Map.Entry<String, Object> field : item.entrySet()) {
                Object v = field.getValue();
                if (field.getKey().contains("image") && v instanceof String && ((String) v).startsWith("images/")) field.setValue(base + v);
            }
            if (countryFits && active) items.add(item);
        }
        items.sort(new Comparator<Object>() {
            @Override
            public int compare(Object a, Object b) {
                return Long.compare(position(a), position(b));
            }

            long position(Object o) {
                return obj(o).get("position") instanceof Long ? (Long) obj(o).get("position") : Long.MAX_VALUE;
            }
        });
        return answer(0, items);
    }

    /** The remote settings of config.json plus one version per list, the CRC32 of its file. */
    Object tableVersion() throws IOException {
        Map<String, Object> version = new LinkedHashMap<>(obj(config().get("tableVersion")));
        for (String[] v : VERSIONS) {
            CRC32 crc = new CRC32();
            crc.update(Files.readAllBytes(dataDir.resolve(v[1] + ".json")));
            version.put(v[0], Long.toString(crc.getValue()));
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("error", 0L);
        out.put("tableVersion", version);
        return out;
    }

    /**
     * Updates the device of a known id (or of a known deviceId); any other request registers a new
     * device under the next id. Answers the device's id, the server version, its customer and
     * notification flag.
     */
    Object validateApp(Map<String, Object> req) throws IOException {
        Map<String, Object> device = device(req.get("id"));
        String deviceId = str(req.get("deviceId"));
        if (device == null && deviceId != null && !deviceId.isEmpty()) {
            for (Object d : devices().values()) {
                if (deviceId.equals(obj(d).get("deviceId"))) device = obj(d);
            }
        }
        if (device == null) {
            long id = (Long) state.get("nextId");
            state.put("nextId", id + 1);
            device = new LinkedHashMap<>();
            device.put("id", id);
            device.put("customerName", config().get("defaultCustomer"));
            device.put("notification", config().get("notification"));
            device.put("launches", 0L);
            devices().put(Long.toString(id), device);
        }
        for (Map.Entry<String, Object> e : req.entrySet()) {
            if (e.getValue() != null && !e.getKey().equals("id") && !e.getKey().equals("customerName")) device.put(e.getKey(), e.getValue());
        }
        save();
        return answer(0, deviceData(device));
    }

    Object validateApp2(Map<String, Object> req) throws IOException {
        Map<String, Object> device = device(req.get("id"));
        return device == null ? answer(1, null) : answer(0, device.get("customerName"));
    }

    Object updateGcm(Map<String, Object> req) throws IOException {
        Map<String, Object> device = device(req.get("id"));
        if (device == null || req.get("gcmId") == null) return answer(1, null);
        device.put("gcmId", req.get("gcmId"));
        save();
        return answer(0, deviceData(device));
    }

    /** Keeps the device's language, and its state too when withState (a null state is kept as sent). */
    Object changeState(Map<String, Object> req, boolean withState) throws IOException {
        Map<String, Object> device = device(req.get("id"));
        if (device == null) return stateAnswer(1);
        if (withState) device.put("state", req.get("state"));
        device.put("language", req.get("language"));
        save();
        return stateAnswer(0);
    }

    Object launch(Map<String, Object> req) throws IOException {
        Map<String, Object> device = device(req.get("appId"));
        if (device == null) return answer(1, null);
        long launches = (Long) device.getOrDefault("launches", 0L) + 1;
        device.put("launches", launches);
        device.put("lastLaunch", System.currentTimeMillis());
        save();
        return answer(0, Long.toString(launches));
    }

    Object push(Map<String, String> form, String what) throws IOException {
        String pushId = form.get("pushId");
        if (pushId == null || !pushId.matches("\\d+")) return stateAnswer(1);
        Map<String, Object> pushes = obj(state.get("pushes"));
        if (!pushes.containsKey(pushId)) pushes.put(pushId, new LinkedHashMap<String, Object>());
        Map<String, Object> counts = obj(pushes.get(pushId));
        counts.put(what, (Long) counts.getOrDefault(what, 0L) + 1);
        save();
        return stateAnswer(0);
    }

    Map<String, Object> deviceData(Map<String, Object> device) throws IOException {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", device.get("id"));
        data.put("version", config().get("serverVersion"));
        data.put("customerName", device.get("customerName"));
        data.put("notification", device.get("notification"));
        return data;
    }

    Map<String, Object> device(Object id) {
        Object d = id == null ? null : devices().get(id instanceof Double ? Long.toString(((Double) id).longValue()) : id.toString());
        return d == null ? null : obj(d);
    }

    Map<String, Object> devices() {
        return obj(state.get("devices"));
    }

    Map<String, Object> config() throws IOException {
        return obj(Json.parse(Files.readString(dataDir.resolve("config.json"))));
    }

    void save() throws IOException {
        Files.writeString(stateFile, Json.write(state));
    }

    static Map<String, Object> answer(long error, Object data) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("error", error);
        out.put("data", data);
        return out;
    }

    static Map<String, Object> stateAnswer(long error) {
        return Map.of("error", error);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> obj(Object o) {
        if (!(o instanceof Map)) throw new IllegalArgumentException("JSON object expected");
        return (Map<String, Object>) o;
    }

    static String str(Object o) {
        return o == null ? null : o.toString();
    }

    static Map<String, String> form(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    /** Minimal JSON: objects as LinkedHashMap, arrays as ArrayList, integers as Long, other numbers as Double. */
    static class Json {
        final String s;
        int i;

        Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json p = new Json(text);
            Object v = p.value();
            p.ws();
            if (p.i != text.length()) throw new IllegalArgumentException("trailing data at " + p.i);
            return v;
        }

        void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        Object value() {
            ws();
            if (i >= s.length()) throw new IllegalArgumentException("unexpected end");
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                ws();
                if (s.charAt(i) == '}') { i++; return m; }
                while (true) {
                    ws();
                    String k = string();
                    ws();
                    expect(':');
                    m.put(k, value());
                    ws();
                    if (s.charAt(i) == ',') { i++; continue; }
                    expect('}');
                    return m;
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == ']') { i++; return l; }
                while (true) {
                    l.add(value());
                    ws();
                    if (s.charAt(i) == ',') { i++; continue; }
                    expect(']');
                    return l;
                }
            }
            if (c == '"') return string();
            if (s.startsWith("true", i)) { i += 4; return Boolean.TRUE; }
            if (s.startsWith("false", i)) { i += 5; return Boolean.FALSE; }
            if (s.startsWith("null", i)) { i += 4; return null; }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String num = s.substring(start, i);
            if (num.isEmpty()) throw new IllegalArgumentException("unexpected '" + c + "' at " + start);
            return num.matches("-?\\d+") ? (Object) Long.valueOf(num) : (Object) Double.valueOf(num);
        }

        void expect(char c) {
            if (i >= s.length() || s.charAt(i) != c) throw new IllegalArgumentException("'" + c + "' expected at " + i);
            i++;
        }

        String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (true) {
                if (i >= s.length()) throw new IllegalArgumentException("unterminated string");
                char c = s.charAt(i++);
                if (c == '"') return b.toString();
                if (c != '\\') { b.append(c); continue; }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: b.append(e);
                }
            }
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(v, b);
            return b.toString();
        }

        static void write(Object v, StringBuilder b) {
            if (v instanceof Map) {
                b.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    b.append(sep);
                    write(e.getKey().toString(), b);
                    b.append(':');
                    write(e.getValue(), b);
                    sep = ",";
                }
                b.append('}');
            } else if (v instanceof List) {
                b.append('[');
                String sep = "";
                for (Object o : (List<?>) v) {
                    b.append(sep);
                    write(o, b);
                    sep = ",";
                }
                b.append(']');
            } else if (v instanceof String) {
                b.append('"');
                for (char c : ((String) v).toCharArray()) {
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
                b.append('"');
            } else {
                b.append(v);
            }
        }
    }
}
