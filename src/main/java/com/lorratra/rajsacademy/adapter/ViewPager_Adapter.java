/*
 * Builds one slider_item page per Slidermodel, filling its image from a drawable resource id and
 * its text from the title. Each page view is added to the container when created and removed when
 * the pager destroys it.
 */
package com.lorratra.rajsacademy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.lorratra.rajsacademy.R;
import com.lorratra.rajsacademy.model.Slidermodel;

import java.util.List;

/**
 * Banner pages, one per slide, each showing the slide's image and its text.
 */
public class ViewPager_Adapter extends PagerAdapter {
    Context context;
    List<Slidermodel> model;
    LayoutInflater inflater;

    public ViewPager_Adapter(Context context, List<Slidermodel> model) {
        this.context = context;
        this.model = model;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return model.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check matches a
        // page to its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.slider_item, container, false);
        ImageView image = view.findViewById(R.id.slide_image);
        TextView text = view.findViewById(R.id.slide_text);
        // getImage is a resource id passed to setImageResource.
        image.setImageResource(model.get(position).getImage());
        text.setText(model.get(position).getTitle());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added and returned.
        container.removeView((View) object);
    }
}
