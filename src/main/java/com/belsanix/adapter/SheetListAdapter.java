/*
 * Feeds a RecyclerView with course sheets, one card per sheet inflated from the sheet list item
 * layout. Each bound row shows the sheet's name, gets a random opaque accent colour and forwards
 * card taps, with the bind position and the sheet, to the listener given at construction.
 */
package com.belsanix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.belsanix.R;
import com.belsanix.activity.CourseSheetActivity;
import com.belsanix.model.CourseListModel;

import java.util.List;
import java.util.Random;

public class SheetListAdapter extends RecyclerView.Adapter<SheetListAdapter.MyViewHolder> {

    /**
     * Held by reference, so the item count and every bind read the caller's list directly; changes
     * show only after the owner notifies the adapter.
     */
    private List<CourseListModel.Result.Sheet> sheetList;


    public CourseSheetActivity.OnClickItemListener itemClickListener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public CardView cardView, coloredCardView;


        public MyViewHolder(View view) {
            super(view);
            // Holders are kept out of the recycled pool, so a hidden card or accent colour set in
            // bind is not handed to a different row.
            setIsRecyclable(false);

            cardView = view.findViewById(R.id.cardView);
            coloredCardView = view.findViewById(R.id.coloredCardView);
            titleView = view.findViewById(R.id.title);
        }
    }


    public SheetListAdapter(List<CourseListModel.Result.Sheet> sheetList, Context ctx, CourseSheetActivity.OnClickItemListener onClickItemListener) {
        this.sheetList = sheetList;
        this.itemClickListener = onClickItemListener;
    }

    @Override
    public int getItemCount() {
        return sheetList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        CourseListModel.Result.Sheet model = sheetList.get(position);
        if (model != null) {

            // An empty name is replaced with the fixed label "Register Seat"; any other name is
            // shown as it is.
            if (model.getName().isEmpty()) {
                holder.titleView.setText("Register Seat");
            } else {
                holder.titleView.setText(model.getName());
            }



            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the position captured when this row was bound, not one looked up at
                    // tap time.
                    itemClickListener.onItemClick(v, position, model);
                }
            });

            // A fresh Random on each bind picks each channel in 0..255 with alpha fixed at 255, so
            // the accent is always opaque and changes whenever the row is bound again.
            Random rnd = new Random();
            int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
            holder.coloredCardView.setCardBackgroundColor(color);


        } else {
            // A null entry still counts toward getItemCount, but its card is collapsed so the slot
            // takes no space.
            holder.cardView.setVisibility(View.GONE);
        }


    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sheetlistitem, parent, false);
        return new MyViewHolder(v);
    }


}
