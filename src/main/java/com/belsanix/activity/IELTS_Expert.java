/*
 * Fetches the expert tips and messages for the stored user and shows them in a two-line list. Gson
 * turns the response's result array into ExpertTipsModel objects. setAdapter then maps each model
 * to a row map, whose subject and details keys are bound to the two text views of
 * simple_list_item_2. Rows have no click handling.
 */
package com.belsanix.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mikhaellopez.circularfillableloaders.CircularFillableLoaders;
import com.belsanix.R;
import com.belsanix.model.ExpertTipsModel;
import com.belsanix.utils.Constants;
import com.belsanix.utils.JSONHelper;
import com.belsanix.utils.OnAsyncLoader;
import com.belsanix.utils.PrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the expert's tips and messages: subject on the first line; message, date and, for a closed
 * entry (is_close "1"), "Closed" on the second.
 */
public class IELTS_Expert extends AppCompatActivity {
    public Toolbar toolbar;
    public ListView listView;
    public CircularFillableLoaders progressView;
    /**
     * Replaced wholesale by the parsed list on success; setAdapter reads it in order.
     */
    public List<ExpertTipsModel> expertTips = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ielts_expert);
        toolbar = findViewById(R.id.toolBar);
        listView = findViewById(R.id.listView);
        progressView = findViewById(R.id.progressView);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Expert Tips");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Without a connection no request is made and the list stays empty.
        if (Constants.isInternetAvailable(this)) {
            String userId = PrefUtils.getStringPref(Constants.userIdKey, this);
            HashMap<String, String> params = new HashMap<>();
            Log.v("XXX", "userId: " + userId);
            params.put("user_id", userId);

            new JSONHelper(this, "https://www.learning-portal.example/webservice/get_expert_tips", params, new OnAsyncLoader() {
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
                        // Success needs status present and true; otherwise the message field is
                        // toasted.
                        if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                            if (jsonObject.has("result")) {
                                // The TypeToken carries the List element type to Gson, so each
                                // array element becomes an ExpertTipsModel.
                                expertTips = new Gson().fromJson(jsonObject.getJSONArray("result").toString(), new TypeToken<List<ExpertTipsModel>>() {
                                }.getType());
                                // Called only after expertTips has been replaced, so the rows
                                // reflect the new response.
                                setAdapter();
                            }
                        } else {
                            Toast.makeText(IELTS_Expert.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // Bad JSON only prints a stack trace and leaves the list as it was.
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void setAdapter() {
        // One map per model, in list order; SimpleAdapter puts the value under each key into the
        // view at the same index of the id array.
        List<Map<String, String>> rows = new ArrayList<>();
        for (ExpertTipsModel model : expertTips) {
            Map<String, String> row = new HashMap<>();
            row.put("subject", model.getSubject());
            // String concatenation writes "null" for a missing message or created_date; a message
            // M with date D gives the two lines M and D.
            String details = model.getMessage() + "\n" + model.getCreated_date();
            // Comparing from the literal side also handles a null is_close; only the exact string
            // "1" adds the Closed line, so "0", "true" or null do not.
            if ("1".equals(model.getIs_close()))
                details += "\nClosed";
            row.put("details", details);
            rows.add(row);
        }
        listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"subject", "details"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
