/*
 * Plays one entry of OfflineVideos' static videoArrayList, chosen by the "pos" extra, in a
 * VideoView with standard media controls, and puts that entry's title in the toolbar. The toolbar
 * arrow and the system back key both go through onBackPressed, which starts OfflineVideos again
 * and then finishes this player.
 */
package com.lorratra.rajsacademy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorratra.rajsacademy.R;
import com.lorratra.rajsacademy.model.offlineVideoModel;

/**
 * Plays the downloaded video at pos of OfflineVideos' list; back returns to that list.
 */
public class OfflineVideoPlayer extends AppCompatActivity {
    Toolbar toolbar;
    VideoView videoView;
    int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_video_player);

        // A missing extra falls back to 0, so the first video plays; the list must already hold an
        // entry at pos, or get throws before any view is set up.
        pos = getIntent().getIntExtra("pos", 0);
        offlineVideoModel video = OfflineVideos.videoArrayList.get(pos);

        toolbar = findViewById(R.id.toolbar3);
        toolbar.setTitle(video.getVideoTitle());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        videoView = findViewById(R.id.videoview);
        MediaController mediaController = new MediaController(this);
        // Anchoring places the controls relative to the video view.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(video.getVideoUri());
        // VideoView starts playback once the source is prepared, so calling start right after
        // setVideoURI is enough.
        videoView.start();
    }

    @Override
    public void onBackPressed() {
        // page=false: OfflineVideos lists the files again at once (nothing to decrypt)
        Intent intent = new Intent(getApplicationContext(), OfflineVideos.class);
        intent.putExtra("page", false);
        startActivity(intent);
        // Finishing here drops the player, so back from the new list does not return to it.
        finish();
    }
}
