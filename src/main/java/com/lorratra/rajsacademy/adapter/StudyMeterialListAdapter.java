/*
 * Lists study material subjects with a numbered label and forwards the tapped row's position to
 * the Click callback, leaving it to the caller to look up the item. The list is held by reference
 * and rows come from the studymeterial layout. The caller must index the same list it passed in
 * with the reported position.
 */
package com.lorratra.rajsacademy.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorratra.rajsacademy.R;
import com.lorratra.rajsacademy.model.AllStudyMeterials;

import java.util.List;

public class StudyMeterialListAdapter extends RecyclerView.Adapter<StudyMeterialListAdapter.MyViewHolder> {
    LayoutInflater inflater;
    Context applicationContext;
    List<AllStudyMeterials> studyMeterialsList;
    ProgressDialog progressDialog;
    Click click;

    public StudyMeterialListAdapter(Context applicationContext, List<AllStudyMeterials> studyMeterialsList, Click click) {
        this.applicationContext = applicationContext;
        inflater = LayoutInflater.from(applicationContext);
        this.studyMeterialsList = studyMeterialsList;
        progressDialog = new ProgressDialog(applicationContext);
        this.click = click;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.studymeterial, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Prefixes "0" to the one-based number with no range check, so position 0 shows "01" and
        // position 4 shows "05".
        holder.textView.setText("0" + (position + 1));
        holder.studymeterial.setText(studyMeterialsList.get(position).getSubject_name());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when this row was bound; the caller maps it back
                // to the list.
                click.ItemClick(position);
            }
        });


    }

    @Override
    public int getItemCount() {
        return studyMeterialsList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView, studymeterial;
        ImageView viewdata;
        ImageView downloaddata;

        public MyViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.qstnno);
            studymeterial = itemView.findViewById(R.id.studymeterial);
            viewdata = itemView.findViewById(R.id.viewdata);
            downloaddata = itemView.findViewById(R.id.downloaddata);
        }
    }

    /**
     * Callback for a tapped row; pos is the zero-based adapter position.
     */
    public interface Click {
        void ItemClick(int pos);
    }
}
