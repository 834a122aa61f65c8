/*
 * Checks that each drawer entry starts the right screen, starting from a fresh, logged-in
 * TestBackend. Each click's intent is read with TestBackend.nextStarted before the next click, so
 * the three checks read the intents in the order they were started.
 */
package com.lorratra.rajsacademy.activity;

import android.content.Intent;

import com.lorratra.rajsacademy.R;
import com.lorratra.rajsacademy.TestBackend;
import com.lorratra.rajsacademy.webservice.SharedPrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DrawermenuTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so each test starts from TestBackend's fresh state.
        TestBackend.fresh();
    }

    @Test
    public void entriesOpenTestHistoryAndChangePasswordAndLogOut() throws Exception {
        TestBackend.login(TestBackend.EMAIL, TestBackend.PASSWORD);
        Drawermenu menu = Robolectric.buildActivity(Drawermenu.class).setup().get();

        menu.findViewById(R.id.testhistory).performClick();
        assertEquals(TestHistory.class.getName(), TestBackend.nextStarted().getComponent().getClassName());

        menu.findViewById(R.id.changepassword).performClick();
        Intent change = TestBackend.nextStarted();
        assertEquals(CahangePassword.class.getName(), change.getComponent().getClassName());
        // Opened from the menu, CahangePassword gets no extras, unlike the reset path in
        // LoginTest, which passes "from" set to "login".
        assertNull(change.getExtras());

        menu.findViewById(R.id.logout).performClick();
        assertEquals(Login.class.getName(), TestBackend.nextStarted().getComponent().getClassName());
        // Logout has to clear the stored login and also finish the menu, so a finished menu is no
        // longer on the back stack.
        assertFalse(SharedPrefManager.getInstatnce(menu).isLoggedIn());
        assertTrue(menu.isFinishing());
    }
}
