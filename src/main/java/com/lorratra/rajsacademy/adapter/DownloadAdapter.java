/*
 * Lists the downloadable versions of a video, each with a quality label, a size and a download
 * icon. A tap on the icon hands the owner's ItemCLick the matching DownloadUrls entry together
 * with the label text as shown. The owner therefore gets both the data and the HD or SD name.
 */
package com.lorratra.rajsacademy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorratra.rajsacademy.R;
import com.lorratra.rajsacademy.model.DownloadUrls;

import java.util.ArrayList;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.ViewHolder> {

    Context context;
    ArrayList<DownloadUrls> model;
    ItemCLick listener;

    public DownloadAdapter(Context context, ArrayList<DownloadUrls> model, ItemCLick listener) {
        this.context = context;
        this.model = model;
        this.listener = listener;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_lay, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final DownloadUrls list = model.get(position);
        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is read from the view at tap time, so it is the "HD "- or "SD
                // "-prefixed label set below, such as "HD 1080p".
                listener.Download(list,holder.name.getText().toString());
            }
        });
        // A quality of 720p or more, such as "1080p", counts as HD; lower ones are labelled SD.
        String digits = list.getQuality().replaceAll("\\D", "");
        // Worked cases: "480p" leaves 480 and is labelled "SD 480p". "720p" reaches the threshold
        // and becomes "HD 720p". A quality with no digits at all skips the parse and is labelled
        // SD.
        if (!digits.isEmpty() && Integer.parseInt(digits) >= 720){
            holder.name.setText("HD "+list.getQuality());
        } else {
            holder.name.setText("SD "+list.getQuality());
        }
       holder.size.setText(list.getSize());
    }

    @Override
    public int getItemCount() {
        return model.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView name,size;
        ImageView download;
        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            size = itemView.findViewById(R.id.size);
            download = itemView.findViewById(R.id.download);
        }
    }
    public interface ItemCLick{
        void Download(DownloadUrls item,String name);
    }
}
