/*
 * Shows the details of one exam passed in as JSON and lets the user book it. onCreate binds the
 * text views and turns the "exam" Intent extra back into an ExamGroupModel with Gson. It then
 * fills the labels and makes the book view open BookExamGroupActivity for a result. When that
 * screen returns RESULT_OK for REQUEST_PAYMENT_DONE, this screen closes as well.
 */
package com.belsanix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.belsanix.R;
import com.belsanix.model.ExamGroupModel;

public class ExamGroupDetailActivity extends AppCompatActivity {
    public Toolbar toolbar;
    /**
     * Request code shared by the booking launch and onActivityResult; the two must use the same
     * value for the close-on-success path to fire.
     */
    public static final int REQUEST_PAYMENT_DONE = 3498;
    public TextView courseText,bookText,priceText,timeText,resultDateText,closingDateText,examDateText,descriptionText;
    public ExamGroupModel exam;

    private void toolBar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Only a RESULT_OK for the booking request closes this screen; a cancelled or failed booking
     * leaves the details visible.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PAYMENT_DONE && resultCode == Activity.RESULT_OK)
            finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_group_detail);

        toolbar = findViewById(R.id.toolBar);
        courseText = findViewById(R.id.txtCourse);
        descriptionText = findViewById(R.id.txtDesc);
        examDateText = findViewById(R.id.txtDate);
        closingDateText = findViewById(R.id.txtClosingDate);
        resultDateText = findViewById(R.id.txtResultDate);
        timeText = findViewById(R.id.txtTime);
        priceText = findViewById(R.id.txtPrice);
        bookText = findViewById(R.id.txtBook);
        if (getIntent() != null) {
            Gson gson = new Gson();
            // The exam arrives as a JSON string under the key "exam" and is parsed back into a
            // model, so the sender must serialize it with a matching ExamGroupModel layout.
            exam = gson.fromJson(getIntent().getStringExtra("exam"), ExamGroupModel.class);
            courseText.setText("Exam Title: " + exam.getCourse());
            descriptionText.setText("Description: " + exam.getDescription());
            examDateText.setText("Exam Date: " + exam.getExam_date());
            closingDateText.setText("Closing Date: " + exam.getRegistration_closing_date());
            resultDateText.setText("Result Date: " + exam.getResult_date());
            timeText.setText("Time: " + exam.getTime());
            // The price is shown in pounds by prefixing a "£" sign to the model's value.
            priceText.setText("Price: £" + exam.getPrice());
            bookText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The exam is serialized to JSON again so the booking screen receives the same
                    // data under the same "exam" key.
                    startActivityForResult(new Intent(ExamGroupDetailActivity.this,BookExamGroupActivity.class).putExtra("exam", new Gson().toJson(exam)), REQUEST_PAYMENT_DONE);
                }
            });
        }
        // Toolbar setup runs last, after the toolbar field has been bound above.
        toolBar();
    }
}
