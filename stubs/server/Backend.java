// Stand-in for the app's REST backend (see shared/API.md): a JDK HttpServer holding all data in
// memory, seeded from seed.json beside it and changed by the calls. Run it with
// `mvn -q test-compile exec:java -Dexec.mainClass=server.Backend -Dexec.classpathScope=test -Dexec.args=8080`;
// tests start it in-process with Backend.start(0).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Backend {

    /** What a route answers: an HTTP status and a JSON body. */
    public static class Answer {
        final int status;
        final String body;

        Answer(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    /** One call: its path values ({x} segments by name), query and form params, and caller. */
    public static class Call {
        public final Map<String, String> vars = new HashMap<>();
        public final Map<String, String> params = new HashMap<>();
        public JSONObject member;

        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    public interface Route {
        Answer handle(Call call) throws JSONException;
    }

    private static class Entry {
        final String method;
        final String[] segments;
        final boolean open;
        final Route route;

        Entry(String method, String path, boolean open, Route route) {
            this.method = method;
            this.segments = path.split("/");
            this.open = open;
            this.route = route;
        }
    }

    private final List<Entry> routes = new ArrayList<>();
    private final Map<String, JSONObject> tokens = new HashMap<>();
    private final Random random = new Random();
    private HttpServer http;
    public final JSONObject db;

    public Backend() throws IOException, JSONException {
        db = new JSONObject(read(Backend.class.getResourceAsStream("/seed.json")));
        Accounts.register(this);
        Shop.register(this);
        Downlines.register(this);
        Business.register(this);
        Orders.register(this);
        Prospects.register(this);
        CvRequests.register(this);
        Organizers.register(this);
        Health.register(this);
    }

    /** Starts a seeded backend on 127.0.0.1 at that port (0: a free one). */
    public static Backend start(int port) throws IOException, JSONException {
        Backend backend = new Backend();
        backend.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        backend.http.createContext("/", backend::serve);
        backend.http.start();
        return backend;
    }

    /** The base address the app's A_Config.LINK takes. */
    public String link() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at " + backend.link());
    }

    /** A route that needs the caller's token. */
    public void on(String method, String path, Route route) {
        routes.add(new Entry(method, path, false, route));
    }

    /** A route that works without a valid token. */
    public void open(String method, String path, Route route) {
        routes.add(new Entry(method, path, true, route));
    }

    // ---- answers and data helpers, shared by the endpoint groups ----

    public static Answer ok(String message, Object data) throws JSONException {
        JSONObject o = new JSONObject().put("status", "success").put("message", message);
        if (data != null) {
            o.put("data", data);
        }
        return new Answer(200, o.toString());
    }

    public static Answer failed(String message) throws JSONException {
        return new Answer(200, new JSONObject().put("status", "failed").put("message", message).toString());
    }

    public static Answer status(int code) {
        return new Answer(code, "{}");
    }

    public JSONArray table(String name) throws JSONException {
        if (!db.has(name)) {
            db.put(name, new JSONArray());
        }
        return db.getJSONArray(name);
    }

    /** The first row of that table whose field has that value (compared as text), or null. */
    public JSONObject find(String table, String field, Object value) throws JSONException {
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.has(field) && row.get(field).toString().equals(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    /** Every row of that table whose field has that value (compared as text). */
    public List<JSONObject> where(String table, String field, Object value) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.has(field) && row.get(field).toString().equals(String.valueOf(value))) {
                found.add(row);
            }
        }
        return found;
    }

    /** Removes that row from its table. */
    public void remove(String table, JSONObject row) throws JSONException {
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.get(i) == row) {
                rows.remove(i);
                return;
            }
        }
    }

    /** One more than the largest id in that table. */
    public int nextId(String table) throws JSONException {
        int max = 0;
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            max = Math.max(max, rows.getJSONObject(i).optInt("id"));
        }
        return max + 1;
    }

    /** A copy of the row with only those fields. */
    public static JSONObject pick(JSONObject row, String... fields) throws JSONException {
        JSONObject o = new JSONObject();
        for (String f : fields) {
            o.put(f, row.opt(f) == null ? JSONObject.NULL : row.get(f));
        }
        return o;
    }

    public String newToken(JSONObject member) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, member);
        return token;
    }

    public String newPassword() {
        return String.format("%06d", random.nextInt(1000000));
    }

    // ---- transport ----

    private void serve(HttpExchange ex) throws IOException {
        Answer answer;
        try {
            answer = dispatch(ex);
        } catch (Exception e) {
            answer = new Answer(500, "{}");
        }
        byte[] out = answer.body.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(answer.status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private synchronized Answer dispatch(HttpExchange ex) throws IOException, JSONException {
        String path = ex.getRequestURI().getRawPath().replaceAll("^/+|/+$", "");
        String[] segments = path.split("/");
        Entry best = null;
        int bestVars = Integer.MAX_VALUE;
        for (Entry e : routes) {
            int vars = match(e, ex.getRequestMethod(), segments);
            if (vars >= 0 && vars < bestVars) {
                best = e;
                bestVars = vars;
            }
        }
        if (best == null) {
            return status(404);
        }
        Call call = new Call();
        for (int i = 0; i < segments.length; i++) {
            if (best.segments[i].startsWith("{")) {
                call.vars.put(best.segments[i].substring(1, best.segments[i].length() - 1),
                        URLDecoder.decode(segments[i], "UTF-8"));
            }
        }
        parseForm(ex.getRequestURI().getRawQuery(), call.params);
        parseForm(read(ex.getRequestBody()), call.params);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) {
            call.member = tokens.get(auth.substring(7));
        }
        if (!best.open && call.member == null) {
            return status(401);
        }
        return best.route.handle(call);
    }

    /** The number of {x} segments when the entry matches, else -1. */
    private static int match(Entry e, String method, String[] segments) {
        if (!e.method.equals(method) || e.segments.length != segments.length) {
            return -1;
        }
        int vars = 0;
        for (int i = 0; i < segments.length; i++) {
            if (e.segments[i].startsWith("{")) {
                vars++;
            } else if (!e.segments[i].equals(segments[i])) {
                return -1;
            }
        }
        return vars;
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
