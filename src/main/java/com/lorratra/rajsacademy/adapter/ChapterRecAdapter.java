/*
 * Shows chapters as numbered cards and reports taps back to its owner by index. The owner passes
 * the chapter list and a Click callback. Each bind fills a card from the model at that position
 * and wires the card so that a tap calls ItemClick with the same index. The owner can use that
 * index to look the chapter up in its own list.
 */
package com.lorratra.rajsacademy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorratra.rajsacademy.R;
import com.lorratra.rajsacademy.model.TheoryModel;

import java.util.ArrayList;

public class ChapterRecAdapter  extends RecyclerView.Adapter<ChapterRecAdapter.MyViewHolder>{

    Context context;
    ArrayList<TheoryModel> model;
    LayoutInflater inflater;
    Click click;

    public ChapterRecAdapter(Context context, ArrayList<TheoryModel> model, Click click) {
        this.context = context;
        this.model = model;
        this.click = click;
        inflater = LayoutInflater.from(context);
    }



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.chapterlayout,null);
        MyViewHolder myViewHolder = new MyViewHolder(view);

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        TheoryModel chapterModel = model.get(position);
        holder.title.setText(chapterModel.getChapter_name());
        // Both numbers come from the row's position, not from the model, so the first row reads
        // "Chapter 1" and "1".
        holder.chapter.setText("Chapter "+ (position+1));
        holder.count.setText((position+1)+"");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // The index passed is the one captured when this row was bound.
                    click.ItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return model.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView title,count,chapter;

        public MyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            count = itemView.findViewById(R.id.qstnno);
            chapter = itemView.findViewById(R.id.chapter);
        }
    }
    public interface Click{
        void ItemClick(int position);

    }
}
