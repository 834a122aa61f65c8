/*
 * Shows at most four subjects as cards, each labelled with its subject name, and passes the tapped
 * subject's model to the ItemCLick callback. getItemCount caps the count, so only the first four
 * entries of the list are ever bound.
 */
package com.lorratra.rajsacademy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorratra.rajsacademy.R;
import com.lorratra.rajsacademy.model.TopSubject;

import java.util.List;

public class SelectedSubAdapter extends RecyclerView.Adapter<SelectedSubAdapter.ViewHolder> {
    List<TopSubject> model;
    Context context;
    ItemCLick listener;

    public SelectedSubAdapter(Context context, List<TopSubject> model, ItemCLick listener) {
        this.context = context;
        this.model = model;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.top_subject_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TopSubject list = model.get(position);
        holder.textView.setText(list.getSub_name());
        // The listener is set on the card view rather than on itemView, so only taps that land on
        // the card reach the callback.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.Click(list);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Caps the visible rows at four: a list of 7 subjects shows 4 rows, a list of 3 shows 3,
        // and an empty list shows none.
        if (model.size() > 4) {
            return 4;
        } else {
            return model.size();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView textView;
        CardView card;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            textView = itemView.findViewById(R.id.subject);
            card = itemView.findViewById(R.id.card);
        }
    }

    /**
     * Callback that receives the tapped subject.
     */
    public interface ItemCLick {
        void Click(TopSubject item);
    }
}
