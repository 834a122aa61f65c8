/*
 * Checks the Banner screen with Robolectric alone; no backend is involved. closingEndsItsTimer is
 * shared with DashBoardTest and picks out a screen's own timer by comparing the timer threads that
 * exist before and after setup.
 */
package com.lorratra.rajsacademy.activity;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lorratra.rajsacademy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    @Test
    public void showsTwoSlidesAndStartOpensLogin() {
        Banner banner = Robolectric.buildActivity(Banner.class).setup().get();

        ViewPager pager = banner.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Book Your Doctor", ((TextView) pager.getChildAt(0).findViewById(R.id.slide_text)).getText().toString());

        banner.findViewById(R.id.start).performClick();
        // The click starts Login synchronously, so the Intent is already queued and no wait is
        // needed.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
    }

    /** The threads of the java.util.Timer objects now running. */
    static Set<Thread> timerThreads() {
        // java.util.Timer names an unnamed timer's thread "Timer-" plus a serial number, so this
        // prefix catches every such timer in the JVM, including timers from other tests.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-"))
                .collect(Collectors.toSet());
    }

    /** Sets the screen up, closes it, and checks that the one timer that it started has ended. */
    static void closingEndsItsTimer(ActivityController<?> screen) throws InterruptedException {
        Set<Thread> before = timerThreads();
        screen.setup();
        Set<Thread> started = timerThreads();
        // Removing the earlier threads leaves only those created during setup. For example, before
        // {Timer-0} and after {Timer-0, Timer-3} leaves {Timer-3}.
        started.removeAll(before);
        assertEquals(1, started.size());
        screen.pause().stop().destroy();
        Thread timer = started.iterator().next();
        // The join is bounded at 5 s so that a timer which never ends fails the next assertion
        // instead of hanging the run.
        timer.join(5000);
        assertFalse(timer.isAlive());
    }

    @Test
    public void closingTheScreenStopsTheSlides() throws Exception {
        closingEndsItsTimer(Robolectric.buildActivity(Banner.class));
    }
}
