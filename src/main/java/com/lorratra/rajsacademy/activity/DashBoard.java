/*
 * Runs the app's home screen: a timed image slider, a horizontal row of videos and a three-column
 * grid of the user's courses, each filled by its own POST request. onCreate binds the views, wires
 * navigation to other screens, queues the three requests and starts a Timer whose task posts page
 * changes to the main thread; onDestroy cancels that timer. The course and video requests send the
 * stored user id and token, read a JSON object with a boolean "status" and a "data" array, and on
 * an "Authentication Failed" message log the user out. hideLayout hides and shows the video row's
 * arrow buttons on a 5 second delay.
 */
package com.lorratra.rajsacademy.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;
import com.viewpagerindicator.CirclePageIndicator;
import com.lorratra.rajsacademy.R;
import com.lorratra.rajsacademy.adapter.HomeVideoPlayerAdapter;
import com.lorratra.rajsacademy.adapter.SelectedSubAdapter;
import com.lorratra.rajsacademy.adapter.ViewPager_Adapter2;
import com.lorratra.rajsacademy.adapter.ViewPager_Adapter;
import com.lorratra.rajsacademy.model.DashboardVideos;
import com.lorratra.rajsacademy.model.TopSubject;
import com.lorratra.rajsacademy.webservice.SharedPrefManager;
import com.lorratra.rajsacademy.webservice.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashBoard extends AppCompatActivity {

    Toolbar toolbar;
    ViewPager_Adapter viewPager_adpater;
    ViewPager_Adapter2 viewPager_adpater2;
    ViewPager viewPager;
    CirclePageIndicator indicator;
    DotsIndicator dotsIndicator;
    WormDotsIndicator wormDotsIndicator;
    ImageView icon,banner_image;
    BottomNavigationView bottomNavigationView;
    ProgressDialog progressDialog;
    HomeVideoPlayerAdapter homeVideoPlayerAdapter;
    ImageView dot1,dot2,dot3,prev_slider,next_slider;
    SelectedSubAdapter selectedSubAdapter;
    TextView exams;
    CardView rec_layout;
    RecyclerView topsubjects;
    RecyclerView slider_rec;
    NestedScrollView scrollview;
    Timer timer;
    /**
     * Index of the next slider page to show; the update runnable reads it and then advances it.
     */
    int currentPage=0;
    /**
     * Count of slider pages before the slider wraps; it stays 3 until the slider response replaces
     * it with the number of images received.
     */
    int NUM_PAGES=3;
    final long DELAY_MS=1000;
    final long PERIOD_MS=6000;
    List<String> images=new ArrayList<>();
    MediaController mediaController;
    List<TopSubject> topSubjectModelList=new ArrayList<>();
    List<DashboardVideos> dashboardVideosList=new ArrayList<>();
    /**
     * Video URLs from the dashboard response, filled in the same order as dashboardVideosList.
     */
    String[] urls;
    CardView studymeterial,banner_layout;
    /**
     * Both are created in hideLayout: handler posts the first auto-hide of the arrows, and
     * mHandler posts the later hides and removes them.
     */
    Handler handler,mHandler;
    /**
     * Arrow state read by the rec_layout tap handler; the hide runnable sets it false.
     */
    boolean isVisible=true;
    ProgressBar progress;

    /**
     * Binds the views before anything uses them, then sets the listeners, queues the network
     * requests and starts the slider timer. The requests run asynchronously, so the grid, video
     * row and pager start empty and fill in as responses arrive.
     */
    @SuppressLint("WrongViewCast")

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Every findViewById below needs this layout set first, or it returns null.
        setContentView(R.layout.activity_dash_board);

        bottomNavigationView = findViewById(R.id.bottomnav);

        slider_rec = findViewById(R.id.slider_rec);

        next_slider = findViewById(R.id.next_slider);

        banner_layout = findViewById(R.id.banner_layout);

        scrollview = findViewById(R.id.scrollview);

        progress = findViewById(R.id.progress);

        wormDotsIndicator = findViewById(R.id.worm_dots_indicator);

        prev_slider = findViewById(R.id.prev_slider);

        banner_image = findViewById(R.id.banner_image);

        rec_layout = findViewById(R.id.rec_layout);


        icon = findViewById(R.id.icon);


        Glide.with(getApplicationContext()).load(R.drawable.icon_white).into(icon);

        // Only getSelectedCourses shows this dialog, and both of its listeners dismiss it; a touch
        // outside the dialog does not close it.
        progressDialog = new ProgressDialog(this);

        progressDialog.setMessage("Please wait...");

        progressDialog.setCanceledOnTouchOutside(false);

        exams = findViewById(R.id.exams);

        scrollview.smoothScrollTo(0,0);

        mediaController=new MediaController(this);


        // Both permission requests use request code 1. This class does not handle the result, so a
        // denial does not change what the screen loads. Only one request can be pending, so the
        // first asks for both.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,

                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},

                    1);

        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,

                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},

                    1);

        }

        toolbar = findViewById(R.id.toolbar2);

        viewPager = findViewById(R.id.viewpager);



        // The navigation icon opens Drawermenu on top of this screen.
        toolbar.setNavigationOnClickListener(v -> {

            startActivity(new Intent(getApplicationContext(),Drawermenu.class));

        });



        studymeterial = findViewById(R.id.graycard);

        studymeterial.setOnClickListener(v -> {

            startActivity(new Intent(getApplicationContext(), StudyMaterial.class));

        });

        // The arrow listeners below capture this manager and read its visible positions to decide
        // where to scroll.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(),RecyclerView.HORIZONTAL,false);

        slider_rec.setLayoutManager(layoutManager);


        topsubjects = findViewById(R.id.topsubjects);

        GridLayoutManager gridManager = new GridLayoutManager(getApplicationContext(), 3);

        topsubjects.setLayoutManager(gridManager);

        // First of the three requests, and the only one that shows the progress dialog.
        getSelectedCourses();


        // This local handler is created on the main thread, so its posts run there. It hides the
        // handler field, and only the timer task uses it.
        final Handler handler = new Handler();

        // advances the image slider, wrapping back to the first page
        final Runnable update = () -> {

            // With NUM_PAGES 3, successive runs show pages 0, 1 and 2, then currentPage reaches 3
            // and is reset, so the fourth run shows 0 again; after a 5-image response the wrap
            // comes after page 4.
            if (currentPage>=NUM_PAGES){

                currentPage=0;
            }
            viewPager.setCurrentItem(currentPage++, true);
        };

        timer =new Timer();


        // The first slide change happens DELAY_MS (1 s) after onCreate, then one every PERIOD_MS
        // (6 s), until onDestroy cancels the timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the page change is posted to the
                // main-thread handler and does not touch the ViewPager from here.
                handler.post(update);
            }
        },DELAY_MS,PERIOD_MS);

        next_slider.setOnClickListener(v -> {

            // Each tap brings the item after the last visible one into view.
            slider_rec.smoothScrollToPosition(layoutManager.findLastVisibleItemPosition() + 1);

        });


        prev_slider.setOnClickListener(v -> {

            // When nothing is visible the position is -1 (RecyclerView.NO_POSITION), which also
            // falls through to scrolling to position 0.
            if (layoutManager.findFirstVisibleItemPosition()>0){

                slider_rec.smoothScrollToPosition(layoutManager.findFirstVisibleItemPosition() - 1);
            }
            else {
                slider_rec.smoothScrollToPosition(0);
            }


        });


        getSlidervideos();

        slider_images();


        // Returning true marks the tapped item as selected; only three item ids start activities,
        // and any other id does nothing but still returns true.
        bottomNavigationView.setOnNavigationItemSelectedListener(item -> {

            switch (item.getItemId()) {

                case R.id.course:

                    Intent intent_c=new Intent(getApplicationContext(),Courses.class);

                    // Courses gets the extra "from" set to "courses"; the other two tabs pass no
                    // extras.
                    intent_c.putExtra("from","courses");

                    startActivity(intent_c);

                    break;

                case R.id.offline:

                    startActivity(new Intent(getApplicationContext(), OfflineVideos.class));

                    break;

                case R.id.profile:

                    startActivity(new Intent(getApplicationContext(), Profile.class));

                    break;
            }

            return true;

        });

        // Called last, once the arrows and rec_layout it uses are bound.
        hideLayout();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the slider stops turning with the screen
        timer.cancel();
    }

    /**
     * Hides the prev and next arrows 5 s after the screen opens, and a tap on rec_layout brings
     * them back. After the first hide isVisible is false, so a tap takes the else branch: it shows
     * the arrows, schedules another hide in 5 s and sets isVisible true. A tap while isVisible is
     * true shows the arrows, removes a hide pending on mHandler and sets isVisible false, so the
     * arrows stay until the next tap.
     */
    public void hideLayout(){

        mHandler = new Handler();

        handler=new Handler();

        Runnable runnable=new Runnable() {
            @Override
            public void run() {

                next_slider.setVisibility(View.GONE);

                prev_slider.setVisibility(View.GONE);

                isVisible=false;

            }
        };

        handler.postDelayed(runnable,5000);
        rec_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("rec", "rec");

                // Removes pending posts of this same runnable on mHandler, so repeated taps do not
                // stack up hides.
                mHandler.removeCallbacks(runnable);
                if(isVisible) {
                    next_slider.setVisibility(View.VISIBLE);

                    prev_slider.setVisibility(View.VISIBLE);

                    isVisible=false;
                }

                else {

                    next_slider.setVisibility(View.VISIBLE);

                    prev_slider.setVisibility(View.VISIBLE);
                    mHandler.postDelayed(runnable,5000);
                    isVisible=true;


                }
            }
        });


    }


    /**
     * Posts the user's token and id and, on success, fills the course grid. Each element of data
     * becomes a TopSubject of course_id, course_name and type; tapping one opens Subjects with
     * those three values as the extras "course_id", "name" and "type". Both listeners dismiss the
     * dialog first, so it closes on success, on a network error and on unparseable JSON alike.
     */
    private void getSelectedCourses(){

        progressDialog.show();

        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://portal.example/app_ctrl/get_selected_courses",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        progressDialog.dismiss();

                        Log.e("selected",response);

                        try {

                            JSONObject object=new JSONObject(response);

                            // getBoolean throws JSONException when "status" is missing or is not a
                            // boolean, which ends in the catch with nothing shown.
                            if (object.getBoolean("status")){

                                progressDialog.dismiss();

                                JSONArray array=object.getJSONArray("data");

                                // Entries are appended to the field list; a missing key in any
                                // element throws, which stops the loop before the adapter is set.
                                for (int k=0;k<array.length();k++){

                                    JSONObject object1=array.getJSONObject(k);


                                    topSubjectModelList.add(new TopSubject(object1.getString("course_id")
                                            ,object1.getString("course_name"),
                                            object1.getString("type")));

                                }

                                selectedSubAdapter=new SelectedSubAdapter(getApplicationContext(), topSubjectModelList, new SelectedSubAdapter.ItemCLick() {
                                    @Override
                                    public void Click(TopSubject list) {
                                        Intent intent=new Intent(getApplicationContext(), Subjects.class);

                                        intent.putExtra("course_id",list.getSub_id());

                                        intent.putExtra("name",list.getSub_name());

                                        intent.putExtra("type",list.getType());

                                        startActivity(intent);

                                    }
                                });

                                topsubjects.setAdapter(selectedSubAdapter);

                            }
                            else {

                                // A false status with any other message, or with no message,
                                // leaves the grid empty and tells the user nothing.
                                if (object.has("message")) {

                                    if (object.getString("message").equals("Authentication Failed")) {

                                        SharedPrefManager.getInstatnce(getApplicationContext()).logout();

                                        Toast.makeText(getApplicationContext(), object.getString("message"), Toast.LENGTH_SHORT).show();

                                        // token rejected: log out and close all activities

                                        finishAffinity();

                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Log.e("error", String.valueOf(error));
                    }
                }){
            // Volley calls this when it builds the form-encoded POST body, so it reads the user
            // stored at send time.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String,String> map=new HashMap<>();
                map.put("user_token", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getToken());
                map.put("user_id",SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getId());

                // Only the key names are logged, not the token.
                Log.e("select_cour", String.valueOf(map.keySet()));

                return map;
            }
        };

        // Timeout is 40 000 ms with one retry. The backoff multiplier is 1.0, so the retry waits
        // 80 s, and a request can take up to about 120 s before the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The shared queue delivers both listeners on the main thread, which is why they can
        // update views directly.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }


    /**
     * Same request shape as getSelectedCourses but with no progress dialog. On success each
     * element of data becomes a DashboardVideos of class_id, v_sub_topic_name and videourl, and
     * the whole list goes to HomeVideoPlayerAdapter on the horizontal row. A network error is only
     * logged, so the row stays empty.
     */
    private void getSlidervideos(){

        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://portal.example/app_ctrl/getvideodashboard",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("videos",response);


                        try {
                            JSONObject jsonObject=new JSONObject(response);


                            if (jsonObject.getBoolean("status")){

                                JSONArray videosarray=jsonObject.getJSONArray("data");

                                // Sized to the array, so because the list starts empty, urls[j]
                                // matches position j in dashboardVideosList.
                                urls=new String[videosarray.length()];

                                for (int j=0;j<videosarray.length();j++){

                                    JSONObject video=videosarray.getJSONObject(j);

                                    urls[j]=video.getString("videourl");

                                    Log.e("Video_url",video.getString("videourl"));

                                    Log.e("class_id",video.getString("class_id"));


                                   dashboardVideosList.add(new DashboardVideos(video.getString("class_id"),

                                           video.getString("v_sub_topic_name"),

                                           video.getString("videourl")));

                                }

                                   homeVideoPlayerAdapter=new HomeVideoPlayerAdapter(getApplicationContext(), dashboardVideosList);

                                   slider_rec.setAdapter(homeVideoPlayerAdapter);


                            }
                            else {

                                if (jsonObject.has("message")) {

                                    if (jsonObject.getString("message").equals("Authentication Failed")) {

                                        SharedPrefManager.getInstatnce(getApplicationContext()).logout();

                                        Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                                        // token rejected: log out and close all activities

                                        finishAffinity();

                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("error", String.valueOf(error));

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String,String> map=new HashMap<>();
                map.put("user_id",SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getId());
                map.put("user_token",SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getToken());
                return map;
            }
        };

        // Same 40 s policy as getSelectedCourses.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Posts with no body parameters. On success it shows the ViewPager, gives the image URLs from
     * data to ViewPager_Adapter2, ties the worm dots to the pager and sets NUM_PAGES for the
     * timer. If the response also has a non-empty banner_image, the banner card is shown and Glide
     * loads that image, showing the progress bar on failure and hiding it on success.
     */
    private void slider_images(){

        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://portal.example/app_ctrl/slider_images", new Response.Listener<String>() {
            @SuppressLint("NewApi")
            @Override
            public void onResponse(String response) {

                Log.e("slider",response);
                try {
                    JSONObject jsonObject=new JSONObject(response);

                    if (jsonObject.getBoolean("status")){

                        images=new ArrayList<>();

                        viewPager.setVisibility(View.VISIBLE);

                        JSONArray imagesarray=jsonObject.getJSONArray("data");

                        images.clear();

                        for (int i=0;i<imagesarray.length();i++){

                            // Assigned on every pass, so after the loop it equals the image count;
                            // an empty array leaves its previous value (3 at first).
                            NUM_PAGES =imagesarray.length();

                            JSONObject jsonObject1=imagesarray.getJSONObject(i);

                            images.add(jsonObject1.getString("images"));

                        }

                        // The timer keeps paging through this adapter every 6 s.
                        viewPager_adpater2=new ViewPager_Adapter2(getApplicationContext(),images);

                        viewPager.setAdapter(viewPager_adpater2);

                        wormDotsIndicator.setViewPager(viewPager);

                        if (jsonObject.has("banner_image")){

                            // An empty string, like a missing key, leaves the banner card as the
                            // layout set it.
                            if (!jsonObject.getString("banner_image").isEmpty()){

                                banner_layout.setVisibility(View.VISIBLE);

                                Glide.with(getApplicationContext())

                                        .load(jsonObject.getString("banner_image"))


                                        .addListener(new RequestListener<Drawable>() {
                                            @Override
                                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                                progress.setVisibility(View.VISIBLE);

                                                // Returning false lets Glide go on with its default
                                                // failure handling, so showing the progress bar is
                                                // the only change made here.
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                                progress.setVisibility(View.GONE);

                                                // Returning false lets Glide set the drawable on
                                                // banner_image itself.
                                                return false;
                                            }
                                        })

                                        .into(banner_image);

                            }


                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },

                new Response.ErrorListener() {
                    // Nothing happens on a network error: the pager keeps the visibility the
                    // layout gave it, and NUM_PAGES stays 3.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }){
        };

        // Same policy as the other calls, with a 60 s timeout on the first attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);

    }

}
