package com.belsanix.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mikhaellopez.circularfillableloaders.CircularFillableLoaders;
import com.belsanix.R;
import com.belsanix.utils.Constants;
import com.belsanix.utils.JSONHelper;
import com.belsanix.utils.PrefUtils;

import java.util.HashMap;

/**
 * Read-only screen showing a user's answers to one test, chosen by the "test_id" extra of the
 * launching intent. Its reset link sends a reset request and, if that succeeds, reopens the test's
 * first screen.
 */
public class Test1ExtractResultActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public CircularFillableLoaders progressView;

    public TextView resetText;
    public EditText answerField1, answerField2, answerField3, answerField4, answerField5, answerField6, answerField7, answerField8, answerField9,
            answerField10, answerField11, answerField12, answerField13,answerField14,answerField15,answerField16,answerField17,answerField18
    ,answerField19,answerField20,answerField21,answerField22,answerField23,answerField24;

    /**
     * Must run after setContentView, because every findViewById here searches the inflated layout.
     * An id missing from the layout leaves its field null, and the setEnabled calls below then
     * throw.
     */
    public void Initialization() {
        toolbar = findViewById(R.id.toolbar_top);
        progressView = findViewById(R.id.progressView);
        resetText = findViewById(R.id.txtReset);

        answerField1 = findViewById(R.id.edt1);
        answerField2 = findViewById(R.id.edt2);
        answerField3 = findViewById(R.id.edt3);
        answerField4 = findViewById(R.id.edt4);
        answerField5 = findViewById(R.id.edt5);
        answerField6 = findViewById(R.id.edt6);
        answerField7 = findViewById(R.id.edt7);
        answerField8 = findViewById(R.id.edt8);
        answerField9 = findViewById(R.id.edt9);
        answerField10 = findViewById(R.id.edt10);
        answerField11 = findViewById(R.id.edt11);
        answerField12 = findViewById(R.id.edt12);
        answerField13 = findViewById(R.id.edt13);
        answerField14 = findViewById(R.id.edt14);
        answerField15 = findViewById(R.id.edt15);
        answerField16 = findViewById(R.id.edt16);
        answerField17= findViewById(R.id.edt17);
        answerField18 = findViewById(R.id.edt18);
        answerField19 = findViewById(R.id.edt19);
        answerField20 = findViewById(R.id.edt20);
        answerField21 = findViewById(R.id.edt21);
        answerField22 = findViewById(R.id.edt22);
        answerField23 = findViewById(R.id.edt23);
        answerField24 = findViewById(R.id.edt24);

        // All 24 fields are disabled so the fetched answers can be viewed but not edited.
        answerField1.setEnabled(false);
        answerField2.setEnabled(false);
        answerField3.setEnabled(false);
        answerField4.setEnabled(false);
        answerField5.setEnabled(false);
        answerField6.setEnabled(false);
        answerField7.setEnabled(false);
        answerField8.setEnabled(false);
        answerField9.setEnabled(false);
        answerField10.setEnabled(false);
        answerField11.setEnabled(false);
        answerField12.setEnabled(false);
        answerField13.setEnabled(false);
        answerField14.setEnabled(false);
        answerField15.setEnabled(false);
        answerField16.setEnabled(false);
        answerField17.setEnabled(false);
        answerField18.setEnabled(false);
        answerField19.setEnabled(false);
        answerField20.setEnabled(false);
        answerField21.setEnabled(false);
        answerField22.setEnabled(false);
        answerField23.setEnabled(false);
        answerField24.setEnabled(false);
        // With no connection no request is sent, and the fields keep whatever the layout gives
        // them.
        if (Constants.isInternetAvailable(this)) {
            final String userId = PrefUtils.getStringPref(Constants.userIdKey,this);
            final HashMap<String, String> stringHashMap = new HashMap<>();
            Log.v("XXX", "userId: " + userId);
            stringHashMap.put("user_id", userId);
            // The "" + prefix turns a missing extra into the text "null", so the map never holds a
            // null value.
            stringHashMap.put("test_id", "" + getIntent().getStringExtra("test_id"));

            // The helper instance is not kept. Results reach the screen only through the listener
            // passed in.
            new JSONHelper(this, "https://www.app.example/webservice/gettestanswer", stringHashMap,
                    new Test1ExtractResultActivity$3(this));
        } else {
            Toast.makeText(Test1ExtractResultActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
        resetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking is turned off before sending, so a second tap cannot send another reset
                // while one is pending. The reply, or no connection, turns it back on.
                resetText.setClickable(false);
                if (Constants.isInternetAvailable(Test1ExtractResultActivity.this)) {
                    final String userId = PrefUtils.getStringPref(Constants.userIdKey,Test1ExtractResultActivity.this);
                    // Read once here so the reset request and the restarted test use the same id.
                    final String test_id = "" + getIntent().getStringExtra("test_id");
                    final HashMap<String, String> stringHashMap = new HashMap<>();
                    Log.v("XXX", "userId: " + userId);
                    stringHashMap.put("user_id", userId);
                    stringHashMap.put("test_id", "" + test_id);

                    new JSONHelper(Test1ExtractResultActivity.this, "https://www.app.example/webservice/reset_sample_test", stringHashMap,
                            new Test1ExtractResultActivity$4(Test1ExtractResultActivity.this, test_id));

                }
                else {
                    resetText.setClickable(true);
                    Toast.makeText(Test1ExtractResultActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Must run after Initialization, which assigns toolbar. getSupportActionBar relies on
     * setSupportActionBar having just installed that toolbar.
     */
    private void toolBar () {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Extract Result");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The toolbar's back arrow also routes here, so both ways out close this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extract_result);
        Initialization();
        toolBar();
    }
}
