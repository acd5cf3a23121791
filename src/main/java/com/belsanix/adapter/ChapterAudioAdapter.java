/*
 * Binds a list of chapter audio models to card rows that show each title. A tapped card's model is
 * forwarded to the OnClickItemListener supplied through ChapterAudioActivity's interface. The
 * adapter keeps the caller's list itself rather than a copy, so any change to that list must be
 * followed by a notify call on the adapter.
 */
package com.belsanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.belsanix.R;
import com.belsanix.activity.ChapterAudioActivity;
import com.belsanix.model.ChapterAudioModel;

import java.util.ArrayList;

/**
 * Lists the audio entries of a chapter by title; a tap hands the model to itemClickListener.
 */
public class ChapterAudioAdapter extends RecyclerView.Adapter<ChapterAudioAdapter.MyViewHolder> {

    private ArrayList<ChapterAudioModel> chapterList;
    public Context context;

    public ChapterAudioActivity.OnClickItemListener itemClickListener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public CardView cardView;

        public MyViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.cardView);
            titleView = view.findViewById(R.id.title);
        }
    }

    public ChapterAudioAdapter(ArrayList<ChapterAudioModel> chapterList, Context ctx, ChapterAudioActivity.OnClickItemListener onClickItemListener) {
        this.chapterList = chapterList;
        this.context = ctx;
        this.itemClickListener = onClickItemListener;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because its size is the row count.
        return chapterList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ChapterAudioModel model = chapterList.get(position);
        holder.titleView.setText(model.getTitle());
        // The listener is set again on every bind, so a recycled card always reports the model it
        // currently shows.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(model);
            }
        });
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the row gets its layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chapteraudiolistitem, parent, false);
        return new MyViewHolder(v);
    }
}
