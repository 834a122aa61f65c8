/*
 * Tests the Profile screen against the backend. After the user also takes the Crash Course free,
 * two subscriptions and one purchase are listed. Clicking a paid subscription opens nothing, while
 * the free one opens UpgradePremium with its course id, name and amount, whose total comes from
 * get_course_amount. A refused token sends the user back to Login.
 */
package com.lorratra.rajsacademy.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.fresh();
    }

    private static String text(View view, int id) {
        // Casts the found view, so id must name a TextView inside view.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsDetailsBothListsAndAFreeCourseOpensItsUpgradePrice() throws Exception {
        User user = TestBackend.login(TestBackend.EMAIL, TestBackend.PASSWORD);
        // the user also takes the Crash Course free (type "0")
        TestBackend.post("edit_profile", "user_token", user.getToken(), "user_id", user.getId(), "name", user.getUsername(),
                "course_id", "3", "type", "0", "mob", user.getPhone(), "email", user.getEmail(), "location", user.getLocation());
        Profile profile = Robolectric.buildActivity(Profile.class).setup().get();
        RecyclerView subscriptions = profile.findViewById(R.id.courses);
        RecyclerView purchases = profile.findViewById(R.id.purchase);
        View page = profile.findViewById(android.R.id.content);
        // Profile loads asynchronously, so the test waits until two subscriptions, one purchase
        // and a non-empty name are all bound.
        TestBackend.waitFor(() -> subscriptions.getChildCount() == 2 && purchases.getChildCount() == 1
                && text(page, R.id.name).length() > 0);
        assertEquals("Asha Kumar", text(page, R.id.name));
        // The course name shows the Crash Course after edit_profile set course_id "3".
        assertEquals("Crash Course", text(page, R.id.course_name));
        assertEquals("Expiring at : 2027-03-01", text(subscriptions.getChildAt(0), R.id.exp));
        assertEquals(": Foundation Course", text(purchases.getChildAt(0), R.id.coursename));
        // The purchase list holds only the paid Foundation Course, priced 4500.
        assertEquals("₹ 4500", text(purchases.getChildAt(0), R.id.price));

        // a paid subscription opens nothing; the free one opens its upgrade
        subscriptions.getChildAt(0).performClick();
        // Clicking the paid subscription in row 0 starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        subscriptions.getChildAt(1).performClick();
        Intent upgrade = TestBackend.nextStarted();
        assertEquals(UpgradePremium.class.getName(), upgrade.getComponent().getClassName());
        assertEquals("3", upgrade.getStringExtra("course_id"));
        assertEquals("Crash Course", upgrade.getStringExtra("name"));
        // The upgrade intent carries course_id "3", the course name and amount "2500".
        assertEquals("2500", upgrade.getStringExtra("amount"));

        UpgradePremium premium = Robolectric.buildActivity(UpgradePremium.class, upgrade).setup().get();
        // "reg" is the tag UpgradePremium logs get_course_amount's answer under
        TestBackend.waitFor(() -> !ShadowLog.getLogsForTag("reg").isEmpty());
        // The expected total is read from the same endpoint, so the check follows whatever price
        // the server holds.
        String price = TestBackend.post("get_course_amount", "course_id", "3").getString("course_price");
        View upgradePage = premium.findViewById(android.R.id.content);
        // The total reads "Total Amount:", five spaces, then the price.
        assertEquals("Total Amount:     " + price, text(upgradePage, R.id.total));
        assertEquals("Crash Course", text(upgradePage, R.id.subject));
    }

    @Test
    public void aRefusedTokenLogsOutToLogin() throws Exception {
        TestBackend.login(TestBackend.EMAIL, TestBackend.PASSWORD);
        // signing in elsewhere gives the user a new token, so the stored one is refused
        TestBackend.post("user_login", "email", TestBackend.EMAIL, "password", TestBackend.PASSWORD, "device_id", "other");
        Profile profile = Robolectric.buildActivity(Profile.class).setup().get();

        // During setup Profile starts Login, clears the stored login, shows the toast and
        // finishes.
        assertEquals(Login.class.getName(), TestBackend.nextStarted().getComponent().getClassName());
        assertFalse(SharedPrefManager.getInstatnce(profile).isLoggedIn());
        assertEquals("Authentication Failed", ShadowToast.getTextOfLatestToast());
        assertTrue(profile.isFinishing());
    }
}
