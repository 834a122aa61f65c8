/*
 * Plays one video full screen and keeps its position in SharedPrefManager as a Playatt rather than
 * in the activity. onCreate stores the given start, onPause overwrites it with the current
 * position, and onResume seeks to whatever is stored, so leaving and coming back continues where
 * playback stopped.
 */
package com.lorratra.rajsacademy.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorratra.rajsacademy.R;
import com.lorratra.rajsacademy.webservice.Playatt;
import com.lorratra.rajsacademy.webservice.SharedPrefManager;

/**
 * Full-screen player: plays url from seek, playing or paused as player_status says; the position
 * is stored when the screen pauses and playback resumes from the stored one.
 */
public class VideoPlayer extends AppCompatActivity {
    Toolbar toolbar;
    VideoView videoView;
    String url, sub_topic_name, player_status;
    int seek;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        url = getIntent().getStringExtra("url");
        // Without a seek extra playback starts at 0.
        seek = getIntent().getIntExtra("seek", 0);
        sub_topic_name = getIntent().getStringExtra("sub_topic_name");
        player_status = getIntent().getStringExtra("player_status");

        toolbar = findViewById(R.id.toolbar3);
        toolbar.setTitle(sub_topic_name);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        videoView = findViewById(R.id.videoview);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(url));
        // onResume starts from the stored position, which is the given one at first
        SharedPrefManager.getInstatnce(getApplicationContext()).setPlayAt(new Playatt(seek));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // seekTo takes milliseconds as an int, so the stored value is cast.
        videoView.seekTo((int) SharedPrefManager.getInstatnce(getApplicationContext()).getPlayAt().getPlayat());
        if ("playing".equals(player_status)) {
            videoView.start();
        } else {
            videoView.pause();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Read before pausing, because isPlaying is false once paused; the play or pause state
        // comes back on resume.
        player_status = videoView.isPlaying() ? "playing" : "pause";
        SharedPrefManager.getInstatnce(getApplicationContext()).setPlayAt(new Playatt(videoView.getCurrentPosition()));
        videoView.pause();
    }
}
