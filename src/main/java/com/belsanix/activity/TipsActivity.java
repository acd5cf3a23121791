/*
 * Fetches the tips for the source screen named by the "from" extra and shows them in a read-only
 * list. When a connection is available, onCreate posts the stored user id and the "from" value.
 * The result handler copies id, title and note from each JSON object into ExamTipsModel instances
 * in tipsList. setAdapter then wraps that list in an ExamTipsAdapter with prices hidden, and a tap
 * opens a dialog with that tip's title and note.
 */
package com.belsanix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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
 * Lists exam tips for the screen named by the "from" extra ("home" or "material"); a tap shows the
 * tip's note in a dialog.
 */
public class TipsActivity extends AppCompatActivity {
    /**
     * This reference to the activity serves as the Context for the request, toasts, the adapter
     * and dialogs.
     */
    public Activity activity = TipsActivity.this;

    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public CircularFillableLoaders progressView;
    public ExamTipsAdapter examTipsAdapter;
    /**
     * This list is cleared and refilled on each successful response, and the adapter holds this
     * same list object.
     */
    private List<ExamTipsModel> tipsList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips);
        recyclerView = findViewById(R.id.rcv_testRound);
        toolbar = findViewById(R.id.toolbar_top);
        progressView = findViewById(R.id.progressView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Tips");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Without a connection the request is skipped; a toast is shown and the list stays empty.
        if (Constants.isInternetAvailable(activity)) {
            String userId = PrefUtils.getStringPref(Constants.userIdKey, activity);
            HashMap<String, String> params = new HashMap<>();
            Log.v("XXX", "userId: " + userId);
            params.put("user_id", userId);
            params.put("from", getIntent().getStringExtra("from"));

            new JSONHelper(activity, "https://www.learning-portal.example/webservice/get_tips", params, new OnAsyncLoader() {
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
                        // A false or missing status toasts the server message. If that message is
                        // missing as well, the JSONException is caught and only logged.
                        if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                            if (jsonObject.has("result")) {
                                // The list is cleared first so that a repeated response cannot
                                // duplicate rows.
                                tipsList.clear();
                                JSONArray jsonArray = jsonObject.getJSONArray("result");
                                // A malformed element throws out of the loop midway, which leaves
                                // tipsList partly filled and no adapter set.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    ExamTipsModel model = new ExamTipsModel();
                                    // Each field is copied only when its key is present. Price and
                                    // payment are not read here, so the adapter's price and lock
                                    // rules work on whatever the model holds by default.
                                    if (object.has("id"))
                                        model.setId(object.getString("id"));
                                    if (object.has("title"))
                                        model.setTitle(object.getString("title"));
                                    if (object.has("note"))
                                        model.setNote(object.getString("note"));
                                    tipsList.add(model);
                                }
                                setAdapter();
                            }
                        } else {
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
        // The listener ignores pos and isLocked and shows the note for any row tapped.
        examTipsAdapter = new ExamTipsAdapter(tipsList, activity, false, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int pos, boolean isLocked, ExamTipsModel model) {
                // An OK button with a null listener simply dismisses the dialog.
                new AlertDialog.Builder(activity)
                        .setTitle(model.getTitle())
                        .setMessage(model.getNote())
                        .setPositiveButton("OK", null)
                        .show();
            }
        });
        // Prices are hidden before the adapter is attached, so the first bind already omits them.
        examTipsAdapter.setHidePrice(true);
        recyclerView.setAdapter(examTipsAdapter);
    }
}
