/*
 * Offers two text links. Quiz opens MockExamMenuScreen with the exams extra set to "3", and tips
 * opens TipsActivity with from set to "material". The toolbar's up arrow acts as Back.
 */
package com.belsanix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belsanix.R;

public class MaterialActivity extends AppCompatActivity {
    public TextView quizText, tipsText;
    public Toolbar toolbar;
    String tag = getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material);
        // initViews must come first, because toolBar uses the toolbar field it assigns.
        initViews();
        toolBar();

    }

    private void initViews() {
        quizText = findViewById(R.id.txtQuiz);
        tipsText = findViewById(R.id.txtTips);
        toolbar = findViewById(R.id.toolbar_top);

        quizText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The exams value is sent as the string "3", not as an int, so the receiving
                // screen must read it as a String extra.
                startActivity(new Intent(MaterialActivity.this, MockExamMenuScreen.class).putExtra("exams", "3"));

            }
        });

        tipsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MaterialActivity.this, TipsActivity.class).putExtra("from", "material"));

            }
        });

    }

    private void toolBar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("New Week Material");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                MaterialActivity.this.onBackPressed();
            }
        });
    }
}
