/*
 * Shows a two-slide intro pager that turns itself every two seconds until the screen is destroyed,
 * and opens Login from the start button. onCreate fills the slide list, binds the adapter, a
 * circle indicator and a tab strip to the same pager, then starts a Timer whose ticks are posted
 * to a Handler that advances the pager. The indicator's page listener writes the visible position
 * back into currentPage, which each tick reads and increments, so the two share that counter.
 * onDestroy cancels the timer.
 */
package com.lorratra.rajsacademy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.viewpagerindicator.CirclePageIndicator;
import com.lorratra.rajsacademy.R;
import com.lorratra.rajsacademy.adapter.ViewPager_Adapter;
import com.lorratra.rajsacademy.model.Slidermodel;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Banner extends AppCompatActivity
{
    ViewPager viewpager;
    ViewPager_Adapter adapter;
    List<Slidermodel> model = new ArrayList<>();
    /**
     * Static, so the position carries over to a new instance of this screen in the same process.
     */
    private static int currentPage = 0;
    private static int NUM_PAGES = 0;
    TextView signup,start;


    int delay = 2000;
    int status =0;
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner);

        viewpager = findViewById(R.id.viewpager);
        start = findViewById(R.id.start);

        model.add(new Slidermodel(R.drawable.spl22,"Book Your Doctor"));
        model.add(new Slidermodel(R.drawable.spl223,"Book Your Medical Checkup"));

        adapter = new ViewPager_Adapter(getApplicationContext(), model);
        viewpager.setAdapter(adapter);
        //****** SET INDICATOR ************//

        CirclePageIndicator indicator = findViewById(R.id.indicator);
        indicator.setViewPager(viewpager);
        final float density = getResources().getDisplayMetrics().density;
        // Six density-independent pixels converted to pixels, e.g. 6 × 2.0 = 12 px on a screen
        // with density 2.0.
        indicator.setRadius(6 * density);
        NUM_PAGES =2;

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewpager, true);

        //**** Auto start of viewpager
        final Handler handler = new Handler();
        // Timer ticks run on the Timer's own thread, so each one only posts this Runnable through
        // the Handler created above on the main thread, where the pager may be changed.
        final Runnable Update = new Runnable() {
            @Override
            public void run()
            {
                viewpager.setCurrentItem(currentPage++, true);
                if(currentPage==NUM_PAGES&&status==0)
                {
                    ++status;
                }

            }
        };
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, delay, 2*1000);

        // Pager listener over indicator
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Lets the next tick count on from a page the user swiped to by hand.
                currentPage = position;

            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int pos) {

            }
        });

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Banner is not finished here, so Back from Login returns to it.
                startActivity(new Intent(getApplicationContext(),Login.class));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the slides stop turning with the screen
        timer.cancel();
    }
}
