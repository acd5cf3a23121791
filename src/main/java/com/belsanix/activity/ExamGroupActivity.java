/*
 * Fetches the signed-in user's exam list from a web service and shows it in a vertical
 * RecyclerView. onCreate first calls Initialization, which binds the views and attaches an
 * ExamGroupListAdapter, and only then sends the request, so the result callback always has an
 * adapter to fill. JSONHelper posts the stored user id and reports through OnAsyncLoader: onStart
 * shows the circular loader, and onResult or onStop hides it. A response whose status is true
 * fills the list from "result"; any other status shows the server's message and closes the screen.
 */
package com.belsanix.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mikhaellopez.circularfillableloaders.CircularFillableLoaders;
import com.belsanix.R;
import com.belsanix.adapter.ExamGroupListAdapter;
import com.belsanix.model.ExamGroupModel;
import com.belsanix.utils.Constants;
import com.belsanix.utils.JSONHelper;
import com.belsanix.utils.OnAsyncLoader;
import com.belsanix.utils.PrefUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
* This screen shows the list of exams fetched from the server
* */
public class ExamGroupActivity extends AppCompatActivity {
    /**
     * Toolbar and loader are bound in Initialization; the loader is shown only while the request
     * is in flight.
     */
    public Toolbar toolbar;
    public CircularFillableLoaders progressView;
    public RecyclerView testRoundList;
    /**
     * Created once in setAdapter and later filled from the network callback with setData.
     */
    public ExamGroupListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examgroup);

        // Must run before the toolbar setup below, because it is what assigns the toolbar field.
        Initialization();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Connectivity is checked only once, at creation; without a connection the list stays
        // empty and no request is retried.
        if (Constants.isInternetAvailable(this)) {
            // The user id comes from shared preferences under Constants.userIdKey and is sent as
            // the POST field "user_id".
            String userId = PrefUtils.getStringPref(Constants.userIdKey,this);
            HashMap<String,String> postMap = new HashMap<>();
            Log.v("XXX", "userId: " + userId);
            postMap.put("user_id",userId);
            new JSONHelper(ExamGroupActivity.this, "https://www.sample-host.example/webservice/get_exam", postMap, new OnAsyncLoader() {
                @Override
                public void onStart() {
                    progressView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onResult(String data) {
                    Log.e("examgroup_list",data);
                    progressView.setVisibility(View.GONE);
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(data);
                        // Success requires a "status" key that is boolean true; a missing or false
                        // status falls to the else branch.
                        if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                            // With status true but no "result" array, nothing is shown and the
                            // adapter keeps its empty data.
                            if (jsonObject.has("result")) {
                                Gson gson = new Gson();
                                // The TypeToken keeps the generic List type, so Gson can turn the
                                // JSON array into ExamGroupModel items; Gson creates an ArrayList
                                // for a List type, which is why the cast below holds.
                                List<ExamGroupModel> examGroupModelArrayList = gson.fromJson(jsonObject.getJSONArray("result").toString(), new TypeToken<List<ExamGroupModel>>() {
                                }.getType());
                                adapter.setData((ArrayList<ExamGroupModel>) examGroupModelArrayList);
                            }
                        } else {
                            // If the failure response has no "message" key, getString throws a
                            // JSONException, which is caught below, so the screen then stays open
                            // instead of finishing.
                            Toast.makeText(getBaseContext(),jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (JSONException e) {
                        // Hides the loader for malformed or unexpected JSON as well, leaving the
                        // list as it was.
                        progressView.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStop() {
                    progressView.setVisibility(View.GONE);
                }
            });
        } else {
            Toast.makeText(this,"No Internet Connection",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private  void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) {
            return;
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 102);
    }

    /**
     * Attaches an empty adapter up front; rows appear only when onResult calls setData.
     */
    private void setAdapter() {
        adapter = new ExamGroupListAdapter(this);
        testRoundList.setAdapter(adapter);
    }

    public void Initialization() {
        toolbar = findViewById(R.id.toolBar);
        testRoundList = findViewById(R.id.rcv_testRound);
        progressView = findViewById(R.id.progressView);
        // A LinearLayoutManager lays the exam rows out as a single vertical list.
        RecyclerView.LayoutManager testRoundListLayoutManager = new LinearLayoutManager(getApplicationContext());
        testRoundList.setLayoutManager(testRoundListLayoutManager);
        testRoundList.setItemAnimator(new DefaultItemAnimator());
        setAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v("XXXX", "Resume");
    }

}
