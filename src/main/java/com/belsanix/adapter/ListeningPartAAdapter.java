/*
 * Shows ListeningPartModel tests as clickable cards inflated from listeningpartlistitem.
 * onBindViewHolder writes the test name and shows the price only while payment is false. It also
 * sets a card click listener that passes the row, its position and its model to the
 * ItemClickListener given to the constructor. The screen that owns that listener decides what a
 * tap does.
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
import com.belsanix.activity.ListeningTestActivity;
import com.belsanix.model.ListeningPartModel;

import java.util.List;

/**
 * Lists the Listening Part A tests by name, with the price unless paid; a tap reports the row
 * view, its position and the test to itemClickListener.
 */
public class ListeningPartAAdapter extends RecyclerView.Adapter<ListeningPartAAdapter.MyViewHolder> {

    private List<ListeningPartModel> partList;
    public Context context;

    /**
     * Shared by every row, and each tap calls it without a null check, so the constructor needs a
     * non-null listener.
     */
    public ListeningTestActivity.ItemClickListener itemClickListener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView, priceView;
        public CardView cardView;

        public MyViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.cardView);
            titleView = view.findViewById(R.id.title);
            priceView = view.findViewById(R.id.price);
        }
    }

    public ListeningPartAAdapter(List<ListeningPartModel> partList, Context ctx, ListeningTestActivity.ItemClickListener itemClickListener) {
        this.partList = partList;
        this.context = ctx;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return partList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ListeningPartModel model = partList.get(position);
        holder.titleView.setText(model.getTest_name());
        // A paid test hides its price; otherwise a pound sign goes before the price string, e.g.
        // "4.99" shows "£4.99". Visibility is set in both branches because a recycled holder keeps
        // the state of the row it showed before.
        if (model.isPayment()) {
            holder.priceView.setVisibility(View.GONE);
        } else {
            holder.priceView.setText("£" + model.getPrice());
            holder.priceView.setVisibility(View.VISIBLE);
        }
        // A new listener is set on every bind so that a recycled card reports this row's position
        // and model, not those of its earlier row.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(holder.itemView, position, model);
            }
        });
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching, because RecyclerView adds the row to parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listeningpartlistitem, parent, false);
        return new MyViewHolder(v);
    }
}
