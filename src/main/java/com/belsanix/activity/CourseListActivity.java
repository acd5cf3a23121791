/*
 * Shows the user's online courses. onCreate binds the views and immediately posts the stored user
 * id through JSONHelper. A successful response is mapped with Gson onto CourseListModel and its
 * results are listed, and tapping a row opens CourseSheetActivity with only the row position as an
 * extra. A false status shows the server's message and finishes the activity. With no connection,
 * a toast is shown and the list stays empty.
 */
package com.belsanix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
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

import com.google.gson.Gson;
import com.mikhaellopez.circularfillableloaders.CircularFillableLoaders;
import com.belsanix.R;
import com.belsanix.adapter.CourseListAdapter;
import com.belsanix.model.CourseListModel;
import com.belsanix.utils.Constants;
import com.belsanix.utils.JSONHelper;
import com.belsanix.utils.OnAsyncLoader;
import com.belsanix.utils.PrefUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseListActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    public Toolbar toolbar;
    public ProgressDialog progressDialog;
    public CourseListAdapter adapter;
    public CircularFillableLoaders progressView;
    public Activity activity = CourseListActivity.this;
    public ArrayList<CourseListModel.Result> courses = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);
        findViewById();
        toolBar();
    }

    /**
     * Besides binding views, this sets up the recycler and starts the course request, so the
     * request is sent before toolBar runs in onCreate.
     */
    private void findViewById() {
        progressDialog = new ProgressDialog(CourseListActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        recyclerView = findViewById(R.id.rcv_testRound);
        toolbar = findViewById(R.id.toolbar_top);
        progressView = findViewById(R.id.progressView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        if (Constants.isInternetAvailable(activity)) {
            // Clearing drops any earlier entries; a successful reply later replaces the list as a
            // whole with the Gson result.
            courses.clear();
            final String userId = PrefUtils.getStringPref(Constants.userIdKey, CourseListActivity.this);
            HashMap<String, String> postMap = new HashMap<>();
            Log.v("XXX", "userId: " + userId);
            postMap.put("user_id", userId);

            new JSONHelper(activity, "https://www.learning-portal.example/webservice/get_online_course", postMap, new OnAsyncLoader() {
                @Override
                public void onResult(String result) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result);
                        Log.e("online courses", "result: " + result);

                        // If a failure reply has no message key, getString throws. The catch then
                        // shows the generic toast instead, and the activity is not finished.
                        if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                            if (jsonObject.has("result")) {
                                // Gson parses the whole response again from jsonObject.toString,
                                // so the fields of CourseListModel must match the response's keys
                                // to be filled.
                                CourseListModel courseListModel = new Gson().fromJson(jsonObject.toString(), CourseListModel.class);
                                courses = courseListModel.getResult();
                                setAdapter();
                            }
                        } else {
                            Toast.makeText(getBaseContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getBaseContext(), "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onStart() {
                    progressView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onStop() {
                    progressView.setVisibility(View.GONE);
                }
            });
        } else {
            Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void setAdapter() {
        adapter = new CourseListAdapter(courses, CourseListActivity.this, new OnClickItemListener() {
            @Override
            public void onItemClick(View view, int position, CourseListModel.Result item) {
                // Only the row position is passed to the next screen, not the course item itself.
                startActivity(new Intent(CourseListActivity.this, CourseSheetActivity.class).putExtra("position", position));
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void toolBar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Sets the fixed screen title. The navigation icon below goes back the same way as the
        // system back button.
        getSupportActionBar().setTitle("Online Courses");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public interface OnClickItemListener {
        void onItemClick(View view, int position, CourseListModel.Result item);
    }
}
