package com.belsanix.utils;

import android.view.View;

import com.belsanix.model.ExamTipsModel;

/** A tap on an ExamTipsAdapter row; isLocked is true for a priced, unpaid row. */
public interface ItemClickListener {
    void onItemClick(View v, int position, boolean isLocked, ExamTipsModel model);
}
