/*
 * Tests sign-up that starts from Login. The test fills the Register form, fetches and types an
 * OTP, picks the second of three courses in Courses and confirms. The register helper appends a
 * suffix to the OTP the server sent: an empty suffix gives a matching OTP, while "9" makes it
 * wrong. Login's open and type helpers drive the screens.
 */
package com.lorratra.rajsacademy.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lorratra.rajsacademy.R;
import com.lorratra.rajsacademy.TestBackend;
import com.lorratra.rajsacademy.webservice.SharedPrefManager;
import com.lorratra.rajsacademy.webservice.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * No account exists for this email unless registration succeeds, as wrongOtpIsRefused shows
     * when its login attempt fails.
     */
    static final String EMAIL = "new@academy.example";
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestBackend.fresh();
        // the device id that register sends (a device has one; Robolectric has none)
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
    }

    /** Login's "sign up", the form and its OTP (the server's, plus the typed suffix), then the second course's Confirm. */
    void register(String otpSuffix) throws Exception {
        Login login = LoginTest.open(new Intent(app, Login.class));
        login.findViewById(R.id.signup).performClick();
        Register form = Robolectric.buildActivity(Register.class, TestBackend.nextStarted()).setup().get();
        LoginTest.type(form, R.id.name, "Ravi");
        LoginTest.type(form, R.id.mobile, "9000000001");
        LoginTest.type(form, R.id.email, EMAIL);
        LoginTest.type(form, R.id.location, "Madurai");
        form.findViewById(R.id.getotp).performClick();
        // The first Get OTP click, with the password empty, sets an error on the password field.
        assertNotNull(((EditText) form.findViewById(R.id.password)).getError());
        LoginTest.type(form, R.id.password, "ravi1234");
        form.findViewById(R.id.getotp).performClick();
        // The OTP field appears only after the server answers, so the test waits for it to show.
        TestBackend.waitFor(() -> form.findViewById(R.id.otplayout).getVisibility() == View.VISIBLE);
        // no SMS here: the OTP is the one the server answered
        LoginTest.type(form, R.id.otp, form.otp + otpSuffix);
        // Verify sends the typed OTP; on a match it starts Courses.
        form.findViewById(R.id.verify).performClick();

        Courses courses = Robolectric.buildActivity(Courses.class, TestBackend.nextStarted()).setup().get();
        RecyclerView list = courses.findViewById(R.id.courses);
        TestBackend.waitFor(() -> list.getChildCount() == 3);
        // Row 1 is the second course, whose id "2" registersWithTheChosenCourse checks.
        list.getChildAt(1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A course is chosen through its dialog's select button before Confirm.
        dialog.findViewById(R.id.select).performClick();
        courses.findViewById(R.id.confirm).performClick();
    }

    @Test
    public void registersWithTheChosenCourse() throws Exception {
        register("");

        assertEquals(DashBoard.class.getName(), TestBackend.nextStarted().getComponent().getClassName());
        User user = SharedPrefManager.getInstatnce(app).getUser();
        assertEquals(EMAIL, user.getEmail());
        // The stored course id "2" matches row 1, the course chosen in the list.
        assertEquals("2", user.getCourseid());
        assertEquals("ravi1234", user.getPassword());
        // The server also records course "2" as the user's first selected course.
        assertEquals("2", TestBackend.post("get_selected_courses", "user_id", user.getId(), "user_token", user.getToken())
                .getJSONArray("data").getJSONObject(0).getString("course_id"));
    }

    @Test
    public void wrongOtpIsRefused() throws Exception {
        register("9");

        // The suffix "9" makes the OTP wrong, so nothing is stored and no screen is started.
        TestBackend.waitFor(() -> "OTP Verification Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SharedPrefManager.getInstatnce(app).isLoggedIn());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The server has no account for the email either, so login with it fails.
        assertFalse(TestBackend.post("user_login", "email", EMAIL, "password", "ravi1234", "device_id", "test").getBoolean("status"));
    }
}
