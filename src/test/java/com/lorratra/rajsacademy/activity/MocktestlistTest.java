/*
 * Tests mock tests, plus the timer and submit paths shared with live exams. It covers taking mock
 * test 1 and reading its score and answers, the time-up prompt, the hour and minute display,
 * one-second tests, screens left before time is up, and a refused token. The static helpers
 * fromSubjectMain, text, paper and timed build launching intents and reseed timings; LiveTestTest
 * imports the first three. Timer time is moved forward by idling Robolectric's main looper.
 */
package com.lorratra.rajsacademy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MocktestlistTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.fresh();
    }

    /** The extras SubjectMain sends for the class "Mechanics". */
    static Intent fromSubjectMain(Class<?> screen) {
        // Sends three string extras: subject id "1", subject name "Mechanics" and course id "1".
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("sub_id", "1").putExtra("sub_name", "Mechanics").putExtra("course_id", "1");
    }

    static String text(Object view) {
        // Casts to TextView; Buttons and EditTexts pass too, since they extend TextView.
        return ((TextView) view).getText().toString();
    }

    /** The extras that Mocktestlist or LiveTest send for the test or exam with id 1. */
    static Intent paper(Class<?> screen) {
        // For MockTest.class the chapter name is "Mechanics Mock Test 1"; for any other screen it
        // is "Mechanics Live Exam 1".
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("test_id", "1")
                .putExtra("chapter_name", "Mechanics " + (screen == MockTest.class ? "Mock Test 1" : "Live Exam 1"));
    }

    /** Reseeds the backend with mock test 1 and exam 1 taking the given time, and logs in. */
    static void timed(String time) throws Exception {
        // Copies TestBackend's seed, sets the given hh:mm:ss time on the first mock test and the
        // first exam, and reseeds. Login comes afterwards.
        JSONObject seed = TestBackend.seed();
        seed.getJSONArray("mock_tests").getJSONObject(0).put("time", time);
        seed.getJSONArray("exams").getJSONObject(0).put("time", time);
        TestBackend.reseed(seed);
        TestBackend.login(TestBackend.EMAIL, TestBackend.PASSWORD);
    }

    @Test
    public void takesAMockTestAndShowsItsScoreAndAnswers() throws Exception {
        TestBackend.login(TestBackend.EMAIL, TestBackend.PASSWORD);
        Mocktestlist tests = Robolectric.buildActivity(Mocktestlist.class, fromSubjectMain(Mocktestlist.class)).setup().get();
        RecyclerView list = tests.findViewById(R.id.rec);
        // Waits until both tests are bound; row 0 is mock test 1.
        TestBackend.waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(0).performClick();

        MockTest test = Robolectric.buildActivity(MockTest.class, TestBackend.nextStarted()).setup().get();
        TestBackend.waitFor(() -> text(test.findViewById(R.id.qstn)).equals("What is the SI unit of force?"));
        test.findViewById(R.id.option2).performClick(); // right
        test.findViewById(R.id.next).performClick();
        test.findViewById(R.id.option1).performClick(); // wrong: c is right
        // Going back to question 1 checks that previous moves the counter back.
        test.findViewById(R.id.previous).performClick();
        assertEquals("1", text(test.findViewById(R.id.qstnno)));
        test.findViewById(R.id.next).performClick();
        // After previous, two clicks of next land on question 3, which is left unanswered.
        test.findViewById(R.id.next).performClick(); // the third stays unanswered
        assertEquals("A concave lens always forms an image that is", text(test.findViewById(R.id.qstn)));
        test.findViewById(R.id.button4).performClick();

        Intent next = TestBackend.nextStarted();
        assertEquals(TestHistoryDetails2.class.getName(), next.getComponent().getClassName());
        TestHistoryDetails2 details = Robolectric.buildActivity(TestHistoryDetails2.class, next).setup().get();
        RecyclerView answers = details.findViewById(R.id.hisrec2);
        TestBackend.waitFor(() -> answers.getAdapter() != null && answers.getAdapter().getItemCount() == 3);
        // TestHistoryDetails2 shows the score dialog on its own once loaded, with no click, unlike
        // LiveTextHistoryDetails.
        Dialog score = ShadowDialog.getLatestDialog();
        // One right and one wrong answer with no negative marks gives 1 of 4; "attended" counts
        // the 2 answered questions.
        assertEquals("1/4", text(score.findViewById(R.id.mark2)));
        assertEquals("2", text(score.findViewById(R.id.attended)));
        // Row 1 is question 2, where the correct answer is c and the chosen one a.
        assertEquals("Correct answer : c", text(answers.getChildAt(1).findViewById(R.id.detail_answer)));
        assertEquals("Your answer : a", text(answers.getChildAt(1).findViewById(R.id.detail_myanswer)));
    }

    @Test
    public void timeUpLocksTheQuestionsAndOffersToSubmit() throws Exception {
        User user = TestBackend.login(TestBackend.EMAIL, TestBackend.PASSWORD);
        MockTest test = Robolectric.buildActivity(MockTest.class, paper(MockTest.class)).setup().get();
        TestBackend.waitFor(() -> text(test.findViewById(R.id.qstnno)).equals("1"));
        test.findViewById(R.id.option2).performClick();

        // Idling ten minutes of main-looper time runs the countdown out, which disables navigation
        // and shows the Time Up alert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertFalse(test.findViewById(R.id.next).isEnabled());
        assertFalse(test.findViewById(R.id.previous).isEnabled());
        AlertDialog timeUp = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Time Up...!", shadowOf(timeUp).getTitle().toString());
        // The positive button submits the one answered question, so the server then records a
        // score of "1".
        timeUp.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertEquals(TestHistoryDetails2.class.getName(), TestBackend.nextStarted().getComponent().getClassName());
        assertEquals("1", TestBackend.post("get_test_history_details", "user_id", user.getId(),
                "user_token", user.getToken(), "test_id", "1").getString("score"));
    }

    @Test
    public void aTestOfTwoAndAHalfHoursShowsItsMinutesWithinTheHour() throws Exception {
        timed("02:30:00");
        MockTest test = Robolectric.buildActivity(MockTest.class, paper(MockTest.class)).setup().get();
        TestBackend.waitFor(() -> text(test.findViewById(R.id.qstnno)).equals("1"));
        // With 02:30:00 and 30 seconds gone, 2:29:30 remains, so the display shows hour 2 and
        // minute 29. Minutes are counted within the hour (149 - 120), not as the 149 total
        // minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("2", text(test.findViewById(R.id.hour)));
        assertEquals("29", text(test.findViewById(R.id.min)));
    }

    @Test
    public void testsOfOneSecondAreSubmittedWithNoTimerToStop() throws Exception {
        timed("00:00:01");
        // Both timed screens share this path: a one-second paper is submitted by button, and each
        // opens its own details screen.
        for (Class<? extends Activity> screen : Arrays.asList(MockTest.class, LiveTestPage.class)) {
            Activity test = Robolectric.buildActivity(screen, paper(screen)).setup().get();
            TestBackend.waitFor(() -> text(test.findViewById(R.id.qstnno)).equals("1"));
            test.findViewById(R.id.button4).performClick();
            Class<?> details = screen == MockTest.class ? TestHistoryDetails2.class : LiveTextHistoryDetails.class;
            assertEquals(details.getName(), TestBackend.nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void testsLeftBeforeTimeIsUpShowNoTimeUpPromptLater() throws Exception {
        TestBackend.login(TestBackend.EMAIL, TestBackend.PASSWORD);
        for (Class<? extends Activity> screen : Arrays.asList(MockTest.class, LiveTestPage.class)) {
            ActivityController<? extends Activity> test = Robolectric.buildActivity(screen, paper(screen)).setup();
            TestBackend.waitFor(() -> text(test.get().findViewById(R.id.qstnno)).equals("1"));
            // Each screen is torn down after loading and before its time ends.
            test.pause().stop().destroy();
        }
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        // After idling twenty minutes, no later alert has appeared, so the latest alert is the
        // same object as before; assertSame is used because earlier dialogs may exist.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aStaleLoginIsLoggedOut() throws Exception {
        TestBackend.login(TestBackend.EMAIL, TestBackend.PASSWORD);
        // Logging in again from device "other" gives the user a new token, so the stored token is
        // refused.
        TestBackend.post("user_login", "email", TestBackend.EMAIL, "password", TestBackend.PASSWORD, "device_id", "other");
        Mocktestlist tests = Robolectric.buildActivity(Mocktestlist.class, fromSubjectMain(Mocktestlist.class)).setup().get();
        // On "Authentication Failed" the screen finishes, so the test waits for finishing rather
        // than a fixed delay.
        TestBackend.waitFor(tests::isFinishing);
        assertEquals("Authentication Failed", ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPrefManager.getInstatnce(tests).isLoggedIn());
        // The list's empty-state view is also left showing.
        assertTrue(tests.findViewById(R.id.nodata).isShown());
    }
}
