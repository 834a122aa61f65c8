/*
 * Displays a read-only purchase history in which each row shows a zero-padded serial number, the
 * course name, the purchase date and the price; no click handling is attached. The constructor
 * stores the list and an inflater from the given context. Binding reads the model at the row
 * position, and getItemCount returns the list size.
 */
package com.lorratra.rajsacademy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorratra.rajsacademy.R;
import com.lorratra.rajsacademy.model.PurcahaseModel;

import java.util.List;

public class PurchaseHistoryAdapter extends RecyclerView.Adapter<PurchaseHistoryAdapter.MyViewHolder> {
    LayoutInflater inflater;
    Context applicationContext;
    List<PurcahaseModel> purchaseModelList;

    public PurchaseHistoryAdapter(Context applicationContext, List<PurcahaseModel> purchaseModelList) {
        this.applicationContext = applicationContext;
        inflater = LayoutInflater.from(applicationContext);
        this.purchaseModelList = purchaseModelList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.purchaseitem, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Pads single-digit serials with a zero: position 0 shows "01", position 8 shows "09" and
        // position 9 shows "10".
        if (position < 9) {
            holder.no.setText("0" + (position + 1));
        } else {
            holder.no.setText((position + 1) + "");
        }

        // Course name and date get a ": " prefix, and the price gets a rupee sign and a space,
        // e.g. a price of 499 shows "₹ 499".
        holder.coursename.setText(": " + purchaseModelList.get(position).getCoursename());
        holder.pdate.setText(": " + purchaseModelList.get(position).getPurchasedate());
        holder.price.setText("₹ " + purchaseModelList.get(position).getPrice());
    }

    @Override
    public int getItemCount() {
        return purchaseModelList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView no, coursename, price, pdate;

        public MyViewHolder(View itemView) {
            super(itemView);
            no = itemView.findViewById(R.id.qstnno);
            coursename = itemView.findViewById(R.id.coursename);
            pdate = itemView.findViewById(R.id.pdate);
            price = itemView.findViewById(R.id.price);
        }
    }
}
