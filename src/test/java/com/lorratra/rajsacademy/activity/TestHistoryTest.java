/*
 * Robolectric tests of the test-history screens. The first records a mock-test attempt, an exam
 * attempt and a class view, then walks the history's three lists and opens each paper's details
 * through scoreShown to read the score its dialog shows. The second checks that a details screen
 * whose login was replaced on the server finishes and logs the user out.
 */
package com.lorratra.rajsacademy.activity;

import android.app.Activity;
import android.content.Intent;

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

import java.util.Arrays;

import static com.lorratra.rajsacademy.activity.MocktestlistTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class TestHistoryTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.fresh();
    }

    /** Builds the screen that the intent names and returns the score its details show. */
    static String scoreShown(Intent intent) throws Exception {
        // asSubclass throws ClassCastException for any class outside TextHistoryDetails's
        // hierarchy, so the live-exam screen that is also sent here must extend it.
        TextHistoryDetails details = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(TextHistoryDetails.class), intent).setup().get();
        RecyclerView answers = details.findViewById(R.id.hisrec2);
        // Three answer rows mean the details have loaded, so the score click below acts on filled
        // data.
        TestBackend.waitFor(() -> answers.getAdapter() != null && answers.getAdapter().getItemCount() == 3);
        details.findViewById(R.id.score).performClick();
        return text(ShadowDialog.getLatestDialog().findViewById(R.id.mark2));
    }

    @Test
    public void listsTestsExamsAndClassesAndOpensTheirDetails() throws Exception {
        User u = TestBackend.login(TestBackend.EMAIL, TestBackend.PASSWORD);
        // Each attempt answers only question 1, and the backend scores skipped questions as
        // nothing, so the mock score of 1 out of 4 is that one answer's mark.
        TestBackend.post("submit_mocktest", "user_id", u.getId(), "user_token", u.getToken(), "test_id", "1",
                "time_value", "00:05:00", "answers", "[{\"question_id\":\"1\",\"option\":\"b\"}]");
        // This answer must score as wrong: the backend subtracts the exam's negative_mark for it,
        // and its number formatting gives -0.5 for a half-mark penalty with nothing gained.
        TestBackend.post("submit_exam", "user_id", u.getId(), "user_token", u.getToken(), "id", "2",
                "time_value", "00:05:00", "answers", "[{\"question_id\":\"1\",\"option\":\"a\"}]");
        // get_subtopic makes the backend record a class view, which is the one row the classes
        // list is checked for at the end.
        TestBackend.post("get_subtopic", "user_id", u.getId(), "user_token", u.getToken(), "sub_topic_id", "1");
        TestHistory history = Robolectric.buildActivity(TestHistory.class,
                new Intent(RuntimeEnvironment.getApplication(), TestHistory.class)).setup().get();

        RecyclerView tests = history.findViewById(R.id.hisrec);
        TestBackend.waitFor(() -> tests.getChildCount() == 1);
        assertEquals("Mechanics Mock Test 1", text(tests.getChildAt(0).findViewById(R.id.topic)));
        // Robolectric only records the started intent, so nextStarted takes it back and scoreShown
        // builds the screen from it.
        tests.getChildAt(0).performClick();
        assertEquals("1/4", scoreShown(TestBackend.nextStarted()));

        history.findViewById(R.id.live).performClick();
        RecyclerView exams = history.findViewById(R.id.liverec);
        TestBackend.waitFor(() -> exams.getChildCount() == 1);
        assertEquals("Mechanics Live Exam 2", text(exams.getChildAt(0).findViewById(R.id.topic)));
        exams.getChildAt(0).performClick();
        Intent exam = TestBackend.nextStarted();
        assertEquals(LiveTextHistoryDetails.class.getName(), exam.getComponent().getClassName());
        assertEquals("-0.5/4", scoreShown(exam));

        history.findViewById(R.id.classs).performClick();
        RecyclerView classes = history.findViewById(R.id.classhis);
        TestBackend.waitFor(() -> classes.getChildCount() == 1);
        assertEquals(": Mechanics", text(classes.getChildAt(0).findViewById(R.id.coursename)));
    }

    @Test
    public void aStaleLoginOnATestsDetailsIsLoggedOut() throws Exception {
        for (Class<? extends Activity> screen : Arrays.asList(TestHistoryDetails2.class, TextHistoryDetails.class)) {
            // Each pass logs in again because the previous one ended logged out. The second
            // user_login then gives the account a new token, and the backend ignores device_id, so
            // the token the app holds is refused with Authentication Failed.
            TestBackend.login(TestBackend.EMAIL, TestBackend.PASSWORD);
            TestBackend.post("user_login", "email", TestBackend.EMAIL, "password", TestBackend.PASSWORD, "device_id", "other");
            Activity details = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
                    .putExtra("test_id", "1").putExtra("test_name", "Mechanics Mock Test 1")).setup().get();
            TestBackend.waitFor(details::isFinishing);
            assertFalse(SharedPrefManager.getInstatnce(details).isLoggedIn());
        }
    }
}
