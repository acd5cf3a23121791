/*
 * Shows the seat sheets of one online course and lets the user book a free seat. onCreate sets the
 * layout, then findViewById wires the views and starts loadCourse, which posts the stored user id
 * through JSONHelper; its onResult picks the course at selectedPosition, labels the tutor card and
 * builds a fresh SheetListAdapter. Tapping a sheet with an empty name opens RegistrationActivity
 * for a result, and a RESULT_OK return reloads the course so the new booking shows. The tutor
 * dialog and the adapter both read the shared courseResult field, which stays null until a load
 * succeeds.
 */
package com.belsanix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mikhaellopez.circularfillableloaders.CircularFillableLoaders;
import com.belsanix.R;
import com.belsanix.adapter.SheetListAdapter;
import com.belsanix.model.CourseListModel;
import com.belsanix.utils.Constants;
import com.belsanix.utils.JSONHelper;
import com.belsanix.utils.OnAsyncLoader;
import com.belsanix.utils.PrefUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseSheetActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    public SheetListAdapter sheetAdapter;
    public TextView tutorText;
    public CardView tutorCard;
    public Activity activity;
    public CircularFillableLoaders progressView;
    public Toolbar toolbar;
    /**
     * Request code for the registration screen; onActivityResult reloads only when both this code
     * and RESULT_OK come back.
     */
    public static final int REQUEST_SHEET = 2284;
    /**
     * Null until the first successful load; the tutor card click checks it, while setAdapter
     * expects it to be set.
     */
    public CourseListModel.Result courseResult = null;
    /**
     * Index into the course list returned by the service, taken from the "position" extra and
     * defaulting to 0, so position 2 selects the third course.
     */
    public int selectedPosition = 0;
    public Dialog tutorDialog;
    public TextView tutorNameView;
    public TextView tutorDescView;
    public ImageView closeImage;
    public ProgressDialog progressDialog;


    private String TAG = getClass().getSimpleName();


    public static final String EMPTY_SLOT = "Register Seat";

    /**
     * Keeps a reference to this activity so the anonymous callbacks can pass it as a Context.
     */
    public CourseSheetActivity() {
        activity = this;
    }

    /**
     * Private no-argument overload, separate from the framework findViewById(int) it calls; it
     * must run after setContentView because every lookup depends on the inflated layout.
     */
    private void findViewById() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false); // set cancelable to false
        progressDialog.setIndeterminate(true);
        tutorCard = findViewById(R.id.cardTutor);
        recyclerView = findViewById(R.id.rcv_testRound);
        toolbar = findViewById(R.id.toolbar_top);
        tutorText = findViewById(R.id.tv_tutor);
        // progressView and tutorText are looked up before loadCourse runs, because its JSONHelper
        // callbacks use them.
        progressView = findViewById(R.id.progressView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The load starts here, before onCreate copies the "position" extra into selectedPosition;
        // onResult reads selectedPosition only when it runs.
        loadCourse();

        // The tutor dialog is built once and reused; its text views are found inside the dialog's
        // own content, not the activity layout.
        tutorDialog = new Dialog(activity);
        tutorDialog.setContentView(R.layout.dialog_tutor);
        tutorNameView = tutorDialog.findViewById(R.id.txtName);
        tutorDescView = tutorDialog.findViewById(R.id.txtDesc);
        closeImage = tutorDialog.findViewById(R.id.imgClose);
        tutorCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any course has loaded there is nothing to show, so the tap is ignored.
                if (courseResult != null) {
                    tutorNameView.setText(courseResult.getTutor_name());
                    tutorDescView.setText(courseResult.getTutor_description());
                    tutorDialog.show();
                }
            }
        });
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tutorDialog.dismiss();
            }
        });
    }

    /**
     * Replaces the adapter with a new one built from the current course's sheets, so each reload
     * rebuilds the whole list.
     */
    private void setAdapter() {
        sheetAdapter = new SheetListAdapter(courseResult.getSheet(), this, new OnClickItemListener() {
            @Override
            public void onItemClick(
                    View view,
                    int position,
                    CourseListModel.Result.Sheet sheet
            ) {
                // An empty sheet name marks an unbooked seat; taps on named sheets do nothing.
                if (sheet.getName().isEmpty()) {
                    // The registration screen gets the course id, register fee, price and the
                    // sheet's table id, and its result returns to onActivityResult under
                    // REQUEST_SHEET.
                    startActivityForResult(new Intent(CourseSheetActivity.this, RegistrationActivity.class)
                            .putExtra("online_courses_id", courseResult.getId())
                            .putExtra("fee", courseResult.getRegister_fee())
                            .putExtra("price", courseResult.getPrice())
                            .putExtra("table_sheet_id", sheet.getTable_sheet_id())
                            , REQUEST_SHEET);
                }
            }
        });
        recyclerView.setAdapter(sheetAdapter);
    }

    private void toolBar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Online Courses");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public interface OnClickItemListener {
        void onItemClick(
                View view,
                int position,
                CourseListModel.Result.Sheet sheet
        );
    }

    /**
     * Shows a toast instead of sending a request when no connection is found; otherwise JSONHelper
     * calls onStart, onResult and onStop around the request.
     */
    public void loadCourse() {
        if (Constants.isInternetAvailable(this)) {
            String userId = PrefUtils.getStringPref(Constants.userIdKey, this);
            String url = "https://www.courses.example/webservice/get_online_course";
            HashMap<String, String> params = new HashMap<>();
            Log.v("XXX", "userId: " + userId);
            params.put("user_id", userId);
            new JSONHelper(activity, url, params, new OnAsyncLoader() {
                @Override
                public void onResult(String result) {

                    try {
                        JSONObject json = new JSONObject(result);
                        // If status is missing or false, or no result key is present, the screen
                        // keeps its previous course and list.
                        if (json.has("status")) {
                            if (json.getBoolean("status")) {
                                if (json.has("result")) {
                                    // Gson maps the whole response, status included, onto
                                    // CourseListModel, and only the result list is used.
                                    CourseListModel courseListModel = new Gson().fromJson(
                                            json.toString(),
                                            CourseListModel.class
                                    );
                                    // The result list must have more than selectedPosition
                                    // entries; an index past the end raises an exception that this
                                    // JSONException catch does not handle.
                                    courseResult = courseListModel.getResult().get(selectedPosition);
                                    tutorText.setText("Tutor: " + courseResult.getTutor_name());
                                    updateAdapter();
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(activity, "Something went wrong try again later", Toast.LENGTH_SHORT).show();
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

    private void updateAdapter() {
        setAdapter();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SHEET) {
            if (resultCode == RESULT_OK) {
                loadCourse();
            }
        }
    }

    /**
     * setContentView must come before findViewById and toolBar, since both look up views in this
     * layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_sheet);
        findViewById();
        toolBar();
        if (getIntent() != null) {
            selectedPosition = getIntent().getIntExtra("position", 0);
        }
    }
}
