/*
 * Binds each SubjectsModel's name into a subject_item row and passes taps to the listener given at
 * construction. The list is held by reference, and the item count follows its current size.
 */
package com.lorratra.rajsacademy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorratra.rajsacademy.R;
import com.lorratra.rajsacademy.model.SubjectsModel;

import java.util.List;

/**
 * Grid of a course's subjects; tapping one passes its model to the listener.
 */
public class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.ViewHolder> {
    List<SubjectsModel> model;
    Context context;
    ItemCLick listener;

    public SubjectAdapter(Context context, List<SubjectsModel> model, ItemCLick listener) {
        this.context = context;
        this.model = model;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subject_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener captures this row's model; a recycled row gets a new
        // listener when it is bound again.
        final SubjectsModel list = model.get(position);
        holder.name.setText(list.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands back the whole model, not its position.
                listener.Click(list);
            }
        });
    }

    @Override
    public int getItemCount() {
        return model.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.subject_name);
        }
    }

    public interface ItemCLick {
        void Click(SubjectsModel item);
    }
}
