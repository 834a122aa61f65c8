/*
 * Binds each model's class_type text into a title row and passes the row position to the caller's
 * Click on a tap. getItemCount is the list size, so the caller must index the same list it handed
 * in with that position. Rows are inflated from subjectrecitem without a parent.
 */
package com.lorratra.rajsacademy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorratra.rajsacademy.R;
import com.lorratra.rajsacademy.model.SubjectMainModel;

import java.util.List;

/**
 * Lists id and name rows (class types, classes or topics); taps report the row position to the
 * caller.
 */
public class SubjectMainRecAdapter extends RecyclerView.Adapter<SubjectMainRecAdapter.MyViewHolder> {
    LayoutInflater inflater;
    Context applicationContext;
    List<SubjectMainModel> subjectMainModelList;
    Click click;
    public SubjectMainRecAdapter(Context applicationContext, List<SubjectMainModel> subjectMainModelList, Click click) {
        this.applicationContext = applicationContext;
        this.subjectMainModelList = subjectMainModelList;
        inflater = LayoutInflater.from(applicationContext);
        this.click = click;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.subjectrecitem, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The class-type getter supplies the text for every row, whatever kind of entry the list
        // holds.
        holder.textView.setText(subjectMainModelList.get(position).getClass_type());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time; if the list changes without the
                // adapter being notified, it may point at a different item.
                click.ItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return subjectMainModelList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public MyViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.title);
        }
    }

    /**
     * Callback; pos is the zero-based position of the tapped row.
     */
    public interface Click {
        void ItemClick(int pos);
    }
}
