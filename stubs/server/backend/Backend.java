/*
 * Stand-in for the app's backend (its /app_ctrl/ web service on every host name the app calls, and
 * the Vimeo player config), for tests only. One small HTTPS server on port 443 that keeps its data
 * in memory, seeded from stubs/server/data/seed.json, and serves the files in stubs/server/files.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {
    private static final String FILES_URL = "https://www.learning-portal.example/files/";
    private static final String PLAYER_FILES_URL = "https://player.vimeo.com/files/";
    /** Calls the app makes without a user_token; every other call needs a valid one. */
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList("user_login", "get_otp", "register",
            "forget_password_change", "change_password", "get_courses", "get_course_amount", "slider_images"));
    private static final Map<String, Call> CALLS = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Object LOCK = new Object();
    private static HttpsServer server;
    private static JsonObject db;

    private interface Call {
        JsonObject run(Map<String, String> p, JsonObject user);
    }

    private Backend() {
    }

    /** Starts the server once (later calls return at once); its threads are daemons. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        reset();
        try {
            char[] password = System.getProperty("stub.keystore.password", "changeit").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub/server.p12"))) {
                keys.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            s.setHttpsConfigurator(new HttpsConfigurator(tls));
            s.createContext("/", Backend::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stub");
                t.setDaemon(true);
                return t;
            }));
            // the dispatcher thread takes its daemon flag from the thread that starts the server
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start on 127.0.0.1:443", e);
        }
    }

    /** Stops the server, as a network that is down; start() starts it again. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Reloads the seed data: users, purchases, attempts and class views go back to the seed. */
    public static void reset() {
        String path = System.getProperty("stub.data", "stubs/server/data/seed.json");
        try (Reader in = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            JsonObject seed = JsonParser.parseReader(in).getAsJsonObject();
            synchronized (LOCK) {
                db = seed;
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + path, e);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/app_ctrl/")) {
                String answer = call(path.substring("/app_ctrl/".length()), form(ex.getRequestBody())).toString();
                send(ex, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("/video/[^/]+/config")) {
                JsonObject config = config(path.split("/")[2]);
                send(ex, config == null ? 404 : 200, "application/json; charset=utf-8",
                        (config == null ? "{\"message\":\"Video not found\"}" : config.toString()).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/") && file(path.substring("/files/".length())) != null) {
                String name = path.substring("/files/".length());
                send(ex, 200, contentType(name), Files.readAllBytes(file(name)));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static JsonObject call(String name, Map<String, String> p) {
        Call call = CALLS.get(name);
        if (call == null) {
            return fail("Unknown request " + name);
        }
        synchronized (LOCK) {
            JsonObject user = OPEN.contains(name) ? null : tokenUser(p);
            if (!OPEN.contains(name) && user == null) {
                return fail("Authentication Failed");
            }
            return call.run(p, user);
        }
    }

    /** The user whose token came in, or null (also when a user_id sent with it is another's). */
    private static JsonObject tokenUser(Map<String, String> p) {
        String token = p.get("user_token");
        JsonObject user = token == null || token.isEmpty() ? null : find("users", "token", token);
        return user == null || (p.containsKey("user_id") && !s(user, "id").equals(p.get("user_id"))) ? null : user;
    }

    static {
        CALLS.put("user_login", (p, u) -> {
            JsonObject user = userByEmail(p.get("email"));
            if (user == null || !s(user, "password").equals(p.get("password"))) {
                return fail("Invalid email or password");
            }
            user.addProperty("token", token());
            return userReply(user, true);
        });
        CALLS.put("get_otp", (p, u) -> {
            if (userByEmail(p.get("email")) != null) {
                return fail("Email already registered");
            }
            String otp = String.format("%06d", RANDOM.nextInt(1000000));
            // stands for the SMS that the user would receive
            System.out.println("OTP for " + p.get("mob") + ": " + otp);
            return ok("otp", otp, "message", "OTP generated for " + p.get("mob"));
        });
        CALLS.put("register", (p, u) -> {
            JsonObject course = find("courses", "id", p.get("course_id"));
            String error = p.get("otp") == null || !p.get("otp").equals(p.get("enterdotp")) ? ""
                    : userByEmail(p.get("email")) != null ? "Email already registered" : course == null ? "Invalid course" : null;
            if (error != null) {
                JsonObject answer = fail(error.isEmpty() ? "OTP Verification Failed" : error);
                answer.addProperty("error_message", error);
                return answer;
            }
            JsonObject user = obj("id", String.valueOf(table("users").size() + 1), "name", p.get("username"),
                    "mobile", p.get("mob"), "email", p.get("email"), "password", p.get("password"),
                    "location", p.get("location"), "token", token());
            table("users").add(user);
            subscribe(user, course, p.get("type"));
            return userReply(user, false);
        });
        CALLS.put("forget_password_change", (p, u) -> {
            JsonObject user = userByEmail(p.get("email"));
            return user == null ? fail("Email not registered") : setPassword(user, p.get("password"));
        });
        CALLS.put("change_password", (p, u) -> {
            JsonObject user = find("users", "id", p.get("user_id"));
            return user == null ? fail("User not found")
                    : !s(user, "password").equals(p.get("oldpassword")) ? fail("Old password is incorrect")
                    : !String.valueOf(p.get("new_password")).equals(p.get("confirm_passwod")) ? fail("Passwords do not match")
                    : setPassword(user, p.get("new_password"));
        });
        CALLS.put("edit_profile", (p, u) -> {
            JsonObject course = find("courses", "id", p.get("course_id"));
            JsonObject other = userByEmail(p.get("email"));
            if (course == null || (other != null && other != u)) {
                return fail(course == null ? "Invalid course" : "Email already registered");
            }
            for (String[] f : new String[][]{{"name", "name"}, {"mobile", "mob"}, {"email", "email"}, {"location", "location"}}) {
                u.addProperty(f[0], p.get(f[1]));
            }
            subscribe(u, course, p.get("type"));
            return ok("message", "Profile updated successfully");
        });
        CALLS.put("get_profile", (p, u) -> ok("data", obj("user_name", s(u, "name"), "user_mobile", s(u, "mobile"),
                "user_email", s(u, "email"), "location", s(u, "location"), "course_name", s(course(u), "name"))));
        CALLS.put("get_courses", (p, u) -> list(map(where("courses", null, null), c -> obj("course_id", s(c, "id"),
                "course_name", s(c, "name"), "duration", s(c, "duration"), "fee", s(c, "fee"), "offerfee", s(c, "offerfee")))));
        CALLS.put("get_selected_courses", (p, u) -> {
            JsonObject course = course(u);
            return list(course == null ? new ArrayList<>() : Arrays.asList(obj("course_id", s(course, "id"),
                    "course_name", s(course, "name"), "type", subscription(u, s(course, "id")).equals("1") ? "1" : "0")));
        });
        CALLS.put("get_all_subscriptions", (p, u) -> list(map(where("subscriptions", "user_id", s(u, "id")), r -> obj(
                "course_id", s(r, "course_id"), "course_name", s(find("courses", "id", s(r, "course_id")), "name"),
                "amount", s(r, "amount"), "exp_date", s(r, "exp_date"), "purchase_date", s(r, "purchase_date"), "type", s(r, "type")))));
        CALLS.put("get_purchase_history", (p, u) -> list(map(where("purchases", "user_id", s(u, "id")), r -> obj(
                "course_name", s(find("courses", "id", s(r, "course_id")), "name"),
                "purchase_date", s(r, "purchase_date"), "price", s(r, "price")))));
        CALLS.put("get_course_amount", (p, u) -> {
            JsonObject course = find("courses", "id", p.get("course_id"));
            return course == null ? fail("Invalid course") : ok("course_name", s(course, "name"), "course_price", s(course, "offerfee"));
        });
        CALLS.put("slider_images", (p, u) -> {
            JsonArray images = new JsonArray();
            for (JsonElement e : table("slider")) {
                images.add(obj("images", FILES_URL + e.getAsString()));
            }
            return ok("data", images, "banner_image", FILES_URL + db.get("banner").getAsString());
        });
        CALLS.put("getvideodashboard", (p, u) -> list(map(subtopicsOfCourse(s(u, "course_id")), t -> obj(
                "videourl", s(t, "video"), "class_id", s(t, "id"), "v_sub_topic_name", s(t, "name")))));
        CALLS.put("get_study_meterials", (p, u) -> list(map(where("materials", null, null).stream().filter(m ->
                s(up(m, "subject_id", "subjects"), "course_id").equals(s(u, "course_id"))).collect(Collectors.toList()),
                m -> obj("subject_name", s(up(m, "subject_id", "subjects"), "name"), "materialpdf", FILES_URL + s(m, "file")))));
        CALLS.put("get_course_subjects", (p, u) -> list(map(where("subjects", "course_id", p.get("course_id")),
                r -> obj("id", s(r, "id"), "subject", s(r, "name"))), "course_id", p.get("course_id")));
        CALLS.put("get_top_classes", (p, u) -> list(map(where("classes", "subject_id", p.get("course_id")),
                r -> obj("class_id", s(r, "id"), "class_name", s(r, "name")))));
        CALLS.put("get_classes_type", (p, u) -> list(find("classes", "id", p.get("class_id")) == null ? new ArrayList<>()
                : map(where("class_types", null, null), r -> obj("id", s(r, "id"), "class_type", s(r, "name")))));
        CALLS.put("get_theory_chapters", (p, u) -> list(map(where("chapters", "class_id", p.get("class_id")).stream()
                .filter(c -> s(c, "class_type_id").equals(p.get("class_type_id"))).collect(Collectors.toList()),
                c -> obj("chapter_id", s(c, "id"), "chapter_name", s(c, "name"))), "class_id", p.get("class_id"),
                "class_name", s(find("classes", "id", p.get("class_id")), "name"), "class_type_id", p.get("class_type_id")));
        CALLS.put("get_theory_chapter_topics", (p, u) -> {
            JsonObject chapter = find("chapters", "id", p.get("chapter_id"));
            // the chapter's topics, when it is one of the class that is asked for
            List<JsonObject> topics = s(chapter, "class_id").equals(p.get("class_id"))
                    ? where("topics", "chapter_id", p.get("chapter_id")) : new ArrayList<>();
            return list(map(topics, t -> obj("topic_id", s(t, "id"), "topic_name", s(t, "name"))),
                    "class_id", s(chapter, "class_id"), "class_name", s(up(chapter, "class_id", "classes"), "name"),
                    "class_type_id", s(chapter, "class_type_id"), "chapter_id", p.get("chapter_id"));
        });
        CALLS.put("get_all_subtopics", (p, u) -> list(map(where("subtopics", "topic_id", p.get("topic_id")), t -> obj(
                "sub_topic_id", s(t, "id"), "class_id", s(classOf(t), "id"), "sub_topic_name", s(t, "name")))));
        CALLS.put("get_subtopic", (p, u) -> {
            JsonObject sub = find("subtopics", "id", p.get("sub_topic_id"));
            if (sub == null) {
                return fail("No data found");
            }
            JsonObject topic = up(sub, "topic_id", "topics"), chapter = up(topic, "chapter_id", "chapters");
            table("views").add(obj("user_id", s(u, "id"), "class_name", s(classOf(sub), "name"),
                    "subject", s(up(classOf(sub), "subject_id", "subjects"), "name"), "chapter", s(chapter, "name"),
                    "topic", s(topic, "name"), "date", LocalDate.now().toString()));
            return ok("data", obj("class_id", s(classOf(sub), "id"), "videourl", s(sub, "video"), "discription", s(sub, "description")));
        });
        CALLS.put("video_download", (p, u) -> {
            JsonObject sub = find("subtopics", "id", p.get("sub_topic_id"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : sub == null || !db.getAsJsonObject("videos").has(s(sub, "video")) ? new JsonArray()
                    : db.getAsJsonObject("videos").getAsJsonArray(s(sub, "video"))) {
                String name = s(e.getAsJsonObject(), "file");
                rows.add(obj("quality", s(e.getAsJsonObject(), "quality"), "size", size(file(name)), "url", FILES_URL + name));
            }
            return list(rows);
        });
        CALLS.put("get_class_history", (p, u) -> list(map(where("views", "user_id", s(u, "id")), v -> obj("class_name",
                s(v, "class_name"), "subject", s(v, "subject"), "chapter", s(v, "chapter"), "topic", s(v, "topic"), "date", s(v, "date")))));
        CALLS.put("get_all_mock_test", (p, u) -> list(map(where("mock_tests", "class_id", p.get("sub_id")),
                t -> obj("test_id", s(t, "id"), "chapter_name", s(t, "name")))));
        CALLS.put("get_online_exams", (p, u) -> list(map(where("exams", "class_id", p.get("sub_id")), t -> {
            boolean taken = attempts("exams", u).stream().anyMatch(a -> s(a, "test_id").equals(s(t, "id")));
            return obj("test_id", s(t, "id"), "test_name", s(t, "name"), "negative_mark", s(t, "negative_mark"),
                    "published_date", s(t, "published_date"), "number_of_questions", String.valueOf(t.getAsJsonArray("questions").size()),
                    "time", s(t, "time"), "exam_status", taken ? "0" : "1", "button_text", taken ? "Attended" : "Start");
        })));
        for (String[] kind : new String[][]{{"mock_tests", "test_id", "get_my_mock_test", "submit_mocktest", "get_test_history"},
                {"exams", "id", "get_exam", "submit_exam", "get_exam_history"}}) {
            CALLS.put(kind[2], (p, u) -> paper(find(kind[0], "id", p.get(kind[1]))));
            CALLS.put(kind[3], (p, u) -> submit(kind[0], find(kind[0], "id", p.get(kind[1])), p, u));
            CALLS.put(kind[4], (p, u) -> list(map(attempts(kind[0], u), a -> obj("test_id", s(a, "test_id"),
                    "test_name", s(find(kind[0], "id", s(a, "test_id")), "name"), "date", s(a, "date"), "time", s(a, "time")))));
            CALLS.put(kind[4] + "_details", (p, u) -> details(kind[0], p.get("test_id"), u));
        }
    }

    // ---- tests and exams: answers are the option letters "a".."d" the app sends, "" when skipped

    private static JsonObject paper(JsonObject test) {
        if (test == null) {
            return fail("Test not found");
        }
        String[] time = s(test, "time").split(":");
        return ok("totalhour", String.valueOf(Integer.parseInt(time[0])), "minute", String.valueOf(Integer.parseInt(time[1])),
                "sec", String.valueOf(Integer.parseInt(time[2])), "data", array(map(questions(test), q -> obj("question_id", s(q, "id"),
                        "question", s(q, "question"), "option1", option(q, 0), "option2", option(q, 1), "option3", option(q, 2),
                        "option4", option(q, 3), "mark", s(q, "mark")))));
    }

    private static JsonObject submit(String table, JsonObject test, Map<String, String> p, JsonObject user) {
        if (test == null) {
            return fail("Test not found");
        }
        Map<String, String> chosen = new HashMap<>();
        try {
            for (JsonElement e : JsonParser.parseString(String.valueOf(p.get("answers"))).getAsJsonArray()) {
                chosen.put(s(e.getAsJsonObject(), "question_id"), s(e.getAsJsonObject(), "option"));
            }
        } catch (RuntimeException e) {
            return fail("Invalid answers");
        }
        JsonObject answers = new JsonObject();
        for (JsonObject q : questions(test)) {
            answers.addProperty(s(q, "id"), chosen.containsKey(s(q, "id")) ? chosen.get(s(q, "id")) : "");
        }
        JsonObject attempt = obj("kind", table, "user_id", s(user, "id"), "test_id", s(test, "id"), "date", LocalDate.now().toString(),
                "time", p.get("time_value") == null ? "" : p.get("time_value"));
        attempt.add("answers", answers);
        table("attempts").add(attempt);
        JsonObject score = score(test, answers);
        return ok("yourscore", s(score, "score"), "totalscore", s(score, "total"), "no_of_qstins", s(score, "count"), "attended", s(score, "attended"));
    }

    /** Right answers earn their mark, wrong ones cost the test's negative_mark (none for mock tests), skipped ones nothing. */
    private static JsonObject score(JsonObject test, JsonObject answers) {
        BigDecimal total = BigDecimal.ZERO, score = BigDecimal.ZERO;
        BigDecimal negative = new BigDecimal(test.has("negative_mark") ? s(test, "negative_mark") : "0");
        int attended = 0;
        for (JsonObject q : questions(test)) {
            String given = s(answers, s(q, "id"));
            total = total.add(new BigDecimal(s(q, "mark")));
            if (!given.isEmpty()) {
                attended++;
                score = given.equals(s(q, "answer")) ? score.add(new BigDecimal(s(q, "mark"))) : score.subtract(negative);
            }
        }
        return obj("score", num(score), "total", num(total), "count", String.valueOf(questions(test).size()), "attended", String.valueOf(attended));
    }

    /** The user's latest attempt at the test, question by question. */
    private static JsonObject details(String table, String testId, JsonObject user) {
        List<JsonObject> mine = attempts(table, user).stream().filter(a -> s(a, "test_id").equals(testId)).collect(Collectors.toList());
        JsonObject test = find(table, "id", testId);
        if (mine.isEmpty() || test == null) {
            return fail("No data found");
        }
        JsonObject answers = mine.get(mine.size() - 1).getAsJsonObject("answers"), score = score(test, answers);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject q : questions(test)) {
            rows.add(obj("qstnno", String.valueOf(rows.size() + 1), "qstn", s(q, "question"), "option1", option(q, 0),
                    "option2", option(q, 1), "option3", option(q, 2), "option4", option(q, 3),
                    "original_answer", s(q, "answer"), "my_answer", s(answers, s(q, "id"))));
        }
        return ok("total_score", s(score, "total"), "score", s(score, "score"), "total_qns", s(score, "count"),
                "attended_qns", s(score, "attended"), "data", array(rows));
    }

    private static List<JsonObject> attempts(String table, JsonObject user) {
        return where("attempts", "user_id", s(user, "id")).stream().filter(a -> s(a, "kind").equals(table)).collect(Collectors.toList());
    }

    private static List<JsonObject> questions(JsonObject test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : test.getAsJsonArray("questions")) {
            out.add(find("questions", "id", id.getAsString()));
        }
        return out;
    }

    private static String option(JsonObject question, int i) {
        return question.getAsJsonArray("options").get(i).getAsString();
    }

    // ---- users, courses and the catalogue

    private static JsonObject userByEmail(String email) {
        return where("users", null, null).stream().filter(u -> s(u, "email").equalsIgnoreCase(String.valueOf(email))).findFirst().orElse(null);
    }

    /** The user's fields as login (with course_name) and register answer them, with the new token. */
    private static JsonObject userReply(JsonObject user, boolean withCourseName) {
        JsonObject a = ok("user_id", s(user, "id"), "user_name", s(user, "name"), "user_mobile", s(user, "mobile"),
                "user_email", s(user, "email"), "course_id", s(user, "course_id"), "location", s(user, "location"));
        if (withCourseName) {
            a.addProperty("course_name", s(course(user), "name"));
        }
        a.addProperty("user_token", s(user, "token"));
        return a;
    }

    private static JsonObject setPassword(JsonObject user, String password) {
        user.addProperty("password", password);
        return ok("message", "Password changed successfully");
    }

    private static JsonObject course(JsonObject user) {
        return up(user, "course_id", "courses");
    }

    /** The type ("1" paid, "0" free) of the user's subscription to the course, "" if none. */
    private static String subscription(JsonObject user, String courseId) {
        return where("subscriptions", "user_id", s(user, "id")).stream().filter(r -> s(r, "course_id").equals(courseId))
                .map(r -> s(r, "type")).findFirst().orElse("");
    }

    /** Makes the course the user's own; paid ("1") adds a purchase and a subscription until the course's duration ends. */
    private static void subscribe(JsonObject user, JsonObject course, String type) {
        String paid = "1".equals(type) ? "1" : "0", today = LocalDate.now().toString(), fee = s(course, "offerfee");
        user.addProperty("course_id", s(course, "id"));
        for (Iterator<JsonElement> it = table("subscriptions").iterator(); it.hasNext(); ) {
            JsonObject r = it.next().getAsJsonObject();
            if (s(r, "user_id").equals(s(user, "id")) && s(r, "course_id").equals(s(course, "id"))) {
                it.remove();
            }
        }
        if (paid.equals("1")) {
            table("purchases").add(obj("user_id", s(user, "id"), "course_id", s(course, "id"), "price", fee, "purchase_date", today));
        }
        int months = Integer.parseInt(s(course, "duration").replaceAll("\\D.*", ""));
        table("subscriptions").add(obj("user_id", s(user, "id"), "course_id", s(course, "id"), "amount", fee, "purchase_date", today,
                "exp_date", paid.equals("1") ? LocalDate.now().plusMonths(months).toString() : "", "type", paid));
    }

    private static JsonObject classOf(JsonObject subtopic) {
        return up(up(up(subtopic, "topic_id", "topics"), "chapter_id", "chapters"), "class_id", "classes");
    }

    private static List<JsonObject> subtopicsOfCourse(String courseId) {
        return where("subtopics", null, null).stream()
                .filter(t -> s(up(classOf(t), "subject_id", "subjects"), "course_id").equals(courseId)).collect(Collectors.toList());
    }

    /**
     * Vimeo's player config carries many more fields. This stub's answer holds only
     * request.files.progressive, and each entry has just its quality and a url under the player
     * files address.
     */
    private static JsonObject config(String videoId) {
        synchronized (LOCK) {
            if (!db.getAsJsonObject("videos").has(videoId)) {
                return null;
            }
            JsonArray progressive = new JsonArray();
            for (JsonElement e : db.getAsJsonObject("videos").getAsJsonArray(videoId)) {
                progressive.add(obj("quality", s(e.getAsJsonObject(), "quality"), "url", PLAYER_FILES_URL + s(e.getAsJsonObject(), "file")));
            }
            return obj("request", obj("files", obj("progressive", progressive)));
        }
    }

    // ---- small helpers over the data

    private static JsonArray table(String name) {
        return db.getAsJsonArray(name);
    }

    /** Rows of the table whose key holds the value (all rows for a null key). */
    private static List<JsonObject> where(String table, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(table)) {
            if (key == null || s(e.getAsJsonObject(), key).equals(value)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static JsonObject find(String table, String key, String value) {
        List<JsonObject> rows = where(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The row of the table that row's key points at. */
    private static JsonObject up(JsonObject row, String key, String table) {
        return row == null ? null : find(table, "id", s(row, key));
    }

    private static String s(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static List<JsonObject> map(List<JsonObject> rows, java.util.function.Function<JsonObject, JsonObject> f) {
        return rows.stream().map(f).collect(Collectors.toList());
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return out;
    }

    /** A JSON object of key/value pairs: strings, or JSON elements. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1]
                    : kv[i + 1] == null ? new JsonPrimitive("") : new JsonPrimitive(String.valueOf(kv[i + 1])));
        }
        return o;
    }

    /** A reply with "status": true first, then the pairs. */
    private static JsonObject ok(Object... kv) {
        JsonObject a = new JsonObject();
        a.addProperty("status", true);
        obj(kv).entrySet().forEach(e -> a.add(e.getKey(), e.getValue()));
        return a;
    }

    private static JsonObject fail(String message) {
        return obj("status", new JsonPrimitive(false), "message", message);
    }

    /** The extra pairs and the rows as "data", or status false with "No data found" when there are no rows. */
    private static JsonObject list(List<JsonObject> rows, Object... extra) {
        JsonObject a = rows.isEmpty() ? fail("No data found") : ok(extra);
        if (!rows.isEmpty()) {
            a.add("data", array(rows));
        }
        return a;
    }

    private static String num(BigDecimal d) {
        return d.signum() == 0 ? "0" : d.stripTrailingZeros().toPlainString();
    }

    private static String token() {
        byte[] b = new byte[20];
        RANDOM.nextBytes(b);
        StringBuilder hex = new StringBuilder();
        for (byte x : b) {
            hex.append(String.format("%02x", x));
        }
        return hex.toString();
    }

    // ---- HTTP and files

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        Map<String, String> p = new HashMap<>();
        for (String pair : new String(body.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (!kv[0].isEmpty()) {
                p.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return p;
    }

    /** A served file by its plain name, or null. */
    private static Path file(String name) {
        Path dir = Paths.get(System.getProperty("stub.files", "stubs/server/files"));
        return name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")
                || !Files.isRegularFile(dir.resolve(name)) ? null : dir.resolve(name);
    }

    private static String size(Path file) {
        try {
            long b = Files.size(file);
            return b < 1024 ? b + " B" : b < 1024 * 1024 ? String.format(Locale.US, "%.1f KB", b / 1024.0)
                    : String.format(Locale.US, "%.1f MB", b / (1024.0 * 1024));
        } catch (IOException | RuntimeException e) {
            return "0 B";
        }
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        return ext.equals("png") ? "image/png" : ext.equals("pdf") ? "application/pdf" : ext.equals("mp4") ? "video/mp4" : "application/octet-stream";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
