/*
 * Shows past tests one per row, with a zero-padded serial number, the test name and its date and
 * time, and opens the TextHistoryDetails screen for the tapped test. It binds and numbers rows the
 * same way as LiveTestHistoryAdapter and differs only in the activity it starts. Rows come from
 * historyitem, and the list is read by position both when binding and when clicking, so any change
 * to it needs an adapter notification.
 */
package com.lorratra.rajsacademy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorratra.rajsacademy.R;
import com.lorratra.rajsacademy.activity.TextHistoryDetails;
import com.lorratra.rajsacademy.model.TestHistoryModel;

import java.util.List;

public class TestHistoryAdapter extends RecyclerView.Adapter<TestHistoryAdapter.MyViewHolder> {
    LayoutInflater inflater;
    Context applicationContext;
    List<TestHistoryModel> testHistoryModelList;

    public TestHistoryAdapter(Context applicationContext, List<TestHistoryModel> testHistoryModelList) {
        this.applicationContext = applicationContext;
        inflater = LayoutInflater.from(applicationContext);
        this.testHistoryModelList = testHistoryModelList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.historyitem, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Single-digit serials are zero-padded: position 0 shows "01", position 8 shows "09" and
        // position 9 shows "10".
        if (position < 9) {
            holder.textView.setText("0" + (position + 1));
        } else {
            holder.textView.setText((position + 1) + "");
        }

        holder.topic.setText(testHistoryModelList.get(position).getTest_name());
        // Date and time share one line, separated by four spaces.
        holder.time.setText(testHistoryModelList.get(position).getDate() + "    " + testHistoryModelList.get(position).getTime());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(applicationContext, TextHistoryDetails.class);

                // Id and name are passed under "test_id" and "test_name", the keys the details
                // screen must read.
                intent.putExtra("test_id", testHistoryModelList.get(position).getTest_id());
                intent.putExtra("test_name", testHistoryModelList.get(position).getTest_name());
                // Starting an activity from a context that may not be an Activity requires the
                // new-task flag; otherwise Android rejects the start.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                applicationContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return testHistoryModelList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView, topic, time;

        public MyViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.qstnno);
            topic = itemView.findViewById(R.id.topic);
            time = itemView.findViewById(R.id.time);
        }
    }
}
