/*
 * Binds LeaderBoardModel entries to RecyclerView rows inflated from leaderboardlistitem.
 * RecyclerView calls onCreateViewHolder to inflate a row and find its four TextViews once. It then
 * calls onBindViewHolder to fill them from the entry at each position. getItemCount sizes the list
 * from the same List the constructor received.
 */
package com.belsanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belsanix.R;
import com.belsanix.model.LeaderBoardModel;

import java.util.List;

/**
 * Lists leaderboard entries: name, test title, score as correct/total, and time. Rows are not
 * clickable.
 */
public class LeaderboardAdapter extends RecyclerView.Adapter<LeaderboardAdapter.MyViewHolder> {

    /**
     * Holds the caller's list by reference, not a copy, so later changes to it show only after the
     * adapter is notified.
     */
    private List<LeaderBoardModel> leaderBoardList;
    public Context context;

    /**
     * Caches the four row views so that rebinding a recycled row does not search the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView, titleView, scoreView, timeView;

        public MyViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.txtName);
            titleView = view.findViewById(R.id.txtTitle);
            scoreView = view.findViewById(R.id.txtScore);
            timeView = view.findViewById(R.id.txtTime);
        }
    }

    public LeaderboardAdapter(List<LeaderBoardModel> leaderBoardList, Context ctx) {
        this.leaderBoardList = leaderBoardList;
        this.context = ctx;
    }

    @Override
    public int getItemCount() {
        return leaderBoardList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        LeaderBoardModel model = leaderBoardList.get(position);
        holder.nameView.setText(model.getName());
        holder.titleView.setText(model.getTitle());
        // Joins two strings without parsing, e.g. currect_ans "7" and total_question "10" give
        // "7/10"; a null field prints as "null".
        holder.scoreView.setText(model.getCurrect_ans() + "/" + model.getTotal_question());
        holder.timeView.setText(model.getTime());
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the layout params of the row apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.leaderboardlistitem, parent, false);
        return new MyViewHolder(v);
    }
}
