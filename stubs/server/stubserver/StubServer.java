// A small working stand-in for the app's HTTP JSON server (shared/API.md): in memory, real logic.
// It routes on the last path segment, reads GET fields from the query string and POST fields from a JSON body,
// and loads the question catalogue (questions.json) and the event store (events.json) from files.
// A user's place is set at sign-up or by the discovery settings; search takes its latitude and longitude
// as the user's place only while the user has none.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    interface Route {
        Object call(JSONObject in, User me) throws Exception;
    }

    static class User {
        String id, username, email, password, gender, dob, socialId, picture;
        String description = "", work = "";
        Double lat, lng;
        String discovery = "1", ageLimit = "50", distance = "100", prefGender = "others";
        final Set<String> tokens = new HashSet<>();
        final Map<String, String> answers = new HashMap<>();
        final Map<String, String> swipes = new LinkedHashMap<>(); // other user id -> "1", "2" or "3"
    }

    static class Message {
        String from, to, text, time;
    }

    static class Place {
        String id, userId, city, address, lat, lng;
    }

    private static final Set<String> OPEN = new HashSet<>(Arrays.asList("signup", "signupFacebook", "login", "get_event_map.php"));
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DOB = DateTimeFormatter.ofPattern("d-M-yyyy");

    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Set<String> blocks = new HashSet<>(); // "blocker:blocked"
    private final List<Message> messages = new ArrayList<>();
    private final List<Place> places = new ArrayList<>();
    private final JSONArray dropdown, slider;
    private final File eventsFile;
    private int nextUserId = 1, nextPlaceId = 1;
    private HttpServer http;
    private ExecutorService pool;

    /** Starts a server on 127.0.0.1:port; questions.json is taken from the events file's folder, else stubs/server/. */
    public static StubServer start(int port, File eventsFile) throws IOException {
        File questions = new File(eventsFile.getAbsoluteFile().getParentFile(), "questions.json");
        if (!questions.exists()) questions = new File("stubs/server/questions.json");
        StubServer s = new StubServer(questions, eventsFile);
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s::serve);
        s.pool = Executors.newFixedThreadPool(4);
        s.http.setExecutor(s.pool);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File events = new File(args.length > 1 ? args[1] : "stubs/server/events.json");
        start(port, events);
        System.out.println("StubServer listening on http://127.0.0.1:" + port);
    }

    StubServer(File questionsFile, File eventsFile) throws IOException {
        try {
            JSONObject q = new JSONObject(read(questionsFile));
            dropdown = q.getJSONArray("dropdown");
            slider = q.getJSONArray("slider");
        } catch (JSONException e) {
            throw new IOException("bad question catalogue " + questionsFile, e);
        }
        this.eventsFile = eventsFile;

        routes.put("signup", this::signup);
        routes.put("signupFacebook", this::signupFacebook);
        routes.put("login", this::login);
        routes.put("changePassword", this::changePassword);
        routes.put("deleteAccount", this::deleteAccount);
        routes.put("getQuestions", (in, me) -> ok().put("dropdown", dropdown).put("slider", slider));
        routes.put("answer", this::answer);
        routes.put("updateProfile", this::updateProfile);
        routes.put("profile", this::profile);
        routes.put("search", this::search);
        routes.put("like", this::like);
        routes.put("single", this::single);
        routes.put("block", this::block);
        routes.put("messages", this::messages);
        routes.put("chat", this::chat);
        routes.put("sendMessage", this::sendMessage);
        routes.put("getPreferences", this::getPreferences);
        routes.put("preferenceSave", this::preferenceSave);
        routes.put("get_all_locations", this::allLocations);
        routes.put("add_user_location", this::addLocation);
        routes.put("delete_user_location", this::deleteLocation);
        routes.put("get_event_map.php", (in, me) -> new JSONArray(read(this.eventsFile)));
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        int code = 200;
        Object answer;
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            JSONObject in = new JSONObject();
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                    String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                    in.put(k, v);
                }
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) {
                JSONObject json = new JSONObject(body);
                for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String k = it.next();
                    in.put(k, json.get(k));
                }
            }
            Route route = routes.get(name);
            if (route == null) {
                code = 404;
                answer = fail("unknown call");
            } else {
                answer = handle(name, route, in);
            }
        } catch (Exception e) {
            code = 500;
            answer = fail("server error: " + e);
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized Object handle(String name, Route route, JSONObject in) throws Exception {
        User me = null;
        if (!OPEN.contains(name)) {
            me = users.get(str(in, "id"));
            if (me == null || !me.tokens.contains(str(in, "token"))) return fail("invalid id or token");
        }
        return route.call(in, me);
    }

    // ---------------------------------------------------------------- helpers

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static String str(JSONObject in, String key) {
        Object o = in.opt(key);
        return o == null || o == JSONObject.NULL ? "" : String.valueOf(o);
    }

    /** A number field sent as a string or a number; null when absent, empty or not a number. */
    private static Double num(JSONObject in, String key) {
        try {
            return Double.valueOf(str(in, key).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int toInt(String s, int fallback) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("success", "true");
    }

    private static JSONObject ok(String message) throws Exception {
        return ok().put("message", message);
    }

    private static JSONObject fail(String message) {
        try {
            return new JSONObject().put("success", "false").put("message", message);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** Whole years since the "d-M-yyyy" birth date, or -1 when unknown. */
    private static int age(User u) {
        try {
            return Period.between(LocalDate.parse(u.dob.trim(), DOB), LocalDate.now()).getYears();
        } catch (Exception e) {
            return -1;
        }
    }

    private static String ageText(User u) {
        int a = age(u);
        return a < 0 ? "" : String.valueOf(a);
    }

    /** Haversine km, rounded; 0 when either user has no place. */
    private static int distance(User a, User b) {
        if (a.lat == null || a.lng == null || b.lat == null || b.lng == null) return 0;
        double dLat = Math.toRadians(b.lat - a.lat), dLng = Math.toRadians(b.lng - a.lng);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (int) Math.round(2 * 6371 * Math.asin(Math.min(1, Math.sqrt(h))));
    }

    private static JSONArray images(User u) {
        JSONArray a = new JSONArray();
        if (!u.picture.isEmpty()) a.put(u.picture);
        return a;
    }

    private static boolean liked(User a, User b) {
        String s = a.swipes.get(b.id);
        return "1".equals(s) || "3".equals(s);
    }

    private boolean blocked(User a, User b) {
        return blocks.contains(a.id + ":" + b.id) || blocks.contains(b.id + ":" + a.id);
    }

    private boolean matched(User a, User b) {
        return liked(a, b) && liked(b, a) && !blocked(a, b);
    }

    /** The other user named by the key, if it exists, is not this user and is not blocked either way. */
    private User other(JSONObject in, String key, User me) {
        User u = users.get(str(in, key));
        return u == null || u == me || blocked(me, u) ? null : u;
    }

    private void setPlace(User u, JSONObject in) {
        Double lat = num(in, "latitude"), lng = num(in, "longitude");
        if (lat != null && lng != null) {
            u.lat = lat;
            u.lng = lng;
        }
    }

    private JSONObject account(User u) throws Exception {
        String token = UUID.randomUUID().toString();
        u.tokens.add(token);
        return ok().put("id", u.id).put("token", token).put("username", u.username)
                .put("email", u.email).put("gender", u.gender);
    }

    private User findByEmail(String email) {
        for (User u : users.values()) if (!email.isEmpty() && u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    private User newUser(JSONObject in, String email, String socialId) {
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.username = str(in, "username").trim();
        u.email = email;
        u.password = str(in, "password");
        u.gender = str(in, "gender");
        u.dob = str(in, "dob");
        u.socialId = socialId;
        u.picture = str(in, "picture");
        setPlace(u, in);
        users.put(u.id, u);
        return u;
    }

    /** The chosen option name per dropdown question and the slider values, in catalogue order. */
    private JSONArray dropAnswers(User u) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < dropdown.length(); i++) {
            JSONObject q = dropdown.getJSONObject(i);
            String chosen = u.answers.get(q.getString("code")), name = "";
            JSONArray options = q.getJSONArray("option");
            for (int j = 0; j < options.length(); j++) {
                if (options.getJSONObject(j).getString("option_id").equals(chosen)) name = options.getJSONObject(j).getString("option_name");
            }
            out.put(new JSONObject().put("option", name));
        }
        return out;
    }

    private JSONArray sliderAnswers(User u) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < slider.length(); i++) {
            String v = u.answers.get(slider.getJSONObject(i).getString("code"));
            out.put(new JSONObject().put("silder_value", v == null ? "0" : v));
        }
        return out;
    }

    private List<Message> conversation(User a, User b) {
        List<Message> out = new ArrayList<>();
        for (Message m : messages) {
            if ((m.from.equals(a.id) && m.to.equals(b.id)) || (m.from.equals(b.id) && m.to.equals(a.id))) out.add(m);
        }
        return out;
    }

    // ---------------------------------------------------------------- accounts

    private Object signup(JSONObject in, User me) throws Exception {
        if (str(in, "login_by").equals("facebook")) return signupFacebook(in, null);
        String email = str(in, "email").trim();
        if (str(in, "username").trim().isEmpty() || email.isEmpty()) return fail("name and email are required");
        if (findByEmail(email) != null) return fail("this email is already registered");
        return account(newUser(in, email, ""));
    }

    private Object signupFacebook(JSONObject in, User me) throws Exception {
        String socialId = str(in, "socialId").trim();
        if (socialId.isEmpty()) socialId = str(in, "social_unique_id").trim();
        String email = str(in, "email").trim();
        for (User u : users.values()) {
            if (!socialId.isEmpty() && socialId.equals(u.socialId)) return account(u);
        }
        User known = findByEmail(email);
        if (known != null) {
            if (known.socialId.isEmpty()) known.socialId = socialId;
            return account(known);
        }
        if (str(in, "username").trim().isEmpty() || (email.isEmpty() && socialId.isEmpty())) {
            return fail("name and email are required");
        }
        return account(newUser(in, email, socialId));
    }

    private Object login(JSONObject in, User me) throws Exception {
        User u = findByEmail(str(in, "email").trim());
        if (u == null || !u.password.equals(str(in, "password"))) return fail("wrong email or password");
        return account(u);
    }

    private Object changePassword(JSONObject in, User me) throws Exception {
        if (!me.password.equals(str(in, "old_password"))) return fail("the old password is wrong");
        if (str(in, "new_password").isEmpty()) return fail("the new password is empty");
        me.password = str(in, "new_password");
        return ok("password changed");
    }

    private Object deleteAccount(JSONObject in, User me) throws Exception {
        users.remove(me.id);
        for (User u : users.values()) u.swipes.remove(me.id);
        messages.removeIf(m -> m.from.equals(me.id) || m.to.equals(me.id));
        places.removeIf(p -> p.userId.equals(me.id));
        blocks.removeIf(b -> b.startsWith(me.id + ":") || b.endsWith(":" + me.id));
        return ok("account deleted");
    }

    // ---------------------------------------------------------------- profile and questions

    private Object answer(JSONObject in, User me) throws Exception {
        for (JSONArray questions : new JSONArray[]{dropdown, slider}) {
            for (int i = 0; i < questions.length(); i++) {
                String code = questions.getJSONObject(i).getString("code");
                if (!str(in, code).isEmpty()) me.answers.put(code, str(in, code));
            }
        }
        return ok("answers saved");
    }

    private Object updateProfile(JSONObject in, User me) throws Exception {
        if (in.has("description")) me.description = str(in, "description");
        if (in.has("work")) me.work = str(in, "work");
        return ok("profile saved");
    }

    private Object profile(JSONObject in, User me) throws Exception {
        JSONObject user = new JSONObject().put("username", me.username).put("age", ageText(me))
                .put("description", me.description).put("work", me.work).put("images", images(me));
        return ok().put("user", user).put("dropdown", dropAnswers(me)).put("slider", sliderAnswers(me))
                .put("dropdown_question", dropdown).put("slider_question", slider);
    }

    // ---------------------------------------------------------------- discover

    private Object search(JSONObject in, User me) throws Exception {
        if (str(in, "status").equals("reload")) me.swipes.remove(str(in, "last_id"));
        if (me.lat == null || me.lng == null) setPlace(me, in);
        int ageLimit = toInt(me.ageLimit, Integer.MAX_VALUE), maxKm = toInt(me.distance, Integer.MAX_VALUE);
        JSONArray found = new JSONArray();
        for (User u : users.values()) {
            if (u == me || me.swipes.containsKey(u.id) || blocked(me, u) || !u.discovery.equals("1")) continue;
            if (!me.prefGender.equals("others") && !me.prefGender.equalsIgnoreCase(u.gender)) continue;
            int km = distance(me, u);
            if (age(u) > ageLimit || km > maxKm) continue;
            String likeStatus = u.swipes.get(me.id);
            found.put(new JSONObject().put("user_id", u.id).put("name", u.username).put("age", ageText(u))
                    .put("description", u.description).put("distance", km).put("picture", u.picture)
                    .put("like_status", likeStatus == null ? "0" : likeStatus).put("work", u.work));
        }
        return ok().put("user_data", found);
    }

    private Object like(JSONObject in, User me) throws Exception {
        User u = other(in, "suggestion_id", me);
        String status = str(in, "status");
        if (u == null) return fail("no such user");
        if (!Arrays.asList("1", "2", "3").contains(status)) return fail("status must be 1, 2 or 3");
        me.swipes.put(u.id, status);
        int match = liked(me, u) && liked(u, me) ? 1 : 0;
        return ok().put("like", new JSONObject().put("status", status).put("match", match)
                .put("name", u.username).put("picture", u.picture));
    }

    private Object single(JSONObject in, User me) throws Exception {
        User u = other(in, "suggestion_id", me);
        if (u == null) return fail("no such user");
        JSONObject data = new JSONObject().put("name", u.username).put("age", ageText(u)).put("description", u.description)
                .put("distance", distance(me, u)).put("work", u.work).put("images", images(u));
        return ok().put("user_data", data).put("drop_data", dropAnswers(u)).put("slider_data", sliderAnswers(u));
    }

    private Object block(JSONObject in, User me) throws Exception {
        User u = users.get(str(in, "block_id"));
        if (u == null || u == me) return fail("no such user");
        blocks.add(me.id + ":" + u.id);
        return ok("user blocked");
    }

    // ---------------------------------------------------------------- matches and chat

    private Object messages(JSONObject in, User me) throws Exception {
        JSONArray fresh = new JSONArray();
        List<Message> lasts = new ArrayList<>();
        for (User u : users.values()) {
            if (u == me || !matched(me, u)) continue;
            List<Message> talk = conversation(me, u);
            if (talk.isEmpty()) {
                fresh.put(new JSONObject().put("id", u.id).put("name", u.username).put("image", u.picture));
            } else {
                lasts.add(talk.get(talk.size() - 1));
            }
        }
        lasts.sort((a, b) -> messages.indexOf(b) - messages.indexOf(a));
        JSONArray talks = new JSONArray();
        for (Message m : lasts) {
            User u = users.get(m.from.equals(me.id) ? m.to : m.from);
            talks.put(new JSONObject().put("id", u.id).put("name", u.username).put("image", u.picture)
                    .put("message", m.text).put("time", m.time));
        }
        return ok().put("new_matches", fresh).put("messages", talks);
    }

    private Object chat(JSONObject in, User me) throws Exception {
        User u = other(in, "user_id", me);
        if (u == null || !matched(me, u)) return fail("you can only chat with a match");
        JSONArray out = new JSONArray();
        for (Message m : conversation(me, u)) {
            out.put(new JSONObject().put("message", m.text).put("sender", m.from.equals(me.id) ? 1 : 0).put("time", m.time));
        }
        return ok().put("messages", out);
    }

    private Object sendMessage(JSONObject in, User me) throws Exception {
        User u = other(in, "user_id", me);
        if (u == null || !matched(me, u)) return fail("you can only write to a match");
        if (str(in, "message").trim().isEmpty()) return fail("the message is empty");
        Message m = new Message();
        m.from = me.id;
        m.to = u.id;
        m.text = str(in, "message");
        m.time = now();
        messages.add(m);
        return ok();
    }

    // ---------------------------------------------------------------- preferences and places

    private Object getPreferences(JSONObject in, User me) throws Exception {
        return ok().put("preference", new JSONObject().put("discovery", me.discovery).put("age_limit", me.ageLimit)
                .put("distance", me.distance).put("gender", me.prefGender));
    }

    private Object preferenceSave(JSONObject in, User me) throws Exception {
        setPlace(me, in);
        if (!str(in, "gender").isEmpty()) me.prefGender = str(in, "gender");
        if (!str(in, "age_limit").isEmpty()) me.ageLimit = str(in, "age_limit");
        if (!str(in, "distance").isEmpty()) me.distance = str(in, "distance");
        if (!str(in, "discovery").isEmpty()) me.discovery = str(in, "discovery");
        return ok();
    }

    private Object allLocations(JSONObject in, User me) throws Exception {
        JSONArray data = new JSONArray();
        for (Place p : places) {
            if (!p.userId.equals(me.id)) continue;
            data.put(new JSONObject().put("id", p.id).put("city", p.city).put("address", p.address)
                    .put("latitude", p.lat).put("longitude", p.lng));
        }
        return ok().put("data", data);
    }

    private Object addLocation(JSONObject in, User me) throws Exception {
        Double lat = num(in, "latitude"), lng = num(in, "longitude");
        if (lat == null || lng == null) return fail("latitude and longitude are required");
        Place p = new Place();
        p.id = String.valueOf(nextPlaceId++);
        p.userId = me.id;
        p.city = str(in, "city");
        p.address = str(in, "address");
        p.lat = String.valueOf(lat);
        p.lng = String.valueOf(lng);
        places.add(p);
        return ok().put("id", p.id);
    }

    private Object deleteLocation(JSONObject in, User me) throws Exception {
        String id = str(in, "location_id");
        if (!places.removeIf(p -> p.id.equals(id) && p.userId.equals(me.id))) return fail("no such location");
        return ok();
    }
}
