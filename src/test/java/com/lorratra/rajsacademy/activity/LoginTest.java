/*
 * Tests the Login screen. A correct login stores the user and moves to DashBoard. A wrong password
 * changes nothing and shows the server's message. A forgotten password is reset through
 * CahangePassword and then used to log in. Logging out clears the stored user, so Login stays
 * open. The static helpers open, type and logIn are shared with RegisterTest. Each test starts
 * from TestBackend.fresh and a fixed ANDROID_ID.
 */
package com.lorratra.rajsacademy.activity;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The Robolectric application, used for preferences, started-activity checks and the content
     * resolver.
     */
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestBackend.fresh();
        // the device id that Login sends (a device has one; Robolectric has none)
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
    }

    /** Login as Banner's "start" or the given intent opens it. */
    static Login open(Intent intent) {
        // setup runs create, start and resume; when a login is stored, Login starts DashBoard and
        // finishes during this call, as logOutClearsTheLoginAndOpensLogin shows.
        return Robolectric.buildActivity(Login.class, intent).setup().get();
    }

    /**
     * Casts the found view to EditText, so the id must name an EditText in the given screen or a
     * ClassCastException is thrown.
     */
    static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Both fields are filled before the click so the login button reads them together.
     */
    static void logIn(Login login, String email, String password) {
        type(login, R.id.email, email);
        type(login, R.id.password, password);
        login.findViewById(R.id.login).performClick();
    }

    @Test
    public void logsInAndOpensDashBoard() throws Exception {
        Login login = open(new Intent(app, Login.class));
        logIn(login, TestBackend.EMAIL, TestBackend.PASSWORD);

        // On success DashBoard is started and Login finishes, so Login leaves the back stack.
        assertEquals(DashBoard.class.getName(), TestBackend.nextStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
        User user = SharedPrefManager.getInstatnce(app).getUser();
        assertEquals("9876543210", user.getPhone());
        assertEquals("Foundation Course", user.getCourse());
        // The stored User keeps the typed password, which the reset test checks again after a
        // change.
        assertEquals(TestBackend.PASSWORD, user.getPassword());
        // A true status from get_profile with the stored id and token shows the saved token is one
        // the server accepts.
        assertTrue(TestBackend.post("get_profile", "user_id", user.getId(), "user_token", user.getToken()).getBoolean("status"));
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        Login login = open(new Intent(app, Login.class));
        logIn(login, TestBackend.EMAIL, "wrong123");

        // The refusal arrives asynchronously, so the test waits for the toast carrying the
        // server's message.
        TestBackend.waitFor(() -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SharedPrefManager.getInstatnce(app).isLoggedIn());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void resetsAForgottenPasswordThenLogsInWithIt() throws Exception {
        Login login = open(new Intent(app, Login.class));
        login.findViewById(R.id.forgot).performClick();
        // Forgot with an empty email sets an error on the email field and starts no activity.
        assertNotNull(((EditText) login.findViewById(R.id.email)).getError());
        assertNull(shadowOf(app).getNextStartedActivity());

        type(login, R.id.email, TestBackend.EMAIL);
        login.findViewById(R.id.forgot).performClick();
        Intent reset = shadowOf(app).getNextStartedActivity();
        // The extra "from" = "login" marks the reset as coming from Login; the drawer's
        // change-password intent has no extras.
        assertEquals("login", reset.getStringExtra("from"));
        CahangePassword page = Robolectric.buildActivity(CahangePassword.class, reset).setup().get();
        type(page, R.id.newpwd, "newpass1");
        type(page, R.id.confirm, "newpass1");
        page.findViewById(R.id.save).performClick();

        Intent back = TestBackend.nextStarted();
        assertEquals(Login.class.getName(), back.getComponent().getClassName());
        // The intent CahangePassword started is reused to open Login, which then accepts the new
        // password.
        logIn(open(back), TestBackend.EMAIL, "newpass1");
        assertEquals(DashBoard.class.getName(), TestBackend.nextStarted().getComponent().getClassName());
        assertEquals("newpass1", SharedPrefManager.getInstatnce(app).getUser().getPassword());
    }

    @Test
    public void logOutClearsTheLoginAndOpensLogin() throws Exception {
        TestBackend.login(TestBackend.EMAIL, TestBackend.PASSWORD);
        // a stored login goes straight on to DashBoard
        Login login = open(new Intent(app, Login.class));
        // Opening Login while a user is stored starts DashBoard at once.
        assertEquals(DashBoard.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());

        // as the menu's Logout and every screen's "Authentication Failed" do
        SharedPrefManager.getInstatnce(app).logout();
        // logout itself starts Login, carrying page_name "shared".
        Intent out = shadowOf(app).getNextStartedActivity();
        assertEquals("shared", out.getStringExtra("page_name"));
        assertFalse(SharedPrefManager.getInstatnce(app).isLoggedIn());
        Login again = open(out);
        // logout cleared the stored user, so this Login stays open and starts nothing.
        assertFalse(again.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
