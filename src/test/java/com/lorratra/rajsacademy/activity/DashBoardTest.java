/*
 * Checks the dashboard against the test backend. After login it waits for the course card, video
 * rows, slider and banner image, each of which loads separately, then taps each control and checks
 * the Intent it starts. The second test reuses BannerTest.closingEndsItsTimer, so closing the
 * dashboard must end its one slider timer.
 */
package com.lorratra.rajsacademy.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorratra.rajsacademy.R;
import com.lorratra.rajsacademy.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashBoardTest {

    @Before
    public void setUp() throws Exception {
        // Each test logs in after fresh, since fresh drops the SharedPrefManager instance kept
        // from the previous test.
        TestBackend.fresh();
    }

    @Test
    @Config(qualifiers = "w720dp") // wide enough for both video rows
    public void showsCoursesVideosAndImagesAndOpensItsScreens() throws Exception {
        TestBackend.login(TestBackend.EMAIL, TestBackend.PASSWORD);
        DashBoard dash = Robolectric.buildActivity(DashBoard.class).setup().get();
        RecyclerView courses = dash.findViewById(R.id.topsubjects);
        RecyclerView videos = dash.findViewById(R.id.slider_rec);
        ViewPager pager = dash.findViewById(R.id.viewpager);
        ImageView banner = dash.findViewById(R.id.banner_image);
        // The four parts load from separate answers, so the wait covers them together.
        // BitmapDrawable means the banner now holds a decoded bitmap.
        TestBackend.waitFor(() -> courses.getChildCount() == 1 && videos.getChildCount() >= 2 && pager.getAdapter() != null
                && banner.getDrawable() instanceof BitmapDrawable);
        assertEquals("Foundation Course", ((TextView) courses.getChildAt(0).findViewById(R.id.subject)).getText().toString());
        // The slider shows three slides here, against two on the Banner screen.
        assertEquals(3, pager.getAdapter().getCount());

        // the first row's Vimeo id is looked up in the player config; its last progressive file plays
        VideoView video = videos.getChildAt(0).findViewById(R.id.videoview);
        TestBackend.waitFor(() -> shadowOf(video).getVideoURIString() != null);
        assertEquals("https://player.vimeo.com/files/lesson-a-720p.mp4", shadowOf(video).getVideoURIString());

        // full screen carries the tapped row's own file, whichever row's config answer came last
        VideoView second = videos.getChildAt(1).findViewById(R.id.videoview);
        // Both rows must have their files before the loop; otherwise a late config answer could
        // land after a tap.
        TestBackend.waitFor(() -> shadowOf(second).getVideoURIString() != null);
        String[] files = {"lesson-a-720p.mp4", "lesson-b-720p.mp4"};
        for (int row = 0; row < 2; row++) {
            videos.getChildAt(row).findViewById(R.id.fullscren).performClick();
            Intent full = TestBackend.nextStarted();
            assertEquals(VideoPlayer.class.getName(), full.getComponent().getClassName());
            // Row 0 must carry lesson-a and row 1 lesson-b, so a URL shared across rows fails one
            // of the two checks.
            assertEquals("https://player.vimeo.com/files/" + files[row], full.getStringExtra("url"));
        }
        videos.getChildAt(0).findViewById(R.id.pause).performClick();
        // One tap on the pause control is expected to leave this video playing.
        assertTrue(video.isPlaying());

        // hideLayout: the slider's arrows go after 5 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, dash.findViewById(R.id.next_slider).getVisibility());

        courses.getChildAt(0).performClick();
        Intent subjects = TestBackend.nextStarted();
        assertEquals(Subjects.class.getName(), subjects.getComponent().getClassName());
        assertEquals("1", subjects.getStringExtra("course_id"));
        assertEquals("Foundation Course", subjects.getStringExtra("name"));
        // The card passes its course id, name and type as extras; for this course the seed gives
        // "1" for both id and type.
        assertEquals("1", subjects.getStringExtra("type"));

        dash.findViewById(R.id.profile).performClick();
        // Each tap is checked before the next one, since nextStarted takes the started Intents one
        // at a time, in order.
        assertEquals(Profile.class.getName(), TestBackend.nextStarted().getComponent().getClassName());
        dash.findViewById(R.id.offline).performClick();
        assertEquals(OfflineVideos.class.getName(), TestBackend.nextStarted().getComponent().getClassName());
        dash.findViewById(R.id.course).performClick();
        Intent courseList = TestBackend.nextStarted();
        assertEquals(Courses.class.getName(), courseList.getComponent().getClassName());
        assertEquals("courses", courseList.getStringExtra("from"));
        dash.findViewById(R.id.graycard).performClick();
        assertEquals(StudyMaterial.class.getName(), TestBackend.nextStarted().getComponent().getClassName());
        Toolbar toolbar = dash.findViewById(R.id.toolbar2);
        // The toolbar's navigation button is an ImageButton child whose index isn't fixed, so
        // every ImageButton child is tapped before the started Intent is read.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertEquals(Drawermenu.class.getName(), TestBackend.nextStarted().getComponent().getClassName());
    }

    @Test
    public void closingTheDashboardStopsItsSlider() throws Exception {
        TestBackend.login(TestBackend.EMAIL, TestBackend.PASSWORD);
        // Logged in as in the first test, so the dashboard starts with a stored user before its
        // timer is counted.
        BannerTest.closingEndsItsTimer(Robolectric.buildActivity(DashBoard.class));
    }
}
