package com.lorratra.rajsacademy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorratra.rajsacademy.R;
import com.lorratra.rajsacademy.model.offlineVideoModel;

import java.util.ArrayList;

/**
 * Lists the downloaded videos by file name and duration; a row tap plays one, the bin deletes it.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {
    Context context;
    ArrayList<offlineVideoModel> model;
    CLick listener;

    public VideoAdapter(Context context, ArrayList<offlineVideoModel> model, CLick listener) {
        this.context = context;
        // Positions reported to the listener index into this same list, which is kept by
        // reference.
        this.model = model;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        offlineVideoModel video = model.get(position);
        holder.title.setText(video.getVideoTitle());
        // The duration is shown exactly as the model stores it, with no formatting here.
        holder.duration.setText(video.getVideoDuration());
        // The holder's current position is reported, so rows below a deleted one still point at
        // their own video.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getBindingAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is
                // being removed or waiting for layout, and that value reaches the listener
                // unchanged.
                listener.ItemClick(holder.getBindingAdapterPosition());
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.Delete(holder.getBindingAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return model.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, duration;
        ImageView delete;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.video_title);
            duration = itemView.findViewById(R.id.video_duration);
            delete = itemView.findViewById(R.id.video_delete);
        }
    }

    /**
     * Receives the index of the tapped row, to play it or to delete it.
     */
    public interface CLick {
        void ItemClick(int pos);

        void Delete(int pos);
    }
}
