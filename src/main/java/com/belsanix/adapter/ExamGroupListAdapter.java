/*
 * Binds exam groups to cards showing course, exam date and a pound-prefixed price. Rows come from
 * whichever list setData last stored. On each bind, onBindViewHolder reads that list by position
 * and sets a click handler that serialises the bound model for the detail screen.
 */
package com.belsanix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.belsanix.R;
import com.belsanix.activity.ExamGroupDetailActivity;
import com.belsanix.model.ExamGroupModel;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Lists exam groups (course, exam date, price). Starts empty until setData; a tap opens
 * ExamGroupDetailActivity with the group as Gson JSON in "exam".
 */
public class ExamGroupListAdapter extends RecyclerView.Adapter<ExamGroupListAdapter.MyViewHolder> {

    /**
     * This starts as an empty list so that the row count is 0 before setData. setData must receive
     * a non-null list, since getItemCount calls size on it.
     */
    private ArrayList<ExamGroupModel> examList = new ArrayList<>();
    public Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView courseView, dateView, priceView;
        public CardView cardView;

        public MyViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.cardView);
            courseView = view.findViewById(R.id.txtCourse);
            dateView = view.findViewById(R.id.txtDate);
            priceView = view.findViewById(R.id.txtPrice);
        }
    }

    public ExamGroupListAdapter(Context ctx) {
        this.context = ctx;
    }

    /**
     * Replaces the rows with the given list (kept, not copied) and redraws.
     */
    public void setData(ArrayList<ExamGroupModel> examList) {
        this.examList = examList;
        // Every row is redrawn, because nothing here tracks which items changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return examList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ExamGroupModel model = examList.get(position);
        holder.courseView.setText(model.getCourse());
        holder.dateView.setText(model.getExam_date());
        // For example, a price of "90" shows as "£90".
        holder.priceView.setText("£" + model.getPrice());
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole model goes across as one JSON string, so only the fields Gson
                // serialises reach the detail screen.
                context.startActivity(new Intent(context, ExamGroupDetailActivity.class).putExtra("exam", new Gson().toJson(model)));
            }
        });
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.examgrouplistitem, parent, false);
        return new MyViewHolder(v);
    }
}
