/*
 * Shows the stored answers of one test as 24 read-only text fields and offers a reset link.
 * onCreate sets the layout, then Initialization binds the views, disables the fields and, when a
 * connection is available, posts user_id and test_id to the gettestanswer service with an
 * ExtractResultListener that fills and colours the fields. Tapping reset posts the same two values
 * to reset_sample_test with a ResetTestListener, which on success opens Test2ExtractOneActivity
 * and finishes this screen.
 */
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

public class Test2ExtractResultActivity extends AppCompatActivity {

    public Toolbar toolbar;
    /**
     * Shown and hidden by both listeners around their requests.
     */
    public CircularFillableLoaders progressView;
    /**
     * Indices 1 to 24 match the layout ids edt1 to edt24 and the JSON keys text1 to text24 read by
     * ExtractResultListener.
     */
    public EditText textField1, textField2, textField3, textField4, textField5, textField6,
            textField7,textField8,textField9,textField10,textField11,
            textField12,textField13,textField14,textField15,textField16,
            textField17,textField18,textField19,textField20,textField21,
            textField22,textField23,textField24;
    public TextView resetText;


    /**
     * Must run after setContentView, since every findViewById searches that layout; the fields
     * must be bound before the request starts because the listener writes to them.
     */
    public void Initialization() {
        toolbar = findViewById(R.id.toolbar_top);
        progressView = findViewById(R.id.progressView);
        resetText = findViewById(R.id.txtReset);

        textField1 = findViewById(R.id.edt1);
        textField2 = findViewById(R.id.edt2);
        textField3 = findViewById(R.id.edt3);
        textField4 = findViewById(R.id.edt4);
        textField5 = findViewById(R.id.edt5);
        textField6 = findViewById(R.id.edt6);

        textField7 = findViewById(R.id.edt7);
        textField8 = findViewById(R.id.edt8);
        textField9 = findViewById(R.id.edt9);
        textField10 = findViewById(R.id.edt10);
        textField11 = findViewById(R.id.edt11);
        textField12 = findViewById(R.id.edt12);
        textField13 = findViewById(R.id.edt13);
        textField14 = findViewById(R.id.edt14);
        textField15 = findViewById(R.id.edt15);
        textField16 = findViewById(R.id.edt16);
        textField17 = findViewById(R.id.edt17);
        textField18 = findViewById(R.id.edt18);
        textField19 = findViewById(R.id.edt19);
        textField20 = findViewById(R.id.edt20);
        textField21 = findViewById(R.id.edt21);
        textField22 = findViewById(R.id.edt22);
        textField23 = findViewById(R.id.edt23);
        textField24 = findViewById(R.id.edt24);

        // Disabled so the user cannot edit the shown answers; the listener can still set their
        // text and background.
        textField1.setEnabled(false);
        textField2.setEnabled(false);
        textField3.setEnabled(false);
        textField4.setEnabled(false);
        textField5.setEnabled(false);
        textField6.setEnabled(false);
        textField7.setEnabled(false);
        textField8.setEnabled(false);
        textField9.setEnabled(false);
        textField10.setEnabled(false);
        textField11.setEnabled(false);
        textField12.setEnabled(false);
        textField13.setEnabled(false);
        textField14.setEnabled(false);
        textField15.setEnabled(false);
        textField16.setEnabled(false);
        textField17.setEnabled(false);
        textField18.setEnabled(false);
        textField19.setEnabled(false);
        textField20.setEnabled(false);
        textField21.setEnabled(false);
        textField22.setEnabled(false);
        textField23.setEnabled(false);
        textField24.setEnabled(false);

        // With no connection, no request is sent and the fields keep what the layout gives them.
        if (Constants.isInternetAvailable(this)) {
            String user_id = PrefUtils.getStringPref(Constants.userIdKey, Test2ExtractResultActivity.this);
            HashMap<String, String> params = new HashMap<>();
            Log.v("XXX","userId: " + user_id);
            params.put("user_id", user_id);
            // Concatenating with "" turns a missing test_id extra into the text null rather than a
            // null map value.
            params.put("test_id", "" + getIntent().getStringExtra("test_id"));
            new JSONHelper(Test2ExtractResultActivity.this, "https://www.service.example/webservice/gettestanswer",
                    params, new ExtractResultListener(this));
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }

        resetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops repeat taps while a reset request is pending. ResetTestListener, or no
                // connection, makes the link clickable again.
                resetText.setClickable(false);
                if (Constants.isInternetAvailable(Test2ExtractResultActivity.this)) {
                    // Read once and reused for the request and for the listener, so both carry the
                    // same id.
                    String strTestId = "" + getIntent().getStringExtra("test_id");
                    String user_id = PrefUtils.getStringPref(Constants.userIdKey, Test2ExtractResultActivity.this);
                    HashMap<String, String> params = new HashMap<>();
                    Log.v("XXX","userId: " + user_id);
                    params.put("user_id", user_id);
                    params.put("test_id", strTestId);
                    // The listener gets strTestId so the next screen can open on the same test.
                    new JSONHelper(Test2ExtractResultActivity.this, "https://www.service.example/webservice/reset_sample_test",
                            params, new ResetTestListener(Test2ExtractResultActivity.this, strTestId));
                } else {
                    // Re-enabled at once, because no request is sent and so no listener will do
                    // it.
                    resetText.setClickable(true);
                    Toast.makeText(Test2ExtractResultActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void toolBar() {
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar above, so these
        // calls must stay after it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Extract Result");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The up arrow behaves exactly like the back key.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen; nothing is saved or sent.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test2_extract_result);

        // Initialization comes before toolBar because toolBar uses the toolbar view bound there.
        Initialization();
        toolBar();
    }
}
