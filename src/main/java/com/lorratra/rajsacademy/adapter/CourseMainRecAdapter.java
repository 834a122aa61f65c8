/*
 * Shows courses as cards, highlights the one chosen course and reports taps by index. The chosen
 * course id starts as the one saved for the signed-in user and is replaced by whichever card is
 * tapped. Binding paints the matching card in one color and the rest in another. The page string
 * decides whether highlighting applies from the start: on the "courses" page, cards keep their
 * layout color until the first tap sets first, and after that every page highlights.
 */
package com.lorratra.rajsacademy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorratra.rajsacademy.R;
import com.lorratra.rajsacademy.model.CourseMainModel;
import com.lorratra.rajsacademy.webservice.SharedPrefManager;

import java.util.List;

public class CourseMainRecAdapter extends RecyclerView.Adapter<CourseMainRecAdapter.MyViewHolder> {

    Context applicationContext;
    LayoutInflater inflater;
    List<CourseMainModel> courseMainModelList;
    Click listener;
    String colors[] = {"#eba501", "#F0326E", "#812C6F", "#0094c2"};
    int i=0,p=0;
    /**
     * selectedid is the course id of the highlighted card and is compared with each row's course
     * id on bind.
     */
    String selectedid = "",page = "";
    /**
     * Becomes true once any card has been tapped; from then on, binding highlights on every page.
     */
    boolean first = false;
    public CourseMainRecAdapter(Context applicationContext, List<CourseMainModel> courseMainModelList, Click listener,String page) {
        this.applicationContext = applicationContext;
        this.courseMainModelList = courseMainModelList;
        inflater = LayoutInflater.from(applicationContext);
        this.listener = listener;
        // If no course id is stored, selectedid is null, so no card matches on first bind.
        try {
            selectedid = SharedPrefManager.getInstatnce(applicationContext).getUser().getCourseid();
        } catch (Exception e){

        }
        this.page = page;
    }

    public CourseMainRecAdapter(Context applicationContext, List<CourseMainModel> courseMainModelList, String name,
            String phone, String email, String user_id, Click click) {
    }

    @Override
    public CourseMainRecAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.sujectitemlayoutt, null);
        CourseMainRecAdapter.MyViewHolder myViewHolder = new CourseMainRecAdapter.MyViewHolder(view);

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Outside the "courses" page, the saved course is highlighted from the first bind: a match
        // gets #0094c2 and every other card gets #eba501.
        if (!page.equals("courses")) {
            if (courseMainModelList.get(position).getCourseId().equals(selectedid)) {
                holder.coop.setCardBackgroundColor(Color.parseColor("#0094c2"));
            } else {
                holder.coop.setCardBackgroundColor(Color.parseColor("#eba501"));
            }
        }
        if (first) {
            if (courseMainModelList.get(position).getCourseId().equals(selectedid)) {
                holder.coop.setCardBackgroundColor(Color.parseColor("#0094c2"));
            } else {
                holder.coop.setCardBackgroundColor(Color.parseColor("#eba501"));
            }
        }
        holder.textView.setText(courseMainModelList.get(position).getCoursename());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The owner is told before the selection changes, with the position captured at
                // bind time.
                listener.ItemClick(position);

                // The tapped card is painted at once. The full rebind that notifyDataSetChanged
                // asks for runs on a later layout pass, after first is set below, and it repaints
                // every card from the new selectedid.
                holder.coop.setCardBackgroundColor(Color.parseColor("#0094c2"));
                selectedid = courseMainModelList.get(position).getCourseId();
                CourseMainRecAdapter.this.notifyDataSetChanged();
                first = true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return courseMainModelList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textView;
        CardView coop;

        public MyViewHolder(View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.subject);
            coop = itemView.findViewById(R.id.coop);
        }
    }

    public interface Click {
        void ItemClick(int position);

    }
}
