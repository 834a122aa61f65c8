/*
 * Binds each TestAnswerListItem into a test_history_detail_item row: a two-digit number, the
 * question, options labelled a) to d), the correct answer and the user's answer. The list is held
 * by reference, and the item count follows its size.
 */
package com.lorratra.rajsacademy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorratra.rajsacademy.R;
import com.lorratra.rajsacademy.model.TestAnswerListItem;

import java.util.List;

/**
 * Read-only list of a past test's questions, each with its options, the right answer and the
 * user's answer; rows have no click handling.
 */
public class TestHistoryDetailAdapter extends RecyclerView.Adapter<TestHistoryDetailAdapter.MyViewHolder> {
    LayoutInflater inflater;
    Context applicationContext;
    List<TestAnswerListItem> answerList;

    public TestHistoryDetailAdapter(Context applicationContext, List<TestAnswerListItem> answerList) {
        this.applicationContext = applicationContext;
        // The inflater comes from the constructor's context, not from the parent passed to
        // onCreateViewHolder.
        inflater = LayoutInflater.from(applicationContext);
        this.answerList = answerList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.test_history_detail_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Pads single-digit numbers to two digits: position 0 shows "01", position 8 shows "09",
        // and position 9 shows "10"; from 99 on it shows three digits, such as "100".
        if (position < 9) {
            holder.no.setText("0" + (position + 1));
        } else {
            holder.no.setText((position + 1) + "");
        }
        TestAnswerListItem item = answerList.get(position);
        holder.question.setText(item.getQstn());
        holder.option1.setText("a) " + item.getOption1());
        holder.option2.setText("b) " + item.getOption2());
        holder.option3.setText("c) " + item.getOption3());
        holder.option4.setText("d) " + item.getOption4());
        // Both answer lines show the stored values as they are, after a fixed label.
        holder.answer.setText("Correct answer : " + item.getOriginal_answer());
        holder.myanswer.setText("Your answer : " + item.getMy_answer());
    }

    @Override
    public int getItemCount() {
        return answerList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView no, question, option1, option2, option3, option4, answer, myanswer;

        public MyViewHolder(View itemView) {
            super(itemView);
            no = itemView.findViewById(R.id.detail_no);
            question = itemView.findViewById(R.id.detail_question);
            option1 = itemView.findViewById(R.id.detail_option1);
            option2 = itemView.findViewById(R.id.detail_option2);
            option3 = itemView.findViewById(R.id.detail_option3);
            option4 = itemView.findViewById(R.id.detail_option4);
            answer = itemView.findViewById(R.id.detail_answer);
            myanswer = itemView.findViewById(R.id.detail_myanswer);
        }
    }
}
