/*
 * Plays one streamed video per row of the home list, with its own controls, and opens a
 * full-screen player on demand. Binding wires the pause toggle, starts the auto-hide timer for the
 * control bar and requests the row's player config. The config response sets the video URI, and
 * the prepared callback fills the time labels, sizes the seek bar and starts a once-a-second
 * position refresh. The context and video list live in static fields so the static ViewHolder can
 * read them, which means every holder sees the list of the most recently built adapter.
 */
package com.lorratra.rajsacademy.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorratra.rajsacademy.R;
import com.lorratra.rajsacademy.activity.VideoPlayer;
import com.lorratra.rajsacademy.model.DashboardVideos;
import com.lorratra.rajsacademy.webservice.VolleySingleton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeVideoPlayerAdapter extends RecyclerView.Adapter<HomeVideoPlayerAdapter.ViewHolder> {

    /**
     * Static and overwritten by each constructor call; ViewHolder methods read both through these
     * fields rather than through an adapter instance.
     */
    public static Context applicationContext;
    public static List<DashboardVideos> dashboardVideosList;
    Handler mHandler,handler;

    public HomeVideoPlayerAdapter(Context applicationContext, List<DashboardVideos> dashboardVideosList) {
        this.applicationContext = applicationContext;
        this.dashboardVideosList = dashboardVideosList;

    }
    @Override
    public HomeVideoPlayerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.slide_layout, parent, false);
        return new HomeVideoPlayerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // playVideo registers the prepared listener after sending the config request; this works
        // because Volley delivers the response later on the main thread.
        holder.setPause(position);
        holder.hideLayout();
        holder.playVideo(position);
        holder.fullScreeen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(applicationContext, VideoPlayer.class);
                intent.putExtra("class_id", dashboardVideosList.get(position).getV_sub_topic_id());
                // videourl holds the last URL this holder's config response set, and it is null
                // until the first response arrives.
                intent.putExtra("url", holder.videourl);
                // Position and duration are the VideoView's milliseconds, so the full-screen
                // player can be handed the same point; player_status records whether this row was
                // playing.
                intent.putExtra("seek",holder.videoView.getCurrentPosition());
                intent.putExtra("duration", holder.videoView.getDuration());
                intent.putExtra("sub_topic_name", dashboardVideosList.get(position).getV_sub_topic_name());

                if(holder.videoView.isPlaying())
                {
                    intent.putExtra("player_status","playing");
                }
                else {
                    intent.putExtra("player_status","pause");
                }
                // Needed because applicationContext need not be an Activity, and starting an
                // activity from a non-Activity context without this flag throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                applicationContext.startActivity(intent);

            }
        });


    }

    @Override
    public int getItemCount() {
        return dashboardVideosList.size();
    }

    /**
     * Static, so it holds no adapter reference; this is why the adapter's shared fields are
     * static.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;
        ImageView next, prev, pause;
        SeekBar seekBar;
        boolean isVisible = true;
        TextView total, current;
        LinearLayout showProgress;
        ImageButton play,fullScreeen;
        RelativeLayout relativeLayout;
        VideoView videoView;
        /**
         * Both are in milliseconds, as the VideoView returns them.
         */
        double current_pos, total_duration;
        Handler mHandler;
        // this row's URL from its own config response, for the full-screen intent
        String videourl;
        // the position refresh loop now running, and the config request of the row now shown
        Runnable progressLoop;
        StringRequest configRequest;


        public ViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
            prev = view.findViewById(R.id.prev);
            next = view.findViewById(R.id.next);
            pause = view.findViewById(R.id.pause);
            seekBar = view.findViewById(R.id.seekbar);
            current = view.findViewById(R.id.current);
            total = view.findViewById(R.id.total);
            showProgress = view.findViewById(R.id.showProgress);
            relativeLayout = view.findViewById(R.id.relative);
            videoView = view.findViewById(R.id.videoview);
            fullScreeen = view.findViewById(R.id.fullscren);
        }
        public void playVideo(int position) {
            // If looking up the row or building the request throws, the exception is only printed
            // and nothing is loaded.
            try {
                getvideo(dashboardVideosList.get(position).getVideourl());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Preparation starts only after the config response sets a URI, and only then are
            // duration and position meaningful; this is why progress setup waits for this
            // callback.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    setVideoProgress();
                    progressBar.setVisibility(View.GONE);
                }
            });
        }


        public void setVideoProgress() {
            current_pos = videoView.getCurrentPosition();
            total_duration = videoView.getDuration();

            // The seek bar's range is the duration in milliseconds, so progress values and seekTo
            // share one unit.
            total.setText(timeConversion((long) total_duration));
            current.setText(timeConversion((long) current_pos));
            seekBar.setMax((int) total_duration);
            // Each prepare replaces the loop of the one before; the loop runs on the video view,
            // so it pauses while the row is off screen and ends with the screen.
            videoView.removeCallbacks(progressLoop);
            // Refresh the position label and seek bar once a second
            progressLoop = new Runnable() {
                @Override
                public void run() {
                    try {
                        current_pos = videoView.getCurrentPosition();
                        current.setText(timeConversion((long) current_pos));
                        seekBar.setProgress((int) current_pos);

                        // The loop reposts itself; an IllegalStateException from the player ends
                        // the loop, because the catch does not repost.
                        videoView.postDelayed(this, 1000);
                    } catch (IllegalStateException ed) {
                        ed.printStackTrace();
                    }
                }
            };
            videoView.postDelayed(progressLoop, 1000);

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Seeks only when the user lets go, not on every progress change and not for
                    // the loop's own setProgress calls.
                    current_pos = seekBar.getProgress();
                    videoView.seekTo((int) current_pos);

                }
            });

        }


        /**
         * The control bar hides 5 s after binding. A tap on the video area hides it at once if it
         * is shown, or shows it and schedules the hide again.
         */
        public void hideLayout() {
            // This Handler uses the looper of the calling thread, which is the main thread during
            // binding.
            mHandler = new Handler();
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    showProgress.setVisibility(View.GONE);
                    isVisible = false;
                }
            };
            mHandler.postDelayed(runnable, 5000);

            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Cancelling first leaves at most one pending hide from this runnable, so each
                    // show lasts a full 5 s.
                    mHandler.removeCallbacks(runnable);
                    if (isVisible) {
                        showProgress.setVisibility(View.GONE);
                        isVisible = false;

                    } else {

                        showProgress.setVisibility(View.VISIBLE);
                        mHandler.postDelayed(runnable, 5000);
                        isVisible = true;

                    }

                }
            });
        }

        /**
         * Formats milliseconds as mm:ss, or as hh:mm:ss from one hour up. For example, 95000 gives
         * 01:35, and 3725000 gives hrs 1, mns 62 % 60 = 2 and scs 5, so 01:02:05. The cast to int
         * limits inputs to about 24 days.
         */
        public String timeConversion(long value) {
            String audioTime;
            int dur = (int) value;
            int hrs = (dur / 3600000);
            int mns = (dur / 60000) % 60;
            int scs = dur % 60000 / 1000;

            if (hrs > 0) {
                audioTime = String.format("%02d:%02d:%02d", hrs, mns, scs);
            } else {
                audioTime = String.format("%02d:%02d", mns, scs);
            }
            return audioTime;
        }

         /**
          * The icon shows the action a tap will take: ic_play while paused and ic_pause while
          * playing.
          */
         void setPause(final int position) {
            pause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        pause.setImageResource(R.drawable.ic_play);
                    } else {
                        videoView.start();
                        pause.setImageResource(R.drawable.ic_pause);
                    }
                }

            });
        }

        /**
         * Stops playback, releases the player and shows the play icon; the view must be given a
         * URI again before it can play.
         */
        public void reset_player() {
            videoView.stopPlayback();
            pause.setImageResource(R.drawable.ic_play);
        }




        /**
         * Fetches the video's Vimeo player config as JSON and loads a progressive-download URL
         * from it into the view, paused.
         */
        public void getvideo(String id) {
            StringRequest st = new StringRequest(Request.Method.GET, "https://player.vimeo.com/video/" + id + "/config", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    JSONArray list;
                    JSONObject jsonObject;
                    Log.e("resp", response);
                    if (response != null) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            list = obj.getJSONObject("request")
                                    .getJSONObject("files").getJSONArray("progressive");


                            // Each entry sets the URI in turn, so the last entry of progressive is
                            // the one that stays loaded and stays in videourl; an empty array
                            // loads nothing.
                            for (int i = 0; i < list.length(); i++) {

                                jsonObject = list.getJSONObject(i);
                                videourl = jsonObject.getString("url");
                                videoView.setVideoURI(Uri.parse(videourl));
                                // The target state is set to paused so that preparing does not
                                // start playback, and the icon is set to match.
                                videoView.pause();
                                pause.setImageResource(R.drawable.ic_play);



                            }
                        } catch (JSONException e) {
                            // A missing key anywhere in the request.files.progressive path lands
                            // here, and the progress bar then stays visible.
                            e.printStackTrace();
                            Log.e("err","printing err");
                        }

                    }
                }
            }, new Response.ErrorListener() {
                // On a network error nothing plays: the progress bar goes and a message shows.
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(applicationContext, "Something Went Wrong", Toast.LENGTH_SHORT).show();
                }
            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return new HashMap<>();
                }
            };
            // Allows 90 s per attempt, with Volley's default retry count and backoff.
            st.setRetryPolicy(new DefaultRetryPolicy(90000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // a rebound holder drops the answer for the row it showed before
            if (configRequest != null) {
                configRequest.cancel();
            }
            configRequest = st;
            VolleySingleton.getInstance(applicationContext).addToRequestQueue(st);

        }
    }
}
