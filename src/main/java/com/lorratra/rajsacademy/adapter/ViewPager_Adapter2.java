/*
 * Builds one slider_image_item page per image URL and hands each URL to Glide, which fills the
 * image view once loaded. The page view is its own key and is removed from the container when
 * destroyed.
 */
package com.lorratra.rajsacademy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.lorratra.rajsacademy.R;

import java.util.List;

/**
 * Dashboard slider pages, one per image URL, each loaded into its image view through Glide.
 */
public class ViewPager_Adapter2 extends PagerAdapter {
    Context context;
    List<String> images;
    LayoutInflater inflater;

    public ViewPager_Adapter2(Context context, List<String> images) {
        this.context = context;
        this.images = images;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity check, since each page's key is the view returned by instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.slider_image_item, container, false);
        ImageView image = view.findViewById(R.id.slider_image);
        // Glide loads asynchronously, so a page can show empty until its image arrives.
        Glide.with(context).load(images.get(position)).into(image);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
