/*
 * Binds test or tip models to cards and decides for each row whether to show a price and a lock.
 * onBindViewHolder derives hasPrice from the model's price text, and isLocked from hasPrice and
 * the payment flag. setHidePrice switches the price label off for every row and redraws. Taps go
 * to the ItemClickListener with the row view, the position, the stored flag and the model.
 */
package com.belsanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.belsanix.R;
import com.belsanix.model.ExamTipsModel;
import com.belsanix.utils.ItemClickListener;

import java.util.List;

/**
 * Lists tests or tips (title, time, price). A row is locked when it has a price other than "0"
 * and is not paid; the lock shows, and a tap passes the constructor's flag with the model to itemClickListener.
 */
public class ExamTipsAdapter extends RecyclerView.Adapter<ExamTipsAdapter.MyViewHolder> {

    private List<ExamTipsModel> examTipsList;
    public Context context;
    // Handed on with each tap; both callers pass false.
    public boolean flag;
    /**
     * When this is true the price label is hidden on every row, but the lock still follows the
     * payment rule.
     */
    public boolean hidePrice;

    public ItemClickListener itemClickListener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView, timeView, priceView;
        public ImageView lockView;
        public CardView cardView;

        public MyViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.cardView);
            titleView = view.findViewById(R.id.title);
            timeView = view.findViewById(R.id.time);
            priceView = view.findViewById(R.id.price);
            lockView = view.findViewById(R.id.imgLock);
        }
    }

    public ExamTipsAdapter(List<ExamTipsModel> examTipsList, Context ctx, boolean flag, ItemClickListener itemClickListener) {
        this.examTipsList = examTipsList;
        this.context = ctx;
        this.flag = flag;
        this.itemClickListener = itemClickListener;
    }

    /**
     * All rows are redrawn so that prices already on screen disappear or return.
     */
    public void setHidePrice(boolean hidePrice) {
        this.hidePrice = hidePrice;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return examTipsList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ExamTipsModel model = examTipsList.get(position);
        String price = model.getPrice();
        // For example, null, "" or "0" all mean free. "0.00" or "5" count as priced, because only
        // the exact text "0" is treated as free.
        boolean hasPrice = price != null && !price.isEmpty() && !price.equals("0");
        // A priced row is locked only while isPayment() is false, and a free row is never locked.
        // So a price of "5" is unlocked once paid and locked otherwise.
        boolean isLocked = hasPrice && !model.isPayment();

        holder.titleView.setText(model.getTitle());
        holder.timeView.setText(model.getTime());
        // Visibility is set in both branches because a recycled row would otherwise keep its
        // previous price state.
        if (hasPrice && !hidePrice) {
            holder.priceView.setText("£" + price);
            holder.priceView.setVisibility(View.VISIBLE);
        } else {
            holder.priceView.setVisibility(View.GONE);
        }
        // The lock is set either way so that a recycled row does not keep another row's lock.
        holder.lockView.setVisibility(isLocked ? View.VISIBLE : View.GONE);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap does not check isLocked; deciding what a locked row does is left to the
                // listener.
                itemClickListener.onItemClick(holder.itemView, position, flag, model);
            }
        });
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.examtipslistitem, parent, false);
        return new MyViewHolder(v);
    }
}
