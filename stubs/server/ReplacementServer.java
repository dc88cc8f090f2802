/*
 * Stand-in replacement of the app's web service: a plain-Java HTTP server (com.sun.net.httpserver) on 127.0.0.1.
 * It serves the API paths, the Firebase Realtime Database REST calls (GET/PUT /<path>.json) and the Storage files
 * from seed.json, and keeps what the app sends in memory. ExampleRouter sends the app's *.example requests here.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class ReplacementServer {

    // Hooks kept in the JVM-wide system properties, so a class loaded by another class loader reaches the running server.
    private static final String RESET_HOOK = "tornetia.server.reset";
    private static final String LOGIN_HOOK = "tornetia.server.login";
    private static final String DROP_HOOK = "tornetia.server.drop";
    private static final int QNA_PER_PAGE = 5;
    private static final int FEED_PER_PAGE = 5;
    private static final String[] USER_TYPES = {"", "Admin", "Student", "Contributor", "Teacher", "Parent", "Friend"};
    private static final String[] POST_TYPES = {"", "idea", "Question", "Achievement"};

    private record Reply(int status, String type, byte[] body) { }

    private JsonObject db;
    private final Map<String, byte[]> uploads = new HashMap<>();

    /** Starts a server on 127.0.0.1 (port 0 = any free port) and returns its port. */
    public static int start(int port) throws IOException {
        ReplacementServer server = new ReplacementServer();
        server.load();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", server::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        Runnable reset = server::load;
        Function<String, String> login = server::userReply;
        System.getProperties().put(RESET_HOOK, reset);
        System.getProperties().put(LOGIN_HOOK, login);
        Consumer<String> drop = server::dropTable;
        System.getProperties().put(DROP_HOOK, drop);
        return http.getAddress().getPort();
    }

    /** Reloads the seed data of the running server, dropping every change. */
    public static void reset() {
        ((Runnable) System.getProperties().get(RESET_HOOK)).run();
    }

    /** Drops a table of the running server's data until the next reset; its paths then fail with 500. */
    @SuppressWarnings("unchecked")
    public static void drop(String table) {
        ((Consumer<String>) System.getProperties().get(DROP_HOOK)).accept(table);
    }

    /** The running server's login reply for a user ({"user":{…}}), or null for an unknown e-mail. */
    @SuppressWarnings("unchecked")
    public static String loginReply(String email) {
        return ((Function<String, String>) System.getProperties().get(LOGIN_HOOK)).apply(email);
    }

    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("ReplacementServer on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }

    private synchronized void load() {
        try (InputStream resource = ReplacementServer.class.getResourceAsStream("/server/seed.json");
             InputStream in = resource != null ? resource : new FileInputStream("stubs/server/seed.json")) {
            db = JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        uploads.clear();
    }

    private synchronized void dropTable(String table) {
        db.remove(table);
    }

    private synchronized String userReply(String email) {
        JsonObject user = userByEmail(email);
        return user == null ? null : obj("user", userJson(user)).toString();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String host = exchange.getRequestHeaders().getFirst("X-Original-Host");
            host = host == null ? "api-host.example" : host.toLowerCase(Locale.ROOT);
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            synchronized (this) {
                if (host.startsWith("app-database.") || host.startsWith("example-db.")) {
                    reply = firebase(method, path, body);
                } else if (host.startsWith("app-storage.")) {
                    reply = storage(path);
                } else {
                    reply = api(method, path, query(exchange.getRequestURI().getRawQuery()), body);
                }
            }
        } catch (RuntimeException e) {
            reply = error(500, "Server error: " + e);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type());
        exchange.sendResponseHeaders(reply.status(), reply.body().length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body());
        }
    }

    // ---------------------------------------------------------------- API hosts

    private Reply api(String method, String path, Map<String, String> q, byte[] in) {
        String p = path.replaceAll("/+$", "");
        if (p.startsWith("/assets/img/") || p.startsWith("/books/")) {
            return file(p);
        }
        p = p.replaceFirst("^/api/", "").replaceFirst("^v3/", "");
        String[] seg = p.split("/");
        String route = method + " " + p.replaceAll("(^|/)\\d+(?=/|$)", "$1#");
        JsonObject b = method.equals("POST") ? body(in) : new JsonObject();
        switch (route) {
            case "GET sponsors":
                return json(200, tree(map(rows("sponsors"), s -> pick(s, "id", "active", "link", "img", "title"))));
            case "GET countries":
                return ok("countries", map(rows("countries"), c -> pick(c, "id", "name")));
            case "POST login":
            case "POST users/auth":
                return login(b);
            case "POST signup":
                return signup(b);
            case "GET stages":
                return ok("stages", map(rows("stages", "country_id", num(q, "country_id")), s -> obj("name", s.get("name"),
                        "grades", map(ints(s.getAsJsonArray("grades")), g -> pick(row("grades", g), "id", "name", "semesters")))));
            case "GET grades":
                return ok("grades", map(gradesOf(num(q, "country_id")), g -> obj("id", g.get("id"), "name", g.get("name"),
                        "semesters_count", g.getAsJsonArray("semesters").size())));
            case "GET subjects":
                if (!q.containsKey("grade_id")) {
                    return error(422, "The grade id field is required.");
                }
                return ok("subjects", map(rows("subjects", s -> i(s, "grade_id") == num(q, "grade_id")
                        && (!q.containsKey("semester") || i(s, "semester") == num(q, "semester"))),
                        s -> pick(s, "id", "name", "thumb", "textbox")));
            case "GET lessons":
                return ok("units", map(rows("units", "subject_id", num(q, "subject_id")), u -> obj("name", u.get("name"),
                        "lessons", map(rows("lessons", "unit_id", i(u, "id")), this::lessonJson))));
            case "GET lessonsof":
                return json(200, tree(map(rows("videos", "lesson_id", num(q, "lesson_id")), this::lessonVideoJson)));
            case "POST users/update-fav-subjects":
                return updateFavorites(b);
            case "GET users/fav-subjects":
                return row("users", num(q, "user_id")) == null ? fail("Unknown user.")
                        : ok("success", true, "subjects", favorites(row("users", num(q, "user_id"))));
            case "GET users/children":
                return row("users", num(q, "user_id")) == null ? fail("Unknown user.")
                        : ok("success", true, "children", children(num(q, "user_id")));
            case "POST users/add-child":
                return addChild(b);
            case "POST users/delete-child": {
                JsonObject child = row("children", i(b, "child_id"));
                if (child == null || i(child, "parent_id") != i(b, "user_id")) {
                    return fail("Unknown child.");
                }
                delete("children", c -> c == child);
                return ok("success", true, "children", children(i(b, "user_id")));
            }
            case "POST users/update-curriculum":
            case "POST users/update-profile":
            case "POST users/update-email":
            case "POST users/update-password":
            case "POST users/update-study-system":
                return updateUser(seg[1], b);
            case "GET qna":
                return paged(questions(q), num(q, "page"), q.containsKey("per_page") ? num(q, "per_page") : QNA_PER_PAGE,
                        this::questionJson);
            case "GET qna/refresh/answers/#":
                return row("questions", num(seg[3])) == null ? error(404, "Question not found.")
                        : ok("data", map(rows("answers", "question_id", num(seg[3])), this::answerJson));
            case "POST qna/add_question":
                return addQuestion(b);
            case "POST qna/new_answer/#":
                return addAnswer(num(seg[2]), b);
            case "POST qna/edit_question":
                return edit("questions", i(b, "id"), "title", s(b, "question_text"));
            case "POST qna/edit_answer":
                return edit("answers", i(b, "id"), "text", s(b, "answer_text"));
            case "POST qna/delete_question":
                delete("answers", a -> i(a, "question_id") == i(b, "id"));
                return ok("deleted", delete("questions", x -> i(x, "id") == i(b, "id")));
            case "POST qna/delete_answer":
                return ok("deleted", delete("answers", x -> i(x, "id") == i(b, "id")));
            case "POST report/question":
            case "POST report/answer": {
                int target = i(b, seg[1] + "_id");
                boolean found = row(seg[1].equals("question") ? "questions" : "answers", target) != null;
                if (found) {
                    insert("reports", "type", seg[1], "target_id", target, "user_id", i(b, "user_id"));
                }
                return ok("report", found);
            }
            case "GET profile/#":
                return row("users", num(seg[1])) == null ? error(404, "User not found.") : json(200, profile(row("users", num(seg[1]))));
            case "GET profile/questions/#":
                return row("users", num(seg[2])) == null ? error(404, "User not found.")
                        : ok("data", map(sorted(rows("questions", "user_id", num(seg[2]))), x -> {
                            JsonObject o = questionJson(x);
                            o.add("subject", pick(row("subjects", i(x, "subject_id")), "id", "name"));
                            return o;
                        }));
            case "GET user/#/qna":
                return userQuestions(num(seg[1]), q);
            case "GET user/#/videos":
                return userVideos(num(seg[1]), q);
            case "GET users": {
                List<JsonObject> users = new ArrayList<>(rows("users"));
                if (q.containsKey("country_id")) users.removeIf(u -> i(u, "country_id") != num(q, "country_id"));
                users.sort(Comparator.comparingInt((JsonObject u) -> -fahemt(u)).thenComparingInt(u -> -i(u, "followers")));
                return paged(users, num(q, "page"), q.containsKey("per_page") ? num(q, "per_page") : 30, u -> obj("id", u.get("id"),
                        "name", u.get("name"), "followers", u.get("followers"), "fahemt", fahemt(u),
                        "specialization", u.get("specialization"), "avatar", u.get("avatar")));
            }
            case "GET feed": {
                JsonObject page = page(sorted(rows("posts")), num(q, "page"), FEED_PER_PAGE, this::postJson);
                return ok("feed", page);
            }
            case "POST reaction/toggle":
                return toggleReaction(b);
            case "POST reaction/refresh":
                return row("posts", i(b, "post_id")) == null ? error(404, "Post not found.")
                        : ok("reactions", map(rows("reactions", "post_id", i(b, "post_id")), this::reactionJson));
            case "POST post/delete": {
                int post = i(b, "post");
                if (!delete("posts", x -> i(x, "id") == post)) {
                    return error(404, "Post not found.");
                }
                delete("reactions", x -> i(x, "post_id") == post);
                delete("comments", x -> i(x, "post_id") == post);
                return ok("deleted", true);
            }
            case "POST post/store":
                return storePost(b);
            case "GET #/comments/refresh":
                return row("posts", num(seg[0])) == null ? error(404, "Post not found.")
                        : ok("data", map(rows("comments", "post_id", num(seg[0])), this::commentJson));
            case "POST comment/store": {
                if (row("posts", i(b, "post_id")) == null) {
                    return error(404, "Post not found.");
                }
                if (row("users", i(b, "user_id")) == null || s(b, "comment").isBlank()) {
                    return error(422, "The comment field is required.");
                }
                JsonObject c = insert("comments", "post_id", i(b, "post_id"), "user_id", i(b, "user_id"),
                        "comment", s(b, "comment").trim(), "created_at", now());
                return ok("success", true, "id", c.get("id"));
            }
            case "POST comment/delete":
                return delete("comments", x -> i(x, "id") == i(b, "comment")) ? ok("success", true) : error(404, "Comment not found.");
            default:
                return error(404, "Not found: " + method + " " + path);
        }
    }

    private Reply login(JsonObject b) {
        if (s(b, "email").isBlank() || s(b, "password").isEmpty()) {
            return error(422, "The email and password fields are required.");
        }
        JsonObject user = userByEmail(s(b, "email"));
        if (user == null || !s(user, "password").equals(s(b, "password"))) {
            return error(401, "These credentials do not match our records.");
        }
        return ok("user", userJson(user));
    }

    private Reply signup(JsonObject b) {
        String email = s(b, "email").trim();
        String password = s(b, "password");
        if (email.isEmpty() || s(b, "name").isBlank() || password.isEmpty()) {
            return ok("message", "The name, email and password fields are required.");
        }
        if (userByEmail(email) != null) {
            return ok("message", "The email has already been taken.");
        }
        if (password.length() < 7) {
            return ok("message", "The password must be at least 7 characters.");
        }
        if (!password.equals(s(b, "password_confirmation"))) {
            return ok("message", "The password confirmation does not match.");
        }
        insert("users", "name", s(b, "name").trim(), "email", email, "password", password, "user_type_id", 2,
                "parent_type", i(b, "gender"), "avatar", "https://live.example/assets/img/avatar.png", "phone", s(b, "phone"),
                "facebookid", "", "edu_system_id", 0, "school_type", 0, "school", "", "country_id", i(b, "country"),
                "grade_id", null, "specialization", "", "followers", 0, "fav_subjects", new JsonArray(), "language", "ar");
        return ok("message", "Registered successfully. You can log in now.");
    }

    private Reply updateFavorites(JsonObject b) {
        JsonObject user = row("users", i(b, "user_id"));
        if (user == null) {
            return fail("Unknown user.");
        }
        JsonArray ids = new JsonArray();
        JsonElement asked = b.get("subjects_id");
        for (int id : asked != null && asked.isJsonArray() ? ints(asked.getAsJsonArray()) : List.<Integer>of()) {
            if (row("subjects", id) != null && !ids.contains(new JsonPrimitive(id))) {
                ids.add(id);
            }
        }
        user.add("fav_subjects", ids);
        return ok("success", true, "subjects", favorites(user));
    }

    private Reply addChild(JsonObject b) {
        if (row("users", i(b, "user_id")) == null) {
            return fail("Unknown user.");
        }
        if (s(b, "name").isBlank() || row("grades", i(b, "grade_id")) == null) {
            return fail("The name and grade fields are required.");
        }
        insert("children", "parent_id", i(b, "user_id"), "name", s(b, "name").trim(),
                "avatar", "https://live.example/assets/img/child.png", "grade_id", i(b, "grade_id"));
        return ok("success", true, "children", children(i(b, "user_id")));
    }

    private Reply updateUser(String what, JsonObject b) {
        JsonObject user = row("users", i(b, "user_id"));
        if (user == null) {
            return fail("Unknown user.");
        }
        switch (what) {
            case "update-curriculum":
                JsonObject grade = row("grades", i(b, "grade_id"));
                if (grade == null || !b.has("grade_id")) {
                    return fail("Unknown grade.");
                }
                user.addProperty("grade_id", i(grade, "id"));
                user.addProperty("language", s(b, "language"));
                return ok("success", true, "grade", curriculum(grade));
            case "update-profile":
                if (s(b, "name").isBlank()) {
                    return fail("The name field is required.");
                }
                user.addProperty("name", s(b, "name").trim());
                user.addProperty("phone", s(b, "phone"));
                user.addProperty("parent_type", i(b, "gender"));
                break;
            case "update-email": {
                String email = s(b, "email").trim();
                if (!s(user, "password").equals(s(b, "password"))) {
                    return fail("The password is incorrect.");
                }
                JsonObject owner = userByEmail(email);
                if (email.isEmpty() || (owner != null && owner != user)) {
                    return fail(email.isEmpty() ? "The email field is required." : "The email has already been taken.");
                }
                user.addProperty("email", email);
                break;
            }
            case "update-password":
                if (!s(user, "password").equals(s(b, "old_password"))) {
                    return fail("The old password is incorrect.");
                }
                if (s(b, "password").length() < 7) {
                    return fail("The password must be at least 7 characters.");
                }
                if (!s(b, "password").equals(s(b, "password_confirmation"))) {
                    return fail("The password confirmation does not match.");
                }
                user.addProperty("password", s(b, "password"));
                return ok("success", true);
            default:
                user.addProperty("edu_system_id", i(b, "edu_system_id"));
                user.addProperty("school_type", i(b, "school_type"));
                user.addProperty("school", s(b, "school"));
        }
        return ok("success", true, "user", userJson(user));
    }

    private List<JsonObject> questions(Map<String, String> q) {
        return sorted(rows("questions", x -> {
            JsonObject subject = row("subjects", i(x, "subject_id"));
            return (!q.containsKey("lesson_id") || i(x, "lesson_id") == num(q, "lesson_id"))
                    && (!q.containsKey("subject_id") || i(x, "subject_id") == num(q, "subject_id"))
                    && (!q.containsKey("grade_id") || i(subject, "grade_id") == num(q, "grade_id"))
                    && (!q.containsKey("country_id") || gradesOf(num(q, "country_id")).contains(row("grades", i(subject, "grade_id"))));
        }));
    }

    private Reply addQuestion(JsonObject b) {
        int lesson = i(b, "lesson_id");
        if (row("users", i(b, "user_id")) == null || row("subjects", i(b, "subject_id")) == null
                || (lesson != 0 && row("lessons", lesson) == null) || s(b, "question_text").isBlank()) {
            return error(422, "The user, subject and question text fields are required.");
        }
        JsonObject question = insert("questions", "user_id", i(b, "user_id"), "subject_id", i(b, "subject_id"),
                "lesson_id", lesson, "title", s(b, "question_text").trim(), "created_at", now());
        return ok("success", true, "id", question.get("id"));
    }

    private Reply addAnswer(int questionId, JsonObject b) {
        if (row("questions", questionId) == null) {
            return error(404, "Question not found.");
        }
        if (row("users", i(b, "user_id")) == null || s(b, "content").isBlank()) {
            return error(422, "The user and content fields are required.");
        }
        JsonObject answer = insert("answers", "question_id", questionId, "user_id", i(b, "user_id"),
                "text", s(b, "content").trim(), "created_at", now());
        return ok("success", true, "id", answer.get("id"));
    }

    private Reply edit(String table, int id, String key, String text) {
        JsonObject item = row(table, id);
        if (item == null || text.isBlank()) {
            return ok("edited", false);
        }
        item.addProperty(key, text.trim());
        return ok("edited", true);
    }

    private Reply userQuestions(int userId, Map<String, String> q) {
        if (row("users", userId) == null) {
            return fail("User not found.");
        }
        List<JsonObject> answered = sorted(rows("questions", x -> rows("answers", a -> i(a, "question_id") == i(x, "id")
                && i(a, "user_id") == userId).size() > 0));
        return paged(answered, num(q, "page"), q.containsKey("per_page") ? num(q, "per_page") : 30, x -> {
            JsonObject subject = row("subjects", i(x, "subject_id"));
            return obj("id", x.get("id"), "title", x.get("title"),
                    "answers", map(rows("answers", a -> i(a, "question_id") == i(x, "id") && i(a, "user_id") == userId), this::answerJson),
                    "subject", obj("name", subject.get("name"), "grade", row("grades", i(subject, "grade_id")).get("name")));
        });
    }

    private Reply userVideos(int userId, Map<String, String> q) {
        if (row("users", userId) == null) {
            return fail("User not found.");
        }
        return paged(rows("videos", "user_id", userId), num(q, "page"), q.containsKey("per_page") ? num(q, "per_page") : 30, v -> {
            JsonObject subject = row("subjects", i(row("units", i(row("lessons", i(v, "lesson_id")), "unit_id")), "subject_id"));
            return obj("id", String.valueOf(i(v, "id")), "slug", v.get("slug"), "videos", v.getAsJsonObject("parts").entrySet()
                    .stream().map(Map.Entry::getValue).collect(Collectors.toList()), "section_subject", obj("name", subject.get("name"),
                    "semester", obj("name", semesterName(subject), "grade", pick(row("grades", i(subject, "grade_id")), "name"))));
        });
    }

    private Reply toggleReaction(JsonObject b) {
        int post = i(b, "contentId");
        int user = i(b, "user_id");
        if (row("posts", post) == null || row("users", user) == null) {
            return error(404, "Post or user not found.");
        }
        if (delete("reactions", r -> i(r, "post_id") == post && i(r, "user_id") == user)) {
            return ok("removed", true);
        }
        insert("reactions", "post_id", post, "user_id", user, "reaction_type_id", b.has("type") ? i(b, "type") : 1);
        return ok("stored", true);
    }

    private Reply storePost(JsonObject b) {
        int type = i(b, "post_type_id");
        if (row("users", i(b, "user_id")) == null || type < 1 || type > 3 || s(b, "body").isBlank()) {
            return error(422, "The user, post type and body fields are required.");
        }
        JsonObject post = insert("posts", "user_id", i(b, "user_id"), "post_type_id", type, "body", s(b, "body").trim(),
                "image_url", null, "created_at", now());
        if (!s(b, "image").isEmpty()) {
            String name = "post-" + i(post, "id") + ".jpg";
            uploads.put(name, Base64.getMimeDecoder().decode(s(b, "image")));
            post.addProperty("image_url", name);
        }
        return ok("success", true, "id", post.get("id"));
    }

    // ---------------------------------------------------------------- JSON views of the data

    private JsonObject userJson(JsonObject u) {
        JsonObject grade = u.get("grade_id").isJsonNull() ? null : row("grades", i(u, "grade_id"));
        return obj("id", u.get("id"), "name", u.get("name"), "email", u.get("email"), "user_type_id", u.get("user_type_id"),
                "parent_type", u.get("parent_type"), "avatar", u.get("avatar"), "phone", u.get("phone"),
                "facebookid", u.get("facebookid"), "edu_system_id", u.get("edu_system_id"), "school_type", u.get("school_type"),
                "school", u.get("school"), "world_country", pick(row("countries", i(u, "country_id")), "id", "name"),
                "grade", grade == null ? null : curriculum(grade));
    }

    private JsonObject brief(int userId) {
        return pick(row("users", userId), "id", "name", "avatar");
    }

    private JsonObject curriculum(JsonObject grade) {
        JsonObject country = countryOf(grade);
        return obj("id", grade.get("id"), "name", grade.get("name"), "curriculum_id", country.get("id"),
                "curriculum_name", country.get("name"), "semesters", grade.getAsJsonArray("semesters").size());
    }

    private JsonObject lessonJson(JsonObject l) {
        return obj("id", l.get("id"), "name", l.get("name"), "month", l.get("month"),
                "videos_count", rows("videos", "lesson_id", i(l, "id")).size(), "lessons_count", l.get("lessons_count"), "hide", l.get("hide"));
    }

    private JsonObject lessonVideoJson(JsonObject v) {
        JsonObject user = row("users", i(v, "user_id"));
        JsonObject parts = new JsonObject();
        v.getAsJsonObject("parts").entrySet().forEach(e -> parts.add(e.getKey(), obj("url", e.getValue())));
        return obj("id", v.get("id"), "slug", v.get("slug"), "sort", v.get("sort"), "lessontype", v.get("lessontype"),
                "thumbnail", v.get("thumbnail"), "author_type_id", user.get("user_type_id"), "youtube", v.get("youtube"),
                "videos_list", parts, "user", pick(user, "id", "name", "avatar", "user_type_id"));
    }

    private JsonObject questionJson(JsonObject x) {
        JsonObject subject = row("subjects", i(x, "subject_id"));
        JsonObject lesson = row("lessons", i(x, "lesson_id"));
        return obj("id", x.get("id"), "title", x.get("title"), "created_at", x.get("created_at"), "user", brief(i(x, "user_id")),
                "subject", obj("id", subject.get("id"), "name", subject.get("name"), "semester", obj("name", semesterName(subject),
                        "grade", pick(row("grades", i(subject, "grade_id")), "id", "name"))),
                "lesson", lesson == null ? null : pick(lesson, "id", "name"),
                "answers", map(rows("answers", "question_id", i(x, "id")), this::answerJson));
    }

    private JsonObject answerJson(JsonObject a) {
        return obj("id", a.get("id"), "text", a.get("text"), "created_at", a.get("created_at"), "user", brief(i(a, "user_id")));
    }

    private JsonObject postJson(JsonObject p) {
        return obj("id", p.get("id"), "body", p.get("body"), "type", POST_TYPES[i(p, "post_type_id")], "image_url", p.get("image_url"),
                "created_at", p.get("created_at"), "user", brief(i(p, "user_id")),
                "reactions", map(rows("reactions", "post_id", i(p, "id")), this::reactionJson),
                "comments", map(sorted(rows("comments", "post_id", i(p, "id"))), this::commentJson));
    }

    private JsonObject reactionJson(JsonObject r) {
        return obj("id", r.get("id"), "content_type", "post", "reaction_type_id", r.get("reaction_type_id"), "user", brief(i(r, "user_id")));
    }

    private JsonObject commentJson(JsonObject c) {
        return obj("id", c.get("id"), "comment", c.get("comment"), "created_at", c.get("created_at"), "user", brief(i(c, "user_id")));
    }

    private List<JsonObject> favorites(JsonObject user) {
        return map(ints(user.getAsJsonArray("fav_subjects")), id -> {
            JsonObject subject = row("subjects", id);
            JsonObject grade = row("grades", i(subject, "grade_id"));
            return obj("id", id, "name", subject.get("name"), "thumb", subject.get("thumb"),
                    "grade_name", grade.get("name"), "curriculum_name", countryOf(grade).get("name"));
        });
    }

    private List<JsonObject> children(int parentId) {
        return map(rows("children", "parent_id", parentId), c -> obj("id", c.get("id"), "name", c.get("name"),
                "avatar", c.get("avatar"), "grade", pick(row("grades", i(c, "grade_id")), "id", "name", "semesters")));
    }

    private JsonObject profile(JsonObject u) {
        int id = i(u, "id");
        JsonObject grade = u.get("grade_id").isJsonNull() ? null : row("grades", i(u, "grade_id"));
        List<JsonObject> videos = rows("videos", "user_id", id);
        List<JsonObject> posts = sorted(rows("posts", "user_id", id));
        List<JsonObject> comments = rows("comments", "user_id", id);
        return obj("id", id, "type", USER_TYPES[i(u, "user_type_id")], "school", u.get("school"), "email", u.get("email"),
                "name", u.get("name"), "avatar", u.get("avatar"), "grade", grade == null ? "" : s(grade, "name"),
                "subjects", favorites(u).stream().map(f -> s(f, "name")).collect(Collectors.joining(", ")),
                "answers_count", rows("answers", "user_id", id).size(), "questions_count", rows("questions", "user_id", id).size(),
                "postCount", posts.size(), "commentsCount", comments.size(), "videosCount", videos.size(),
                "followersCount", u.get("followers"), "user_type_id", u.get("user_type_id"),
                "videos", obj("data", map(videos, v -> pick(v, "id", "slug", "thumbnail", "fahem"))),
                "posts", obj("data", map(posts, this::postJson)), "comments", obj("data", map(comments, this::commentJson)));
    }

    // ---------------------------------------------------------------- data helpers

    private List<JsonObject> rows(String table) {
        List<JsonObject> list = new ArrayList<>();
        db.getAsJsonArray(table).forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    private List<JsonObject> rows(String table, Predicate<JsonObject> filter) {
        return rows(table).stream().filter(filter).collect(Collectors.toList());
    }

    private List<JsonObject> rows(String table, String key, int value) {
        return rows(table, o -> i(o, key) == value);
    }

    private JsonObject row(String table, int id) {
        return rows(table, o -> o.has("id") && o.get("id").getAsInt() == id).stream().findFirst().orElse(null);
    }

    private JsonObject insert(String table, Object... keysAndValues) {
        int id = rows(table).stream().mapToInt(o -> i(o, "id")).max().orElse(0) + 1;
        JsonObject o = obj(keysAndValues);
        JsonObject row = obj("id", id);
        o.entrySet().forEach(e -> row.add(e.getKey(), e.getValue()));
        db.getAsJsonArray(table).add(row);
        return row;
    }

    private boolean delete(String table, Predicate<JsonObject> filter) {
        JsonArray array = db.getAsJsonArray(table);
        int before = array.size();
        for (int k = array.size() - 1; k >= 0; k--) {
            if (filter.test(array.get(k).getAsJsonObject())) {
                array.remove(k);
            }
        }
        return array.size() < before;
    }

    private JsonObject userByEmail(String email) {
        return rows("users", u -> s(u, "email").equalsIgnoreCase(email.trim())).stream().findFirst().orElse(null);
    }

    private List<JsonObject> gradesOf(int countryId) {
        List<JsonObject> grades = new ArrayList<>();
        rows("stages", "country_id", countryId).forEach(s -> ints(s.getAsJsonArray("grades")).forEach(g -> grades.add(row("grades", g))));
        return grades;
    }

    private JsonObject countryOf(JsonObject grade) {
        JsonObject stage = rows("stages", s -> ints(s.getAsJsonArray("grades")).contains(i(grade, "id"))).get(0);
        return row("countries", i(stage, "country_id"));
    }

    private String semesterName(JsonObject subject) {
        JsonArray semesters = row("grades", i(subject, "grade_id")).getAsJsonArray("semesters");
        return s(semesters.get(Math.max(0, Math.min(semesters.size(), i(subject, "semester")) - 1)).getAsJsonObject(), "name");
    }

    private int fahemt(JsonObject user) {
        return rows("videos", "user_id", i(user, "id")).stream().mapToInt(v -> i(v, "fahem")).sum();
    }

    /** Newest first. */
    private static List<JsonObject> sorted(List<JsonObject> list) {
        list.sort(Comparator.comparing((JsonObject o) -> s(o, "created_at")).thenComparingInt(o -> i(o, "id")).reversed());
        return list;
    }

    private static Reply paged(List<JsonObject> items, int page, int perPage, Function<JsonObject, JsonObject> view) {
        return ok("success", true, "data", page(items, page, perPage, view));
    }

    /** The Laravel-like page wrapper (pages start at 1). */
    private static JsonObject page(List<JsonObject> items, int page, int perPage, Function<JsonObject, JsonObject> view) {
        page = Math.max(1, page);
        perPage = perPage < 1 ? QNA_PER_PAGE : perPage;
        int total = items.size();
        int from = Math.min(total, (page - 1) * perPage);
        return obj("total", total, "per_page", perPage, "current_page", page, "last_page", Math.max(1, (total + perPage - 1) / perPage),
                "data", map(items.subList(from, Math.min(total, from + perPage)), view));
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new java.util.Date());
    }

    // ---------------------------------------------------------------- Firebase and files

    private Reply firebase(String method, String path, byte[] in) {
        if (!path.endsWith(".json")) {
            return error(404, "Not found");
        }
        // Only the path is read here, so REST query parameters such as orderBy, limitToFirst,
        // shallow or auth are ignored and a GET always returns the whole node, whereas the
        // Realtime Database applies them.
        List<String> keys = new ArrayList<>(List.of(path.substring(0, path.length() - 5).split("/")));
        keys.removeIf(String::isEmpty);
        if (method.equals("GET")) {
            JsonElement node = db.get("firebase");
            for (String key : keys) {
                node = child(node, key);
            }
            return json(200, node == null ? JsonNull.INSTANCE : node);
        }
        // POST, PATCH and DELETE, which the Realtime Database REST API accepts, get a 405 here.
        if (!method.equals("PUT")) {
            return error(405, "Method not allowed");
        }
        JsonElement value = JsonParser.parseString(new String(in, UTF_8));
        if (keys.isEmpty()) {
            db.add("firebase", value);
            return json(200, value);
        }
        JsonElement node = db.get("firebase");
        for (String key : keys.subList(0, keys.size() - 1)) {
            JsonElement next = child(node, key);
            if (next == null || !(next.isJsonObject() || next.isJsonArray())) {
                next = new JsonObject();
                set(node, key, next);
            }
            node = next;
        }
        set(node, keys.get(keys.size() - 1), value);
        return json(200, value);
    }

    private static JsonElement child(JsonElement node, String key) {
        if (node != null && node.isJsonObject()) {
            return node.getAsJsonObject().get(key);
        }
        if (node != null && node.isJsonArray() && key.matches("\\d+") && Integer.parseInt(key) < node.getAsJsonArray().size()) {
            return node.getAsJsonArray().get(Integer.parseInt(key));
        }
        return null;
    }

    private static void set(JsonElement node, String key, JsonElement value) {
        if (node.isJsonArray() && key.matches("\\d+") && Integer.parseInt(key) < node.getAsJsonArray().size()) {
            node.getAsJsonArray().set(Integer.parseInt(key), value);
        } else if (node.isJsonObject()) {
            // A PUT of null stores an explicit null entry here, so a GET of the parent still lists
            // the key, whereas the Realtime Database deletes that node.
            node.getAsJsonObject().add(key, value);
        } else {
            // Under an array, a non-numeric key or an index at or past its end lands here, and
            // handle turns the exception into a 500, whereas the Realtime Database keeps arrays as
            // keyed objects and accepts such writes.
            throw new IllegalArgumentException("cannot write below " + key);
        }
    }

    /** Storage: /<Subscription_ID>/<file name> for the files that the tree lists under pdf/<Pdf_File>. */
    private Reply storage(String path) {
        // Firebase Storage returns the stored object's own bytes with its stored content type, but
        // here the lookup reads the data tree, and every match gets a generated one-page PDF
        // showing the file name.
        String[] parts = path.replaceFirst("^/", "").split("/", 2);
        JsonObject tree = db.getAsJsonObject("firebase");
        for (JsonElement service : tree.getAsJsonArray("PremiumServices")) {
            JsonElement files = child(tree.get("pdf"), String.valueOf(i(service.getAsJsonObject(), "Pdf_File")));
            if (parts.length == 2 && s(service.getAsJsonObject(), "Subscription_ID").equals(parts[0])
                    && files != null && files.isJsonArray() && files.getAsJsonArray().contains(new JsonPrimitive(parts[1]))) {
                return new Reply(200, "application/pdf", pdf(parts[1]));
            }
        }
        return error(404, "No such file.");
    }

    /** Images and books that the data names (and uploaded post images). */
    private Reply file(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (uploads.containsKey(name)) {
            return new Reply(200, "image/jpeg", uploads.get(name));
        }
        String data = db.toString();
        if (path.startsWith("/books/") && data.contains(path)) {
            return new Reply(200, "application/pdf", pdf(name));
        }
        if (path.startsWith("/assets/img/") && (data.contains(path) || data.contains("\"" + name + "\""))) {
            return new Reply(200, "image/png", png(name));
        }
        return error(404, "No such file.");
    }

    /** A one-page PDF showing the given title. */
    private static byte[] pdf(String title) {
        String content = "BT /F1 18 Tf 72 720 Td (" + title.replaceAll("[^ -~]|[()\\\\]", "?") + ") Tj ET";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int k = 0; k < objects.length; k++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(k + 1).append(" 0 obj\n").append(objects[k]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(US_ASCII);
    }

    /** A 32x32 PNG of one colour taken from the name. */
    private static byte[] png(String name) {
        int size = 32;
        int rgb = name.hashCode() | 0x404040;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int k = 0; k < raw.length; k++) {
            int x = k % (1 + size * 3);
            raw[k] = x == 0 ? 0 : (byte) (rgb >> (16 - 8 * ((x - 1) % 3)));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 2, 0, 0, 0}).array());
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(idat)) {
            deflater.write(raw);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(US_ASCII));
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(type.getBytes(US_ASCII));
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---------------------------------------------------------------- request and JSON helpers

    /** Query pairs; tolerates empty pairs ("&&"). */
    private static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return map;
    }

    /** A JSON object body, or form fields. */
    private static JsonObject body(byte[] in) {
        String text = new String(in, UTF_8).trim();
        if (text.startsWith("{")) {
            return JsonParser.parseString(text).getAsJsonObject();
        }
        JsonObject o = new JsonObject();
        query(text).forEach(o::addProperty);
        return o;
    }

    private static int num(Map<String, String> q, String key) {
        return num(q.getOrDefault(key, ""));
    }

    private static int num(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static int i(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || !e.isJsonPrimitive()) {
            return 0;
        }
        return e.getAsJsonPrimitive().isNumber() ? e.getAsInt() : num(e.getAsString());
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static List<Integer> ints(JsonArray array) {
        List<Integer> list = new ArrayList<>();
        array.forEach(e -> list.add(e.getAsInt()));
        return list;
    }

    private static <T> List<JsonObject> map(Collection<T> items, Function<T, JsonObject> view) {
        return items.stream().map(view).collect(Collectors.toList());
    }

    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject copy = new JsonObject();
        for (String key : keys) {
            copy.add(key, o.get(key) == null ? JsonNull.INSTANCE : o.get(key).deepCopy());
        }
        return copy;
    }

    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < keysAndValues.length; k += 2) {
            o.add((String) keysAndValues[k], tree(keysAndValues[k + 1]));
        }
        return o;
    }

    private static JsonElement tree(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof JsonElement) {
            return ((JsonElement) value).deepCopy();
        }
        if (value instanceof Collection) {
            JsonArray array = new JsonArray();
            ((Collection<?>) value).forEach(v -> array.add(tree(v)));
            return array;
        }
        if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        }
        return value instanceof Boolean ? new JsonPrimitive((Boolean) value) : new JsonPrimitive(value.toString());
    }

    private static Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8", body.toString().getBytes(UTF_8));
    }

    private static Reply ok(Object... keysAndValues) {
        return json(200, obj(keysAndValues));
    }

    /** A 200 reply with success false, for callers that read success. */
    private static Reply fail(String message) {
        return ok("success", false, "message", message);
    }

    private static Reply error(int status, String message) {
        return json(status, obj("success", false, "message", message));
    }
}
