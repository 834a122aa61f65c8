/*
 * Lists live tests with their name, publish date, negative mark and question count, plus a button
 * that hands the chosen LiveTestModel to the owner. The button's text comes from the model, and
 * the button is enabled only when the exam status is exactly the string "1". Each position has its
 * own view type, so recycling never moves a row's holder to another position.
 */
package com.lorratra.rajsacademy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorratra.rajsacademy.R;
import com.lorratra.rajsacademy.model.LiveTestModel;

import java.util.ArrayList;

public class LiveAdapter extends RecyclerView.Adapter<LiveAdapter.ViewHolder> {

    Context context;
    ArrayList<LiveTestModel> model;
    Click listener;

    public LiveAdapter(Context context, ArrayList<LiveTestModel> model, Click listener) {
        this.context = context;
        this.model = model;
        this.listener = listener;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_test, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final LiveTestModel list = model.get(position);
        holder.test_name.setText(list.getTest_name());
        holder.published.setText("Published on : "+list.getPublished_date());
        holder.negative.setText("Negative mark : "+list.getNegative_mark());
        holder.questions.setText("Number of Questions : "+list.getNumber_of_questions());
        // The listener is set whatever the status, but a disabled button delivers no clicks, so
        // only rows with status "1" reach ItemCLick.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.ItemCLick(list);
            }
        });

        holder.button.setText(list.getButton_text());
        // Any other status, such as "0", disables the button; the else branch resets a holder that
        // an earlier bind had enabled.
        if (list.getExam_status().equals("1")){
            holder.button.setEnabled(true);
        } else {
            holder.button.setEnabled(false);
        }
    }

    @Override
    public int getItemCount() {
        return model.size();
    }
    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row a distinct view type, so the pool reuses a holder
        // only at the same position, and a list of n tests can create n holders.
        return position;
    }
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView test_name,questions,published,negative;
        Button button;
        public ViewHolder(View itemView) {
            super(itemView);
            test_name = itemView.findViewById(R.id.test_name);
            questions = itemView.findViewById(R.id.questions);
            published = itemView.findViewById(R.id.published);
            button = itemView.findViewById(R.id.button);
            negative = itemView.findViewById(R.id.negative);
        }
    }
    public interface Click{
        void ItemCLick(LiveTestModel test);
    }
}
