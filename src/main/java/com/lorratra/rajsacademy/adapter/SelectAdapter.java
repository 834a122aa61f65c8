/*
 * Lists purchased courses with name, price, expiry and purchase date, and reports the tapped row's
 * model object to the ItemClick given at construction. Each row's look is chosen by the model's
 * type: "0" rows are enabled in dark text without price or expiry, and any other type is disabled
 * in light grey with price and expiry visible. Both branches set every view they touch, so a
 * recycled holder never keeps a previous row's styling.
 */
package com.lorratra.rajsacademy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorratra.rajsacademy.R;
import com.lorratra.rajsacademy.model.SelectedModel;

import java.util.ArrayList;

public class SelectAdapter extends RecyclerView.Adapter<SelectAdapter.ViewHolder> {
    ArrayList<SelectedModel> model;
    Context context;
    ItemClick listener;

    public SelectAdapter(Context context, ArrayList<SelectedModel> model, ItemClick listener) {
        this.context = context;
        this.model = model;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the row the parent's layout
        // parameters while letting RecyclerView add the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_course_layout, parent, false);
        return new ViewHolder(view);
    }




    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SelectedModel list = model.get(position);
        holder.course.setText(list.getCourse_name());
        holder.amount.setText("₹" + list.getAmount());
        holder.exp.setText("Expiring at : " + list.getExp_date());
        holder.puchase.setText("Purchased  : " + list.getPurchase_date());
        // The click hands over the model object itself rather than the position, so the receiver
        // gets the item that was bound to this row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.Click(list);
            }
        });

        // getType must not return null, or equals throws. Any value other than exactly "0",
        // including "1" or "", takes the else branch.
        if (model.get(position).getType().equals("0")) {
            holder.upgrade.setVisibility(View.GONE);
            holder.layout.setEnabled(true);
            holder.amount.setVisibility(View.GONE);
            holder.exp.setVisibility(View.GONE);
            holder.course.setTextColor(Color.parseColor("#3a3a3a"));
            holder.exp.setTextColor(Color.parseColor("#3a3a3a"));
            holder.puchase.setTextColor(Color.parseColor("#3a3a3a"));


        } else {
            holder.upgrade.setVisibility(View.GONE);
            // Only the enabled state of the inner layout changes here; the listener set on
            // itemView above stays in place.
            holder.layout.setEnabled(false);
            holder.exp.setVisibility(View.VISIBLE);
            holder.amount.setVisibility(View.VISIBLE);
            holder.course.setTextColor(Color.parseColor("#aaaaaa"));
            holder.exp.setTextColor(Color.parseColor("#aaaaaa"));
            holder.puchase.setTextColor(Color.parseColor("#aaaaaa"));


        }

    }

    @Override
    public int getItemCount() {
        return model.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView course, upgrade, amount, puchase, exp;
        LinearLayout layout;

        public ViewHolder(View itemView) {
            super(itemView);
            course = itemView.findViewById(R.id.course);
            upgrade = itemView.findViewById(R.id.upgrade);
            layout = itemView.findViewById(R.id.layout);
            amount = itemView.findViewById(R.id.amount);
            puchase = itemView.findViewById(R.id.puchase);
            exp = itemView.findViewById(R.id.exp);
        }
    }

    /**
     * Callback that receives the model of the tapped row.
     */
    public interface ItemClick {
        void Click(SelectedModel item);
    }
}
