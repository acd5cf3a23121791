/*
 * Binds introduce-yourself questions to rows of title and time, each with a Record button. setData
 * stores the given list and redraws, and the adapter shows nothing until it is called. On each
 * bind, the button's visibility and click handler are both set from isVideo(). A tap on a visible
 * button starts CameraActivity for that question.
 */
package com.belsanix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belsanix.R;
import com.belsanix.activity.CameraActivity;
import com.belsanix.model.IntroduceModel;

import java.util.ArrayList;

/**
 * Lists the introduce-yourself questions (title, time). Only a row flagged isVideo() shows the
 * Record button, which opens CameraActivity with the question id in "id".
 */
public class IntroduceListAdapter extends RecyclerView.Adapter<IntroduceListAdapter.MyViewHolder> {

    /**
     * This starts as an empty list so the row count is zero before setData. setData must get a
     * non-null list, since getItemCount reads its size.
     */
    private ArrayList<IntroduceModel> introduceList = new ArrayList<>();
    public Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView, timeView;
        public Button recordButton;

        public MyViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_title);
            timeView = view.findViewById(R.id.tv_time);
            recordButton = view.findViewById(R.id.btnRecord);
        }
    }

    public IntroduceListAdapter(Context ctx) {
        this.context = ctx;
    }

    /**
     * Replaces the rows with the given list (kept, not copied) and redraws.
     */
    public void setData(ArrayList<IntroduceModel> introduceList) {
        this.introduceList = introduceList;
        // Every row is redrawn, because no item-level comparison is made.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return introduceList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        IntroduceModel model = introduceList.get(position);
        holder.titleView.setText(model.getQuestion_title());
        holder.timeView.setText(model.getTime());
        // Both branches set the visibility and the listener because recycled holders keep their
        // earlier state. For example, a holder reused from a video row for a non-video row must
        // lose both the button and its click.
        if (model.isVideo()) {
            holder.recordButton.setVisibility(View.VISIBLE);
            holder.recordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter's context starts the camera screen, and the question id is the
                    // only data passed.
                    context.startActivity(new Intent(context, CameraActivity.class).putExtra("id", model.getId()));
                }
            });
        } else {
            holder.recordButton.setVisibility(View.GONE);
            // Clearing the listener keeps a hidden button from firing with a stale question id.
            holder.recordButton.setOnClickListener(null);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.introducelistitem, parent, false);
        return new MyViewHolder(v);
    }
}
