/*
 * Drives live exams end to end. It lists a subject's exams and sits exam 2, where a wrong answer
 * costs half a mark. It then opens the score dialog and checks that the rebuilt list shows that
 * exam disabled as "Attended". The launching intents come from MocktestlistTest's helpers
 * fromSubjectMain and paper. A second test stops the backend after the paper loads to check the
 * failure toast on submit.
 */
package com.lorratra.rajsacademy.activity;

import android.content.Intent;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.lorratra.rajsacademy.R;
import com.lorratra.rajsacademy.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static com.lorratra.rajsacademy.activity.MocktestlistTest.fromSubjectMain;
import static com.lorratra.rajsacademy.activity.MocktestlistTest.paper;
import static com.lorratra.rajsacademy.activity.MocktestlistTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LiveTestTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.fresh();
    }

    @Test
    public void takesAnExamWithNegativeMarksAndListsItAsTaken() throws Exception {
        TestBackend.login(TestBackend.EMAIL, TestBackend.PASSWORD);
        LiveTest exams = Robolectric.buildActivity(LiveTest.class, fromSubjectMain(LiveTest.class)).setup().get();
        RecyclerView list = exams.findViewById(R.id.rec);
        // The list loads asynchronously, so the test waits until both exams are bound as rows; row
        // 1 is "Mechanics Live Exam 2".
        TestBackend.waitFor(() -> list.getChildCount() == 2);
        assertEquals("Negative mark : 0.5", text(list.getChildAt(1).findViewById(R.id.negative)));
        list.getChildAt(1).findViewById(R.id.button).performClick();

        Intent start = TestBackend.nextStarted();
        assertEquals("Mechanics Live Exam 2", start.getStringExtra("chapter_name"));
        LiveTestPage exam = Robolectric.buildActivity(LiveTestPage.class, start).setup().get();
        TestBackend.waitFor(() -> text(exam.findViewById(R.id.qstnno)).equals("1"));
        exam.findViewById(R.id.option2).performClick(); // right: +1
        exam.findViewById(R.id.next).performClick();
        exam.findViewById(R.id.option1).performClick(); // wrong: -0.5
        // Submits with question 3 left unanswered, after one right and one wrong answer.
        exam.findViewById(R.id.button4).performClick(); // the third unanswered

        Intent next = TestBackend.nextStarted();
        assertEquals(LiveTextHistoryDetails.class.getName(), next.getComponent().getClassName());
        LiveTextHistoryDetails details = Robolectric.buildActivity(LiveTextHistoryDetails.class, next).setup().get();
        RecyclerView answers = details.findViewById(R.id.hisrec2);
        // Answer details come from the server, so the test waits until the adapter holds all three
        // question rows.
        TestBackend.waitFor(() -> answers.getAdapter() != null && answers.getAdapter().getItemCount() == 3);
        // Here the score dialog opens only on a click of the score view.
        details.findViewById(R.id.score).performClick();
        // Marks are +1 for question 1, -0.5 for question 2 and 0 for unanswered question 3, giving
        // 0.5 against the total of 4 shown.
        assertEquals("0.5/4", text(ShadowDialog.getLatestDialog().findViewById(R.id.mark2)));

        // A new LiveTest fetches the list again, so row 1 reflects the submitted attempt, while
        // row 0, never taken, stays enabled.
        LiveTest again = Robolectric.buildActivity(LiveTest.class, fromSubjectMain(LiveTest.class)).setup().get();
        RecyclerView relisted = again.findViewById(R.id.rec);
        TestBackend.waitFor(() -> relisted.getChildCount() == 2);
        Button taken = relisted.getChildAt(1).findViewById(R.id.button);
        assertFalse(taken.isEnabled());
        assertEquals("Attended", taken.getText().toString());
        assertTrue(relisted.getChildAt(0).findViewById(R.id.button).isEnabled());
    }

    @Test
    public void aSubmitThatCannotReachTheServerIsReported() throws Exception {
        TestBackend.login(TestBackend.EMAIL, TestBackend.PASSWORD);
        LiveTestPage exam = Robolectric.buildActivity(LiveTestPage.class, paper(LiveTestPage.class)).setup().get();
        TestBackend.waitFor(() -> text(exam.findViewById(R.id.qstnno)).equals("1"));
        // The backend stops only after question 1 has loaded, so only the submit request fails.
        Backend.stop();
        exam.findViewById(R.id.button4).performClick();
        // The toast is shown when the failed request returns, so waitFor polls for it.
        TestBackend.waitFor(() -> "Something Went Wrong".equals(ShadowToast.getTextOfLatestToast()));
    }
}
