/*
 * Fetches the stored result of one quiz and shows it in two text views: the response's result
 * field and its text field. The request carries user_id and the quiz id taken from the
 * Constants.quizId extra. When status is missing or false, the message field is toasted instead.
 * Nothing is shown without a connection except a toast.
 */
package com.belsanix.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mikhaellopez.circularfillableloaders.CircularFillableLoaders;
import com.belsanix.R;
import com.belsanix.utils.Constants;
import com.belsanix.utils.JSONHelper;
import com.belsanix.utils.OnAsyncLoader;
import com.belsanix.utils.PrefUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the stored result of a finished quiz (extra Constants.quizId).
 */
public class ResultScreen extends AppCompatActivity {
    public Toolbar toolbar;
    /**
     * resultText receives the response's result field and commentText its text field.
     */
    public TextView resultText, commentText;
    public CircularFillableLoaders progressView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_screen);
        toolbar = findViewById(R.id.toolBar);
        resultText = findViewById(R.id.txtResult);
        commentText = findViewById(R.id.txtText);
        progressView = findViewById(R.id.progressView);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Result");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        if (Constants.isInternetAvailable(this)) {
            String userId = PrefUtils.getStringPref(Constants.userIdKey, this);
            HashMap<String, String> params = new HashMap<>();
            Log.v("XXX", "userId: " + userId);
            params.put("user_id", userId);
            // The quiz id comes only from the launching Intent; this screen never creates one.
            params.put("quiz_id", getIntent().getStringExtra(Constants.quizId));

            new JSONHelper(this, "https://api.exam-service.example/webservice/get_quiz_result", params, new OnAsyncLoader() {
                @Override
                public void onStart() {
                    progressView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onResult(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Both fields are read with getString, so a success response missing
                        // either throws JSONException. If result is missing, the comment is not
                        // set either, because the catch ends the step.
                        if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                            resultText.setText(jsonObject.getString("result"));
                            commentText.setText(jsonObject.getString("text"));
                        } else {
                            // The message field explains the failure; if it is absent, getString
                            // throws and the catch takes over.
                            Toast.makeText(ResultScreen.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // Parse errors are only printed, and both text views keep their layout
                        // defaults.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStop() {
                    progressView.setVisibility(View.GONE);
                }
            });
        } else {
            // With no connection the request is skipped and only this toast appears.
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }
}
