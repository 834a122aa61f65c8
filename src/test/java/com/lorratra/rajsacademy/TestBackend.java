package com.lorratra.rajsacademy;

import android.content.Intent;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.lorratra.rajsacademy.webservice.SharedPrefManager;
import com.lorratra.rajsacademy.webservice.User;
import com.lorratra.rajsacademy.webservice.VolleySingleton;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import backend.Backend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The backend stand-in for tests: started once in the test JVM, its data reseeded and the app's
 * stored login forgotten for each test; logins stored the way the app stores them; and waits for
 * Volley's answers, which reach the main looper.
 */
public final class TestBackend {
    public static final String EMAIL = "student@academy.example";
    public static final String PASSWORD = "student123";

    private TestBackend() {
    }

    /** Starts the backend once, reseeds it, and points SharedPrefManager at this test's application. */
    public static void fresh() throws Exception {
        // reset follows start on every call, so each test begins from the seed data whatever
        // earlier tests wrote.
        Backend.start();
        Backend.reset();
        // SharedPrefManager keeps the first context that it is given for the life of the process.
        Field instance = SharedPrefManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // A static field, so the receiver is null. The next getInstatnce call then builds the
        // manager anew on this test's application.
        instance.set(null, null);
        // an earlier test's requests still in flight must not answer into this one (a refused
        // token's answer would log this test's user out)
        Field volley = VolleySingleton.class.getDeclaredField("mInstance");
        volley.setAccessible(true);
        // Null means no queue has been built yet, so nothing can be in flight.
        if (volley.get(null) != null) {
            Field queue = VolleySingleton.class.getDeclaredField("mRequestQueue");
            queue.setAccessible(true);
            ((RequestQueue) queue.get(volley.get(null))).cancelAll(request -> true);
        }
    }

    /** A real user_login, stored with SharedPrefManager.userLogin as the Login screen stores it. */
    public static User login(String email, String password) throws Exception {
        // device_id is fixed, so every test login reports the same device.
        JSONObject o = post("user_login", "email", email, "password", password, "device_id", "test");
        // Fields follow the nine-argument User order. The password stored is the one sent, since
        // the answer is not read for it.
        User user = new User(o.getString("user_id"), o.getString("user_name"), o.getString("user_mobile"),
                o.getString("user_email"), o.getString("course_id"), o.getString("location"),
                o.getString("course_name"), password, o.getString("user_token"));
        SharedPrefManager.getInstatnce(RuntimeEnvironment.getApplication()).userLogin(user);
        return user;
    }

    /** The seed data, for a test to change and give to reseed. */
    public static JSONObject seed() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/seed.json")), StandardCharsets.UTF_8));
    }

    /** Reloads the backend's data from the given seed. */
    public static void reseed(JSONObject seed) throws Exception {
        // A temp file is needed because the backend takes its data path from the stub.data
        // property.
        File data = File.createTempFile("seed", ".json");
        Files.write(data.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("stub.data", data.getPath());
        try {
            Backend.reset();
        } finally {
            // Cleared in finally, so a later plain reset uses the default seed again even if this
            // one throws.
            System.clearProperty("stub.data");
        }
    }

    /** Posts one call to the backend, for a test to see what it holds now. */
    public static JSONObject post(String name, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        // fields alternate name and value, and only values are encoded. For example, ("email",
        // "a@b", "pw", "x y") gives email=a%40b&pw=x+y. An odd count throws on the last name.
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                    .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://www.learning-portal.example/app_ctrl/" + name).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws IOException here on an error status, so a refused call fails
        // the test rather than returning JSON.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // \A matches only at the start of the input, so next() returns the whole body as one
            // token. An empty body throws NoSuchElementException.
            return new JSONObject(s.useDelimiter("\\A").next());
        }
    }

    /** Runs the main looper until the condition holds; fails after 20 seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 400 rounds of 50 ms real sleep make the 20 s. Each round also moves the looper clock 50
        // ms, so posted delays of up to 20 s in all can fire.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            // The real sleep gives Volley's network threads time to answer. Idling alone runs only
            // what is already posted.
            Thread.sleep(50);
        }
        fail("timed out waiting for the app");
    }

    /** Waits for the next activity that the app starts. */
    public static Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        // Assigned inside the lambda because getNextStartedActivity removes the intent as it
        // returns it.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }
}
