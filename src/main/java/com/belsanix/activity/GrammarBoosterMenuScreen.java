/*
 * Loads the grammar booster tests each time the screen comes to the foreground and shows them in a
 * RecyclerView through ExamTipsAdapter. Tapping an item starts ExamScreen with its title, time in
 * minutes and audio link. onCreate only prepares the views and toolbar, while onResume sends the
 * request with user_id and exams "1", so returning from a test refreshes the list. onResult
 * rebuilds examTipsList field by field from the result array, then setAdapter builds a fresh
 * adapter over it.
 */
package com.belsanix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikhaellopez.circularfillableloaders.CircularFillableLoaders;
import com.belsanix.R;
import com.belsanix.adapter.ExamTipsAdapter;
import com.belsanix.model.ExamTipsModel;
import com.belsanix.utils.Constants;
import com.belsanix.utils.ItemClickListener;
import com.belsanix.utils.JSONHelper;
import com.belsanix.utils.OnAsyncLoader;
import com.belsanix.utils.PrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the grammar boosters (getquiz with exams "1"); they are free, so a tap opens the test.
 */
public class GrammarBoosterMenuScreen extends AppCompatActivity {
    /**
     * The activity itself, kept so the anonymous callbacks can pass it as a Context without a
     * qualified this.
     */
    public Activity activity = GrammarBoosterMenuScreen.this;

    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public CircularFillableLoaders progressView;
    public ExamTipsAdapter examTipsAdapter;
    /**
     * Shared with the adapter; it is refilled in place on each response, and a new adapter is
     * built over it afterwards.
     */
    private List<ExamTipsModel> examTipsList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grammar_booster_menu_screen);
        recyclerView = findViewById(R.id.rcv_testRound);
        toolbar = findViewById(R.id.toolbar_top);
        progressView = findViewById(R.id.progressView);

        // A RecyclerView lays out no rows without a layout manager; this one stacks them
        // vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Grammar Boosters");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onResume() {
        // Requesting here rather than in onCreate repeats the fetch on every resume, including
        // when ExamScreen closes.
        super.onResume();
        if (Constants.isInternetAvailable(activity)) {
            String userId = PrefUtils.getStringPref(Constants.userIdKey, activity);
            HashMap<String, String> params = new HashMap<>();
            Log.v("XXX", "userId: " + userId);
            params.put("user_id", userId);
            // exams "1" is the request value that selects this list; the other fields sent are the
            // same as for the user's other requests.
            params.put("exams", "1");

            new JSONHelper(activity, "https://api.exam-service.example/webservice/getquiz", params, new OnAsyncLoader() {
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
                        // A missing or false status shows the message toast; a missing message
                        // throws and is caught below.
                        if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                            if (jsonObject.has("result")) {
                                // Cleared first, so each resume replaces the rows instead of
                                // adding a second copy.
                                examTipsList.clear();
                                JSONArray jsonArray = jsonObject.getJSONArray("result");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);

                                    ExamTipsModel examModel = new ExamTipsModel();
                                    // Each key is copied only when present, leaving the model
                                    // default otherwise. getBoolean accepts true/false or the
                                    // strings "true"/"false"; any other value throws JSONException
                                    // and stops the parse before setAdapter.
                                    if (object.has("id"))
                                        examModel.setId(object.getString("id"));
                                    if (object.has("end_mock_test"))
                                        examModel.setEnd_mock_test(object.getBoolean("end_mock_test"));
                                    if (object.has("product_id"))
                                        examModel.setProduct_id(object.getString("product_id"));
                                    if (object.has("audio_link"))
                                        examModel.setAudio_link(object.getString("audio_link"));
                                    if (object.has("title"))
                                        examModel.setTitle(object.getString("title"));
                                    if (object.has("time"))
                                        examModel.setTime(object.getString("time"));
                                    if (object.has("note"))
                                        examModel.setNote(object.getString("note"));
                                    if (object.has("price"))
                                        examModel.setPrice(object.getString("price"));
                                    if (object.has("payment"))
                                        examModel.setPayment(object.getBoolean("payment"));

                                    examTipsList.add(examModel);
                                }
                                // Runs only after the whole array is parsed, so the adapter never
                                // sees a half-built list.
                                setAdapter();
                            }
                        } else {
                            // The failure message comes from the response's message field.
                            Toast.makeText(activity, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void setAdapter() {
        // The third argument is false. The listener ignores pos and isLocked, so every tapped item
        // starts its test.
        examTipsAdapter = new ExamTipsAdapter(examTipsList, activity, false, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int pos, boolean isLocked, ExamTipsModel model) {
                startExam(model);
            }
        });
        recyclerView.setAdapter(examTipsAdapter);
    }

    public void startExam(ExamTipsModel model) {
        Intent intent = new Intent(activity, ExamScreen.class);
        // Concatenating with an empty string makes the extra a String; a null product id becomes
        // the text "null".
        intent.putExtra("isFor", "" + model.getProduct_id());
        intent.putExtra(Constants.testTitle, model.getTitle());
        // Integer.parseInt needs time to be plain decimal digits; for example "20" becomes twenty
        // minutes for ExamScreen's timer. Any other text, or null, throws NumberFormatException.
        intent.putExtra(Constants.testTime, Integer.parseInt(model.getTime()));
        intent.putExtra(Constants.audioLink, model.getAudio_link());
        activity.startActivity(intent);
    }
}
