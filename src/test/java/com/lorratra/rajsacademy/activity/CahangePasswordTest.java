/*
 * Changes the password through the screen, then checks both sides: the user that SharedPrefManager
 * holds, and a direct user_login against the backend with the new password.
 */
package com.lorratra.rajsacademy.activity;

import android.app.Application;
import android.content.Intent;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CahangePasswordTest {
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Only fresh runs here; the test logs in itself so it keeps the returned User to compare
        // with later.
        TestBackend.fresh();
    }

    @Test
    public void changesThePasswordAndKeepsTheStoredUser() throws Exception {
        User user = TestBackend.login(TestBackend.EMAIL, TestBackend.PASSWORD);
        // the menu opens it with no extras
        CahangePassword page = Robolectric.buildActivity(CahangePassword.class, new Intent(app, CahangePassword.class)).setup().get();
        LoginTest.type(page, R.id.oldpassword, TestBackend.PASSWORD);
        LoginTest.type(page, R.id.newpwd, "newpass1");
        LoginTest.type(page, R.id.confirm, "newpass1");
        page.findViewById(R.id.save).performClick();

        // The screen moving on to DashBoard is the path this test expects; nextStarted waits for
        // the backend's answer to reach the main looper.
        assertEquals(DashBoard.class.getName(), TestBackend.nextStarted().getComponent().getClassName());
        User stored = SharedPrefManager.getInstatnce(app).getUser();
        assertEquals("newpass1", stored.getPassword());
        // Phone and course id must survive, so the stored user has to keep its other fields rather
        // than hold the new password alone.
        assertEquals(user.getPhone(), stored.getPhone());
        assertEquals(user.getCourseid(), stored.getCourseid());
        assertTrue(TestBackend.post("user_login", "email", TestBackend.EMAIL, "password", "newpass1", "device_id", "test").getBoolean("status"));
    }
}
