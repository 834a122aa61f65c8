/*
 * Lists mock tests by chapter name and starts the MockTest screen for the tapped row, passing that
 * row's test id and chapter name. The list is held by reference and is indexed by the adapter
 * position both when binding and when clicking, so it must not change without notifying the
 * adapter. Rows are inflated from mocktestlistitem, whose discription view holds the chapter name.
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
import com.lorratra.rajsacademy.activity.MockTest;
import com.lorratra.rajsacademy.model.MockTestListitem;

import java.util.List;

public class MockTestListAdapter extends RecyclerView.Adapter<MockTestListAdapter.MyViewHolder> {
    LayoutInflater inflater;
    Context applicationContext;
    List<MockTestListitem> testList;

    public MockTestListAdapter(Context applicationContext, List<MockTestListitem> testList) {
        this.applicationContext = applicationContext;
        this.testList = testList;
        inflater = LayoutInflater.from(applicationContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.mocktestlistitem, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.chaptername.setText(testList.get(position).getChapter_name());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(applicationContext, MockTest.class);
                // The click uses the position captured at bind time to look the row up again, so
                // the list must still hold that item when the row is tapped.
                intent.putExtra("test_id", testList.get(position).getTest_id());
                intent.putExtra("chapter_name", testList.get(position).getChapter_name());
                // Needed because the stored context may not be an Activity; Android refuses such a
                // start without the new-task flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                applicationContext.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        return testList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView chaptername;

        public MyViewHolder(View itemView) {
            super(itemView);
            chaptername = itemView.findViewById(R.id.discription);

        }
    }
}
