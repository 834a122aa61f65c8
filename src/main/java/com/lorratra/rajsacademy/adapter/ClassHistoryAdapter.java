/*
 * Lists past classes, one card per ClassHistoryModel, each with a two-digit serial number and
 * every field shown after a colon. It keeps the list it was given and reads it on every bind, so
 * entries added to that list appear only after the owner notifies the adapter. There is no click
 * handling.
 */
package com.lorratra.rajsacademy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorratra.rajsacademy.R;
import com.lorratra.rajsacademy.model.ClassHistoryModel;

import java.util.List;

public class ClassHistoryAdapter extends RecyclerView.Adapter<ClassHistoryAdapter.MyViewHolder> {

    Context applicationContext;
    LayoutInflater inflater;
    List<ClassHistoryModel> classHistoryModelList;

    public ClassHistoryAdapter(Context applicationContext, List<ClassHistoryModel> classHistoryModelList) {
        this.applicationContext = applicationContext;
        inflater = LayoutInflater.from(applicationContext);
        this.classHistoryModelList = classHistoryModelList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.classhistoryitem,null);
        MyViewHolder myViewHolder = new MyViewHolder(view);

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder,final int position) {
        // Pads the serial to two digits: the int 0 joined with a String becomes the text "0".
        // Position 0 shows "01" and position 8 shows "09"; from position 9 on, the plain number
        // ("10", "11" and so on) is used.
        if (position<9) {
            holder.no.setText(0+String.valueOf(position+1));
        } else {
            holder.no.setText(String.valueOf(position+1));
        }
        // Each value is shown after ": "; a getter that returns null prints as "null" through
        // string concatenation.
        holder.classname.setText(": "+classHistoryModelList.get(position).getClassname());
        holder.subject.setText(": "+classHistoryModelList.get(position).getSubject());
        holder.topic.setText(": "+classHistoryModelList.get(position).getTopic());
        holder.date.setText(": "+classHistoryModelList.get(position).getDate());
        holder.chapter.setText(": "+classHistoryModelList.get(position).getChapter());
    }

    @Override
    public int getItemCount() {
        return classHistoryModelList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView classname, subject, topic, date,chapter;
        TextView no;

        public MyViewHolder(View itemView) {
            super(itemView);
            classname = itemView.findViewById(R.id.coursename);
            subject = itemView.findViewById(R.id.subject);
            topic = itemView.findViewById(R.id.topicc);
            chapter = itemView.findViewById(R.id.chapter);

            // The class date is written into the view whose id is duration.
            date = itemView.findViewById(R.id.duration);
            no = itemView.findViewById(R.id.qstnno);
        }
    }
}
