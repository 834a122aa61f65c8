/*
 * Robolectric tests of the subtopic screen's video. Each test logs in and opens TopicDiscription
 * for subtopic 1 through open(). They check that the player gets the config's file address and
 * that a video missing from the seed is reported while the description still shows. They also
 * check that full screen carries and keeps the playback position, and that a downloaded file can
 * be listed, played and deleted offline. Views that fill after network calls are awaited with
 * TestBackend.waitFor rather than read at once.
 */
package com.lorratra.rajsacademy.activity;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.lorratra.rajsacademy.R;
import com.lorratra.rajsacademy.TestBackend;
import com.lorratra.rajsacademy.webservice.SharedPrefManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopicDiscriptionTest {
    /**
     * This has the form the backend's video config gives: the player files address followed by a
     * served file name, here the 720p one.
     */
    static final String VIDEO_URL = "https://player.vimeo.com/files/lesson-a-720p.mp4";
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestBackend.fresh();
    }

    /**
     * The extras name subtopic 1 and give the title that the full-screen toolbar and the saved
     * file name are checked against below.
     */
    TopicDiscription open() throws Exception {
        TestBackend.login(TestBackend.EMAIL, TestBackend.PASSWORD);
        Intent intent = new Intent(app, TopicDiscription.class).putExtra("sub_topic_id", "1")
                .putExtra("sub_topic_name", "Mechanics Overview").putExtra("class_id", "1").putExtra("pos", "1");
        return Robolectric.buildActivity(TopicDiscription.class, intent).setup().get();
    }

    @Test
    public void theVideoUrlReachesThePlayer() throws Exception {
        ShadowVideoView video = shadowOf((VideoView) open().findViewById(R.id.videoview));
        // The URI arrives only after a network round trip, so it is awaited rather than read right
        // after setup.
        TestBackend.waitFor(() -> video.getVideoURIString() != null);
        assertEquals(VIDEO_URL, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void aMissingVideoIsReported() throws Exception {
        JSONObject seed = TestBackend.seed();
        // Without this entry the backend's video config answers 404 with the message Video not
        // found, which is the text the toast is expected to show. get_subtopic still succeeds, so
        // the description is filled.
        seed.getJSONObject("videos").remove("100001");
        TestBackend.reseed(seed);

        TopicDiscription screen = open();
        TestBackend.waitFor(() -> "Video not found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Overview of Mechanics (introduction).", ((TextView) screen.findViewById(R.id.discription)).getText().toString());
        assertNull(shadowOf((VideoView) screen.findViewById(R.id.videoview)).getVideoURIString());
    }

    @Test
    public void fullScreenPlaysFromTheGivenPositionAndKeepsIt() throws Exception {
        TopicDiscription screen = open();
        VideoView video = screen.findViewById(R.id.videoview);
        TestBackend.waitFor(() -> shadowOf(video).getVideoURIString() != null);
        // ShadowVideoView keeps the position given to seekTo, and these 4000 ms are expected to
        // reach the full-screen player through the intent.
        video.seekTo(4000);
        screen.findViewById(R.id.fullscreen).performClick();

        Intent intent = TestBackend.nextStarted();
        assertEquals("playing", intent.getStringExtra("player_status"));
        // Robolectric only records the started intent, so the player activity is built from it
        // here.
        ActivityController<VideoPlayer> player = Robolectric.buildActivity(VideoPlayer.class, intent).setup();
        VideoView fullView = player.get().findViewById(R.id.videoview);
        ShadowVideoView full = shadowOf(fullView);
        assertEquals(VIDEO_URL, full.getVideoURIString());
        assertEquals(4000, fullView.getCurrentPosition());
        assertEquals(ShadowVideoView.START, full.getCurrentVideoState());
        assertEquals("Mechanics Overview", ((Toolbar) player.get().findViewById(R.id.toolbar3)).getTitle());

        fullView.seekTo(9000);
        // Pausing through the controller must store the current position (9000) in
        // SharedPrefManager, and resuming must seek back to it and restart playback.
        player.pause();
        assertEquals(9000f, SharedPrefManager.getInstatnce(app).getPlayAt().getPlayat(), 0f);
        assertEquals(ShadowVideoView.PAUSE, full.getCurrentVideoState());
        player.resume();
        assertEquals(9000, fullView.getCurrentPosition());
        assertEquals(ShadowVideoView.START, full.getCurrentVideoState());
    }

    @Test
    public void aDownloadIsFoundPlayedAndDeletedOffline() throws Exception {
        TopicDiscription screen = open();
        screen.findViewById(R.id.download).performClick();
        // A one-slot array is used because the lambda below can only capture effectively final
        // locals but must hand the found list out.
        RecyclerView[] choices = new RecyclerView[1];
        // The dialog's list is looked up inside the wait because the dialog and its two quality
        // rows appear only once the download choices have loaded.
        TestBackend.waitFor(() -> (choices[0] = ShadowDialog.getLatestDialog().findViewById(R.id.rec)) != null
                && choices[0].getChildCount() == 2);
        assertEquals("HD 720p", ((TextView) choices[0].getChildAt(1).findViewById(R.id.name)).getText().toString());
        choices[0].getChildAt(1).findViewById(R.id.download).performClick();

        File saved = new File(app.getExternalFilesDir(null), ".RajsVideos/.Work/Mechanics Overview HD 720p.mp4");
        TestBackend.waitFor(() -> "Video Downloaded".equals(ShadowToast.getTextOfLatestToast()));
        // Byte equality with the served file shows that the whole download was written, not just
        // that a file was created.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/lesson-a-720p.mp4")), Files.readAllBytes(saved.toPath()));

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        OfflineVideos offline = Robolectric.buildActivity(OfflineVideos.class, new Intent(app, OfflineVideos.class)).setup().get();
        RecyclerView list = offline.findViewById(R.id.rec);
        TestBackend.waitFor(() -> list.getChildCount() == 1);
        assertEquals(saved.getName(), ((TextView) list.getChildAt(0).findViewById(R.id.video_title)).getText().toString());
        list.getChildAt(0).performClick();

        OfflineVideoPlayer player = Robolectric.buildActivity(OfflineVideoPlayer.class, TestBackend.nextStarted()).setup().get();
        assertEquals(saved.getAbsolutePath(), shadowOf((VideoView) player.findViewById(R.id.videoview)).getVideoURIString());
        player.onBackPressed();

        Intent back = TestBackend.nextStarted();
        // getBooleanExtra defaults to true here, so the check fails both when page is missing and
        // when it is true.
        assertFalse(back.getBooleanExtra("page", true));
        OfflineVideos again = Robolectric.buildActivity(OfflineVideos.class, back).setup().get();
        RecyclerView list2 = again.findViewById(R.id.rec);
        TestBackend.waitFor(() -> list2.getChildCount() == 1);
        list2.getChildAt(0).findViewById(R.id.video_delete).performClick();
        assertFalse(saved.exists());
        assertTrue(ShadowToast.showedToast("Video Deleted"));
        // The row must be gone from the adapter as well as from disk.
        assertEquals(0, list2.getAdapter().getItemCount());
    }
}
