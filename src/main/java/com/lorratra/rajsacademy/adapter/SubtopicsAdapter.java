/*
 * Lists subtopics, labelling each with its name, a "Topic N" heading and the number N, and
 * forwards the tapped position to Click. The numbering comes only from the position, not from the
 * model, so reordering the list renumbers the rows.
 */
package com.lorratra.rajsacademy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorratra.rajsacademy.R;
import com.lorratra.rajsacademy.model.SubTopic;

import java.util.ArrayList;
import java.util.List;

public class SubtopicsAdapter extends RecyclerView.Adapter<SubtopicsAdapter.ViewHolder> {
    /**
     * The constructor replaces this empty list with its argument, so after construction the field
     * holds whatever the caller passed.
     */
    List<SubTopic> model = new ArrayList<>();
    Context context;
    Click click;

    public SubtopicsAdapter(Context context, List<SubTopic> model, Click click) {
        this.context = context;
        this.model = model;
        this.click = click;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chapterlayout2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        SubTopic topic = model.get(position);
        holder.title.setText(topic.getSub_topic_name());
        // Both labels use the one-based position, e.g. position 2 shows "Topic 3" and "3"; no zero
        // padding is applied.
        holder.chapter.setText("Topic " + (position + 1));
        holder.count.setText("" + (position + 1));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click.ItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return model.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, count, chapter;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            count = itemView.findViewById(R.id.qstnno);
            chapter = itemView.findViewById(R.id.chapter);
        }
    }

    /**
     * Callback that receives the zero-based position of the tapped subtopic.
     */
    public interface Click {
        void ItemClick(int pos);
    }
}
