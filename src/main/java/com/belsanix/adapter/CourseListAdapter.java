/*
 * Binds CourseListModel.Result items to cards showing week, a date range, time and a
 * pound-prefixed price. Taps go to the OnClickItemListener from CourseListActivity with the row
 * view, its position and the course. The list is held as given, so changing it requires a notify
 * call on the adapter.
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
import com.belsanix.activity.CourseListActivity;
import com.belsanix.model.CourseListModel;

import java.util.ArrayList;

/**
 * Lists online courses (week, dates, time, price); a tap reports the row view, its position and
 * the course to itemClickListener.
 */
public class CourseListAdapter extends RecyclerView.Adapter<CourseListAdapter.MyViewHolder> {

    private ArrayList<CourseListModel.Result> courseList;
    public Context context;

    public CourseListActivity.OnClickItemListener itemClickListener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView weekView, datesView, timeView, priceView;
        public CardView cardView;

        public MyViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.cardView);
            weekView = view.findViewById(R.id.txtWeek);
            datesView = view.findViewById(R.id.txtDates);
            timeView = view.findViewById(R.id.txtTime);
            priceView = view.findViewById(R.id.txtPrice);
        }
    }

    public CourseListAdapter(ArrayList<CourseListModel.Result> courseList, Context ctx, CourseListActivity.OnClickItemListener onClickItemListener) {
        this.courseList = courseList;
        this.context = ctx;
        this.itemClickListener = onClickItemListener;
    }

    @Override
    public int getItemCount() {
        return courseList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        CourseListModel.Result item = courseList.get(position);
        holder.weekView.setText(item.getWeek());
        // The dates are joined with an en dash. For example, start "Mon" and end "Fri" show as
        // "Mon – Fri", and a null part appears as the text "null".
        holder.datesView.setText(item.getStart_date() + " – " + item.getEnd_date());
        holder.timeView.setText(item.getTime());
        // The pound sign is prepended to the raw price text, so "120" shows as "£120".
        holder.priceView.setText("£" + item.getPrice());
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position and item are both captured at bind time, so they stay matched to each
                // other until the row is bound again.
                itemClickListener.onItemClick(holder.itemView, position, item);
            }
        });
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.courselistitem, parent, false);
        return new MyViewHolder(v);
    }
}
