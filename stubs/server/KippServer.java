// A stand-in for the app's server (the PHP endpoints under /kkx_kip that Url.java names), kept in
// memory: users, friendships, blocks, calls and missed calls live only while it runs. It answers
// the form POSTs the app sends with the bodies the app's callers parse. JDK only.
// Run: java stubs/server/KippServer.java [port]   (default 8099, on 127.0.0.1)
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public final class KippServer {

    private static final String PREFIX = "/kkx_kip/";
    private static final String NO_SUCH_USERNAME = "x!j832abc";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final class User {
        final String id, username, password, phone; // phone as "GB_+44_7700900123"
        String name, token, lastSeen;
        User(String id, String username, String password, String name, String phone) {
            this.id = id; this.username = username; this.password = password; this.name = name; this.phone = phone;
        }
    }

    private static final class Call {
        final String caller, receiver, channel;
        String state = "ringing"; // ringing, answered, declined
        Call(String caller, String receiver, String channel) { this.caller = caller; this.receiver = receiver; this.channel = channel; }
    }

    private record Missed(int id, String caller, String receiver) {}

    /** A JSON value written as it is (an array or object), not quoted as a string. */
    private record Raw(String json) {}

    private final List<User> users = new ArrayList<>();      // user id = index + 1
    private final Set<String> adds = new HashSet<>();        // "a>b": a added b
    private final Set<String> blocks = new HashSet<>();      // "a>b": a blocked b
    private final List<Call> calls = new ArrayList<>();
    private final List<Missed> missed = new ArrayList<>();
    private final Map<String, Function<Map<String, String>, String>> routes = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool;

    private KippServer(int port) throws IOException {
        routes.put("login_d.php", this::login);
        routes.put("register_d.php", this::register);
        routes.put("search_xx.php", this::search);
        routes.put("add_xx.php", this::add);
        routes.put("block_xx.php", p -> block(p, true));
        routes.put("unblock.php", p -> block(p, false));
        routes.put("update_name.php", this::updateName);
        routes.put("initiate_call.php", this::initiateCall);
        routes.put("check_receive.php", this::checkReceive);
        routes.put("delete_call_row.php", this::deleteCallRow);
        routes.put("is_caller_on.php", p -> receiverSide(p, null));
        routes.put("reciever_picks.php", p -> receiverSide(p, "answered"));
        routes.put("reciever_declines.php", p -> receiverSide(p, "declined"));
        routes.put("check_4_call.php", this::checkForCall);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "kipp-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext(PREFIX, this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1 at the port (0 = any free port). */
    public static KippServer start(int port) {
        try {
            return new KippServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/kkx_kip"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        KippServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("Kipp stand-in server at " + s.baseUrl());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            var route = routes.get(ex.getRequestURI().getPath().substring(PREFIX.length()));
            int code = 200;
            String body;
            if (route == null) {
                code = 404;
                body = "Not Found";
            } else {
                Map<String, String> params = form(ex.getRequestURI().getRawQuery());
                params.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                synchronized (this) {
                    body = route.apply(params);
                }
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
            ex.sendResponseHeaders(code, bytes.length);
            ex.getResponseBody().write(bytes);
        }
    }

    /** Parses "a=1&b=2&" (form or query); missing values are "". */
    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    // ---- JSON, written by hand ----

    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"' -> b.append("\\\"");
                case '\\' -> b.append("\\\\");
                case '\n' -> b.append("\\n");
                case '\r' -> b.append("\\r");
                case '\t' -> b.append("\\t");
                default -> b.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
        }
        return b.append('"').toString();
    }

    /** {"k":"v",...}; a Raw value goes in unquoted. */
    private static String obj(Object... kv) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            if (i > 0) b.append(',');
            Object v = kv[i + 1];
            b.append(quote((String) kv[i])).append(':').append(v instanceof Raw r ? r.json() : quote(String.valueOf(v)));
        }
        return b.append('}').toString();
    }

    private static Raw arr(List<String> items) { return new Raw("[" + String.join(",", items) + "]"); }

    // ---- state helpers ----

    private static String now() { return LocalDateTime.now(ZoneOffset.UTC).format(TIME); }

    private static String p(Map<String, String> params, String key) { return params.getOrDefault(key, ""); }

    private User byId(String id) {
        for (User u : users) if (u.id.equals(id)) return u;
        return null;
    }

    private User byUsername(String name) {
        for (User u : users) if (u.username.equals(name)) return u;
        return null;
    }

    private boolean added(String a, String b) { return adds.contains(a + ">" + b); }

    private boolean blocked(String a, String b) { return blocks.contains(a + ">" + b); }

    private Call call(String caller, String receiver) {
        for (Call c : calls) if (c.caller.equals(caller) && c.receiver.equals(receiver)) return c;
        return null;
    }

    /** Removes a call; one never answered nor declined becomes a missed call for the receiver. */
    private void endCall(Call c) {
        calls.remove(c);
        if (c.state.equals("ringing")) missed.add(new Missed(missed.size() + 1, c.caller, c.receiver));
    }

    private String lastMissedId(String receiver) {
        int last = 0;
        for (Missed m : missed) if (m.receiver().equals(receiver)) last = m.id();
        return String.valueOf(last);
    }

    private static String newToken() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    // ---- endpoints ----

    private String login(Map<String, String> q) {
        User u = byUsername(p(q, "username"));
        if (!q.containsKey("password")) return u == null ? NO_SUCH_USERNAME : u.username; // NetworkStoreUsername
        if (u == null) return "[" + obj("status", "0d") + "]";
        if (!u.password.equals(p(q, "password"))) return "[" + obj("status", "0x") + "]";
        u.lastSeen = now();
        u.token = newToken();
        List<String> friends = new ArrayList<>();
        for (User f : users) {
            if (!added(u.id, f.id)) continue;
            friends.add(obj("user_id", f.id, "block_status", blocked(u.id, f.id) ? "1" : "0", "username", f.username,
                    "phone", f.phone, "name", f.name, "last_seen", f.lastSeen));
        }
        return "[" + obj("status", friends.isEmpty() ? "0" : "1", "user_id", u.id, "token", u.token,
                "display_name", u.name, "phone", u.phone, "last_missed_call_id", lastMissedId(u.id))
                + "," + obj("data", arr(friends)) + "]";
    }

    private String register(Map<String, String> q) {
        if (byUsername(p(q, "username")) != null) return obj("status", "0");
        String code = p(q, "phone_code");
        if (!code.startsWith("+")) code = "+" + code;
        User u = new User(String.valueOf(users.size() + 1), p(q, "username"), p(q, "password"), p(q, "display_name"),
                p(q, "country_2_letter") + "_" + code + "_" + p(q, "user_phone"));
        u.lastSeen = now();
        u.token = newToken();
        users.add(u);
        return obj("status", "1", "user_id", u.id, "login_token", u.token, "last_missed_call_id", "0");
    }

    private String search(Map<String, String> q) {
        String value = p(q, "search_value");
        for (User u : users) {
            if ((u.username.equals(value) || u.id.equals(value)) && !u.id.equals(p(q, "user_id"))) {
                String[] ph = u.phone.split("_"); // "GB_+44_..." answered as "+44_GB"
                return obj("status", "1", "profile_img", "no_image", "user_id", u.id, "display_name", u.name,
                        "phone_code", ph[1] + "_" + ph[0]);
            }
        }
        return obj("status", "0");
    }

    private String add(Map<String, String> q) {
        User me = byId(p(q, "user_id")), f = byId(p(q, "friend_id"));
        if (me == null || f == null || me == f) return obj("status", "0");
        String status = added(me.id, f.id) ? "2" : "1";
        adds.add(me.id + ">" + f.id);
        return obj("status", status, "display_name", f.name, "phone", f.phone, "user_id", f.id,
                "username", f.username, "last_seen", f.lastSeen);
    }

    private String block(Map<String, String> q, boolean block) {
        User me = byId(p(q, "user_id")), f = byId(p(q, "friend_id"));
        if (me == null || f == null) return obj("status", "0");
        if (block) blocks.add(me.id + ">" + f.id);
        else blocks.remove(me.id + ">" + f.id);
        return obj("status", "1");
    }

    private String updateName(Map<String, String> q) {
        User u = byId(p(q, "user_id"));
        if (u == null || p(q, "new_name").isEmpty()) return "0";
        u.name = p(q, "new_name");
        return "1";
    }

    private String initiateCall(Map<String, String> q) {
        String caller = p(q, "user_id"), receiver = p(q, "friend_id");
        if (byId(caller) == null || byId(receiver) == null || blocked(receiver, caller)) return "0";
        for (Call c : new ArrayList<>(calls)) if (c.caller.equals(caller)) endCall(c); // one call per caller
        calls.add(new Call(caller, receiver, p(q, "channel_id")));
        return "1";
    }

    private String checkReceive(Map<String, String> q) {
        Call c = call(p(q, "user_id"), p(q, "friend_id"));
        if (c == null) return "0";
        return switch (c.state) {
            case "answered" -> "1";
            case "declined" -> "2";
            default -> "0";
        };
    }

    private String deleteCallRow(Map<String, String> q) {
        Call c = call(p(q, "user_id"), p(q, "friend_id"));
        if (c == null) return "0";
        endCall(c);
        return "1";
    }

    /** is_caller_on (newState null), reciever_picks, reciever_declines: "1" while the call stands. */
    private String receiverSide(Map<String, String> q, String newState) {
        Call c = call(p(q, "caller_id"), p(q, "reciever_id"));
        if (c == null) return "0";
        if (newState != null) c.state = newState;
        return "1";
    }

    private String checkForCall(Map<String, String> q) {
        String me = p(q, "user_id");
        User self = byId(me);
        if (self != null) self.lastSeen = now();
        List<Object> out = new ArrayList<>();

        Call ringing = null; // the newest call ringing for this user
        for (Call c : calls) if (c.receiver.equals(me) && c.state.equals("ringing")) ringing = c;
        if (ringing != null) {
            User caller = byId(ringing.caller);
            out.add("call");
            out.add(new Raw(obj("channel_id", ringing.channel, "caller_id", caller.id, "caller_name", caller.name,
                    "caller_phone", caller.phone)));
        }

        // friends = DatabaseHelperClass.get20FriendMax(): "<count>*id*id..." (e.g. "2*7*9", "0")
        List<String> seen = new ArrayList<>();
        String[] listed = p(q, "friends").split("\\*");
        for (int i = 1; i < listed.length; i++) {
            User f = byId(listed[i].trim());
            if (f != null) seen.add(obj("user_id", f.id, "last_seen", f.lastSeen));
        }
        out.add("last_seen");
        out.add(arr(seen));

        int after;
        try {
            after = Integer.parseInt(p(q, "last_missed_call_id").trim());
        } catch (NumberFormatException e) {
            after = 0;
        }
        Map<String, int[]> perCaller = new LinkedHashMap<>(); // caller id -> {newest id, count}
        for (Missed m : missed) {
            if (!m.receiver().equals(me) || m.id() <= after) continue;
            int[] e = perCaller.computeIfAbsent(m.caller(), k -> new int[2]);
            e[0] = m.id();
            e[1]++;
        }
        List<String> missedOut = new ArrayList<>();
        perCaller.forEach((id, e) -> {
            User c = byId(id);
            missedOut.add(obj("id", String.valueOf(e[0]), "caller_id", c.id, "name", c.name, "phone", c.phone,
                    "count", String.valueOf(e[1]), "last_seen", c.lastSeen));
        });
        out.add("missed");
        out.add(arr(missedOut));

        StringBuilder suggest = new StringBuilder("x");
        for (User u : users) {
            if (added(u.id, me) && !added(me, u.id)) {
                String[] ph = u.phone.split("_");
                suggest.append(',').append(u.id).append('_').append(u.name).append('_').append(ph[1]).append('-').append(ph[0]);
            }
        }
        out.add("suggest");
        out.add(suggest.length() == 1 ? "bbx" : suggest.toString());
        return obj(out.toArray());
    }
}
