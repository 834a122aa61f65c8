/*
 * Drives the course chooser against the test backend. It waits for three courses, checks that
 * confirming with nothing chosen only shows a toast, picks the third course through its dialog and
 * confirms. The choice is then checked in the stored user and in the backend's
 * get_selected_courses answer, and a second visit must start with no choice.
 */
package com.lorratra.rajsacademy.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorratra.rajsacademy.R;
import com.lorratra.rajsacademy.TestBackend;
import com.lorratra.rajsacademy.webservice.SharedPrefManager;
import com.lorratra.rajsacademy.webservice.User;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoursesTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.fresh();
    }

    @Test
    public void listsCoursesAndUpdatesTheChosenOne() throws Exception {
        User user = TestBackend.login(TestBackend.EMAIL, TestBackend.PASSWORD);
        // The extra "from"="courses" matches what the dashboard's course button sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Courses.class).putExtra("from", "courses");
        Courses courses = Robolectric.buildActivity(Courses.class, intent).setup().get();
        RecyclerView list = courses.findViewById(R.id.courses);
        TestBackend.waitFor(() -> list.getChildCount() == 3);
        courses.findViewById(R.id.confirm).performClick();
        assertEquals("please select one course to Continue", ShadowToast.getTextOfLatestToast());
        assertEquals("Crash Course", ((TextView) list.getChildAt(2).findViewById(R.id.subject)).getText().toString());

        list.getChildAt(2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping a row opens a dialog; for this course the seed's offer fee shows as 2500.
        assertEquals("2500", ((TextView) dialog.findViewById(R.id.offerfee)).getText().toString());
        dialog.findViewById(R.id.free).performClick();
        courses.findViewById(R.id.confirm).performClick();

        assertEquals(DashBoard.class.getName(), TestBackend.nextStarted().getComponent().getClassName());
        // Course id "3" is the third row's course, now held by the stored user.
        assertEquals("3", SharedPrefManager.getInstatnce(courses).getUser().getCourseid());
        // The backend's list is read with the same id and token that the login returned.
        JSONObject selected = TestBackend.post("get_selected_courses", "user_id", user.getId(), "user_token", user.getToken());
        assertEquals("3", selected.getJSONArray("data").getJSONObject(0).getString("course_id"));

        // a course chosen on an earlier visit is no choice on this one
        Courses again = Robolectric.buildActivity(Courses.class, intent).setup().get();
        again.findViewById(R.id.confirm).performClick();
        assertEquals("please select one course to Continue", ShadowToast.getTextOfLatestToast());
        // nextStarted already took the DashBoard Intent, so any Intent here would have to come
        // from this second confirm.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
