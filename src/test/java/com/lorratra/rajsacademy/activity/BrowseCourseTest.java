/*
 * Walks from the dashboard to one sub-topic's description against the test backend. Each step
 * waits for a list to show an exact row count, taps a row, takes the Intent the app started and
 * builds that activity from it, so every screen gets the extras the app really sent.
 */
package com.lorratra.rajsacademy.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.lorratra.rajsacademy.R;
import com.lorratra.rajsacademy.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BrowseCourseTest {

    @Before
    public void setUp() throws Exception {
        // fresh comes first because it clears SharedPrefManager's kept instance; logging in
        // afterwards stores the user in this test's application.
        TestBackend.fresh();
        TestBackend.login(TestBackend.EMAIL, TestBackend.PASSWORD);
    }

    @Test
    public void browsesFromTheCourseCardToASubTopicsDescription() throws Exception {
        Activity screen = Robolectric.buildActivity(DashBoard.class).setup().get();
        screen = tap(screen, R.id.topsubjects, 0, 1);      // Foundation Course
        assertEquals(Subjects.class, screen.getClass());
        screen = tap(screen, R.id.rec, 1, 2);              // Chemistry
        assertEquals(SelectedTopics.class, screen.getClass());
        // tapIntent is used rather than tap so the extras can be checked before the next screen is
        // built from them.
        Intent classRow = tapIntent(screen, R.id.rec, 1, 2); // Chemical Bonding
        assertEquals("2", classRow.getStringExtra("sub_id"));
        assertEquals("Chemical Bonding", classRow.getStringExtra("sub_name"));
        assertEquals("4", classRow.getStringExtra("class_id"));
        assertEquals("1", classRow.getStringExtra("course"));
        screen = open(classRow);

        screen = tap(screen, R.id.subrec, 0, 2);            // Theory
        screen = tap(screen, R.id.topicrecycler, 0, 1);     // Chemical Bonding Basics
        screen = tap(screen, R.id.rec, 0, 1);               // Chemical Bonding: Introduction
        assertEquals("Chemical Bonding: Introduction", ((Toolbar) screen.findViewById(R.id.toolbar3)).getTitle());
        screen = tap(screen, R.id.rec, 0, 1);               // Chemical Bonding Overview

        assertEquals(TopicDiscription.class, screen.getClass());
        TextView discription = screen.findViewById(R.id.discription);
        // The description arrives from the backend after setup, so the text stays empty until that
        // answer reaches the main looper.
        TestBackend.waitFor(() -> discription.getText().length() > 0);
        assertEquals("Overview of Chemical Bonding (introduction).", discription.getText().toString());
    }

    /** Waits until the list shows its rows, taps one and returns the screen it opens. */
    static Activity tap(Activity screen, int list, int row, int rows) throws Exception {
        return open(tapIntent(screen, list, row, rows));
    }

    static Intent tapIntent(Activity screen, int list, int row, int rows) throws Exception {
        RecyclerView rec = screen.findViewById(list);
        // getChildCount counts laid-out rows, and the count must match exactly. A list that
        // settles on a different number of rows times out after 20 s.
        TestBackend.waitFor(() -> rec.getChildCount() == rows);
        rec.getChildAt(row).performClick();
        return TestBackend.nextStarted();
    }

    static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the lifecycle through resume, so the new screen sends its own requests.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
