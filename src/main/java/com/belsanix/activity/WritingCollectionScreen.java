/*
 * Fetches the user's writing collections and turns each one into a full-width button. Tapping a
 * button starts SubWritingScreen with that collection's id in the "id" extra. When a connection is
 * available, onCreate posts the stored user id, and Gson parses the result array into
 * ExperienceModel objects. addButtons then rebuilds the button column from those objects. The list
 * is loaded only in onCreate.
 */
package com.belsanix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mikhaellopez.circularfillableloaders.CircularFillableLoaders;
import com.belsanix.R;
import com.belsanix.model.ExperienceModel;
import com.belsanix.utils.Constants;
import com.belsanix.utils.JSONHelper;
import com.belsanix.utils.OnAsyncLoader;
import com.belsanix.utils.PrefUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one button per writing collection; a tap opens that collection's writing tasks.
 */
public class WritingCollectionScreen extends AppCompatActivity {
    public Toolbar toolbar;
    /**
     * This layout holds only the generated buttons, and addButtons empties it before adding new
     * ones.
     */
    public LinearLayout buttonsLayout;
    public CircularFillableLoaders progressView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_writing_collection_screen);
        toolbar = findViewById(R.id.toolBar);
        buttonsLayout = findViewById(R.id.llButtons);
        progressView = findViewById(R.id.progressView);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Writing");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Without a connection only a toast appears and no buttons are built.
        if (Constants.isInternetAvailable(this)) {
            String userId = PrefUtils.getStringPref(Constants.userIdKey, this);
            HashMap<String, String> params = new HashMap<>();
            Log.v("XXX", "userId: " + userId);
            params.put("user_id", userId);

            new JSONHelper(this, "https://www.learning-portal.example/webservice/get_writing_collection", params, new OnAsyncLoader() {
                @Override
                public void onStart() {
                    progressView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onStop() {
                    progressView.setVisibility(View.GONE);
                }

                @Override
                public void onResult(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A false or missing status toasts the server message. A true status
                        // without a result array leaves the layout unchanged.
                        if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                            if (jsonObject.has("result")) {
                                // ExperienceModel is reused for collections, and only its button
                                // name and id are read.
                                List<ExperienceModel> collections = new Gson().fromJson(jsonObject.getJSONArray("result").toString(), new TypeToken<List<ExperienceModel>>() {
                                }.getType());
                                addButtons(collections);
                            }
                        } else {
                            Toast.makeText(WritingCollectionScreen.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void addButtons(List<ExperienceModel> collections) {
        // Clearing the old children first means a second call replaces the buttons instead of
        // appending duplicates. An empty list leaves the layout blank.
        buttonsLayout.removeAllViews();
        // model is final, so each listener captures its own collection. With two collections, for
        // example, the second button passes the second id.
        for (final ExperienceModel model : collections) {
            Button button = new Button(this);
            button.setText(model.getButton_name());
            // Each button fills the width and wraps its content in height.
            button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(WritingCollectionScreen.this, SubWritingScreen.class).putExtra("id", model.getId()));
                }
            });
            buttonsLayout.addView(button);
        }
    }
}
