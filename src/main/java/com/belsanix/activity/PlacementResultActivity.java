/*
 * Shows the outcome of a placement check passed in the launching Intent as the extras "result" and
 * "text". A non-empty result is shown with its level text and a follow-up message. An empty result
 * hides the level group and shows a referral message instead.
 */
package com.belsanix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;

import com.mikhaellopez.circularfillableloaders.CircularFillableLoaders;
import com.belsanix.R;

public class PlacementResultActivity extends AppCompatActivity {

    private final String TAG = getClass().getSimpleName();
    public Toolbar toolbar;
    public TextView starView, levelView, bottomView;
    public Group levelGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_placement_result);

        toolbar = findViewById(R.id.toolBar);
        starView = findViewById(R.id.txtStar);
        levelView = findViewById(R.id.txtLevel);
        bottomView = findViewById(R.id.txtBottom);
        levelGroup = findViewById(R.id.groupLevel);
        CircularFillableLoaders loader = findViewById(R.id.progressView);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The two extras are read only here, once, when the screen is created.
        if (getIntent() != null) {
            setResultScreen(getIntent().getStringExtra("result"),
                    getIntent().getStringExtra("text"));
        }
    }

    /**
     * Only whether result is empty chooses the branch, and text is used only in the non-empty
     * branch. For example, a result of "7" puts 7 in the star view and shows the level group,
     * while "" hides the group whatever text holds.
     */
    private void setResultScreen(String result, String text) {
        if (!result.isEmpty()) {
            starView.setText(result);
            levelView.setText(text);
            bottomView.setText("The OET is a suitable test for you and we will be in touch with you shortly to discuss your options.");
            levelGroup.setVisibility(View.VISIBLE);
        } else {
            bottomView.setText("Unfortunately, at this time, we are unable to assist you with OET preparation. " +
                    "\nWe recommend TTI School of English for General English courses.");
            levelGroup.setVisibility(View.GONE);
        }
    }

}
