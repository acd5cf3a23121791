/*
 * Shows a read-only sheet of 24 answers for one test and lets the user reset that test. onCreate
 * inflates the layout, binds and disables the views, and, when a connection is reported, builds a
 * JSONHelper with the stored user id, the test id from the launching intent and an
 * AnswersListener. That listener's onResult writes each answer text into its field and picks the
 * field's background from the matching mark. The reset link passes the same two ids to a second
 * JSONHelper with a ResetListener, which on a true status opens Test1ExtractOneActivity for the
 * same test and closes this screen. Both listeners show the progress view in onStart and hide it
 * in onStop.
 */
package com.belsanix.activity;

import android.content.Intent;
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
import com.belsanix.model.ExtractResultModel;
import com.belsanix.utils.Constants;
import com.belsanix.utils.JSONHelper;
import com.belsanix.utils.OnAsyncLoader;
import com.belsanix.utils.PrefUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view fields stay null until Initialization assigns them. The two static listener classes
 * reach them only through their stored activity reference, so their callbacks depend on onCreate
 * having already bound every view.
 */
public class Test1ExtractResultActivity extends AppCompatActivity {

    /**
     * Bound in Initialization and then installed as the action bar by toolBar, which needs it to
     * be non-null at that point.
     */
    public Toolbar toolbar;
    /**
     * Both listeners share this view: each onStart makes it visible and each onStop sets it to
     * GONE, which takes it out of the layout rather than only hiding it.
     */
    public CircularFillableLoaders progressView;

    /**
     * Acts as the reset button. Its clickable flag is the only thing in this class that stops a
     * second reset request, so every path that ends a reset attempt has to set it back to
     * clickable.
     */
    public TextView resetText;
    /**
     * Fields answerField1 to answerField24 match the views edt1 to edt24 and the response keys
     * text1/text1_ans to text24/text24_ans. The shared number is the only link between them, so
     * renumbering one side breaks the mapping for that slot.
     */
    public EditText answerField1, answerField2, answerField3, answerField4, answerField5, answerField6, answerField7, answerField8, answerField9,
            answerField10, answerField11, answerField12, answerField13,answerField14,answerField15,answerField16,answerField17,answerField18
    ,answerField19,answerField20,answerField21,answerField22,answerField23,answerField24;

    /**
     * Must run after setContentView, because each findViewById searches the inflated layout.
     * Called earlier, every lookup returns null and the first setEnabled call throws a
     * NullPointerException. The method binds the views, locks the answer fields, starts the answer
     * request and wires the reset link, in that order.
     */
    public void Initialization() {
        toolbar = findViewById(R.id.toolbar_top);
        progressView = findViewById(R.id.progressView);
        resetText = findViewById(R.id.txtReset);

        // Each field is bound to the edt view with the same number. Missing ids in the layout
        // would leave a field null and make its setEnabled call below throw.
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

        // Disabled fields cannot be edited by the user but still display text set from code. This
        // turns the 24 fields into a display-only sheet that AnswersListener fills through setText
        // and setBackground.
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
        // With no connection reported, no request is made: the fields stay empty with their layout
        // backgrounds, and this method does not try again. Only a new Initialization, for example
        // through a recreated activity, sends the request.
        if (Constants.isInternetAvailable(this)) {
            // The user id is read from preferences under Constants.userIdKey. It is logged and put
            // into the map exactly as returned, with no check for an empty or missing value.
            final String userId = PrefUtils.getStringPref(Constants.userIdKey,this);
            final HashMap<String, String> stringHashMap = new HashMap<>();
            Log.v("XXX", "userId: " + userId);
            stringHashMap.put("user_id", userId);
            // Concatenating with "" turns a missing test_id extra into the four-letter text
            // "null". The map therefore always holds a non-null string for this key: an intent
            // without the extra sends test_id = "null".
            stringHashMap.put("test_id", "" + getIntent().getStringExtra("test_id"));

            // The map carries exactly two entries, user_id and test_id. A new AnswersListener is
            // made for this request and keeps a reference to this activity, so its callbacks can
            // write to the fields and the progress view.
            new JSONHelper(this, "https://www.app.example/webservice/gettestanswer", stringHashMap,
                    new AnswersListener(this));
        } else {
            // Only a toast is shown. The reset link is still wired below, so a reset can be tried
            // even when the answers never loaded.
            Toast.makeText(Test1ExtractResultActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
        resetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking is turned off before sending, so a second tap cannot send another reset
                // while one is pending. The reply, or no connection, turns it back on.
                resetText.setClickable(false);
                // The connection is checked again when the link is tapped, because it may have
                // changed since onCreate. The answer request and the reset request each make their
                // own check.
                if (Constants.isInternetAvailable(Test1ExtractResultActivity.this)) {
                    // Both ids are read again at tap time rather than captured from onCreate. For
                    // the same intent and the same stored preference, they equal the values sent
                    // with the answer request.
                    final String userId = PrefUtils.getStringPref(Constants.userIdKey,Test1ExtractResultActivity.this);
                    // test_id is kept in a local so the same text goes into the map and into
                    // ResetListener, which forwards it to the next screen. A missing extra again
                    // becomes "null" here.
                    final String test_id = "" + getIntent().getStringExtra("test_id");
                    final HashMap<String, String> stringHashMap = new HashMap<>();
                    Log.v("XXX", "userId: " + userId);
                    stringHashMap.put("user_id", userId);
                    stringHashMap.put("test_id", "" + test_id);

                    // The reset goes to a separate endpoint with the same two keys. Its listener
                    // also receives the test id, because a successful reset opens the first test
                    // screen, which needs that id.
                    new JSONHelper(Test1ExtractResultActivity.this, "https://www.app.example/webservice/reset_sample_test", stringHashMap,
                            new ResetListener(Test1ExtractResultActivity.this, test_id));

                }
                else {
                    // No request is made on this path, so no reply can restore the link. It is
                    // made clickable again here; otherwise the click listener would leave it
                    // disabled for the rest of the activity's life.
                    resetText.setClickable(true);
                    Toast.makeText(Test1ExtractResultActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Must run after Initialization, since toolbar is null before then. After setSupportActionBar
     * is given a Toolbar, getSupportActionBar returns an action bar for it, so the two chained
     * calls on it do not throw.
     */
    private void toolBar () {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Extract Result");
        // The navigation (up) icon is sent to onBackPressed, so the arrow behaves exactly like the
        // system back key, including the extra finish call there.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The default back handling runs first, and finish then ends this activity so it is not kept
     * in the back stack.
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

    // Fills the answer fields and colours them by the mark of each answer ("0", "1" or "2").
    public static class AnswersListener implements OnAsyncLoader {
        /**
         * The activity whose views this listener writes. It is held for the listener's whole
         * lifetime, and all UI changes go through it.
         */
        public final Test1ExtractResultActivity activity;

        public AnswersListener(Test1ExtractResultActivity activity){
            this.activity = activity;
        }

        @Override
        public void onStart() {
            // Shows the progress view while the answer request runs. The matching onStop hides it
            // again.
            this.activity.progressView.setVisibility(View.VISIBLE);
        }

        /**
         * Fills the 24 fields from the first entry of "result". A response without a true "status" or
         * without a "result" key changes nothing. A parse error is printed and shows a toast; the
         * fields keep their earlier content.
         */
        @Override
        public void onResult(String result) {
            // All parsing happens in one try block. Any JSONException, from the top-level parse
            // through a missing or empty result array, ends the method at the point where it is
            // thrown.
            try {
                JSONObject jsonObject = new JSONObject(result);
                // The conditions are checked from left to right. has guards getBoolean against a
                // missing key. getBoolean accepts true or the text "true" in any case, so "TRUE"
                // passes. false or "false" skips everything, and any other status value throws
                // into the catch.
                if (jsonObject.has("status") && jsonObject.getBoolean("status") && jsonObject.has("result")) {
                    // Each model property is set only if its top-level key is present, and every
                    // value is read with getString. An absent key leaves that property unset.
                    ExtractResultModel extractResultModel = new ExtractResultModel();
                    if (jsonObject.has("test_id")) {
                        extractResultModel.setTest_id(jsonObject.getString("test_id"));
                    }
                    if (jsonObject.has("user_id")) {
                        extractResultModel.setUser_id(jsonObject.getString("user_id"));
                    }
                    if (jsonObject.has("part_a")) {
                        extractResultModel.setPart_a(jsonObject.getString("part_a"));
                    }
                    if (jsonObject.has("part_b")) {
                        extractResultModel.setPart_b(jsonObject.getString("part_b"));
                    }
                    if (jsonObject.has("created_date")) {
                        extractResultModel.setCreated_date(jsonObject.getString("created_date"));
                    }
                    // Only the first element of the result array is read, and any further elements
                    // are ignored. An empty array, a result that is not an array, or a first
                    // element that is not an object throws here, before any field is written.
                    JSONObject answers = jsonObject.getJSONArray("result").getJSONObject(0);
                    // Every slot N follows the same pattern: textN gives the text, trimmed of
                    // surrounding whitespace, and textN_ans picks the background. For example
                    // {"text1":" Paris ","text1_ans":"1"} shows "Paris" on edittext_bggreen. A
                    // missing textN leaves whatever text the field already holds.
                    if (answers.has("text1")) {
                        this.activity.answerField1.setText(answers.getString("text1").trim());
                    }
                    // The three mark checks exclude each other, because one string equals at most
                    // one of "0", "1" and "2". A mark such as "3", or an absent textN_ans key,
                    // leaves the background as it was. For example text1_ans = "2" fails the first
                    // two checks and sets edittext_bgred.
                    if (answers.has("text1_ans") && answers.getString("text1_ans").equals("0")) {
                        // Resources.getDrawable(int) resolves the drawable without a theme. Each
                        // of the three mark values maps to its own drawable resource.
                        this.activity.answerField1.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    if (answers.has("text1_ans") && answers.getString("text1_ans").equals("1")) {
                        this.activity.answerField1.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (answers.has("text1_ans") && answers.getString("text1_ans").equals("2")) {
                        this.activity.answerField1.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }
                    // Slot 2 repeats slot 1 with the keys text2 and text2_ans, and each slot
                    // changes only its own field. A slot's text and its mark are read on their
                    // own, so a response can set one without the other.
                    if (answers.has("text2")) {
                        this.activity.answerField2.setText(answers.getString("text2").trim());
                    }
                    if (answers.has("text2_ans") && answers.getString("text2_ans").equals("0")) {
                        this.activity.answerField2.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    if (answers.has("text2_ans") && answers.getString("text2_ans").equals("1")) {
                        this.activity.answerField2.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (answers.has("text2_ans") && answers.getString("text2_ans").equals("2")) {
                        this.activity.answerField2.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }
                    if (answers.has("text3")) {
                        this.activity.answerField3.setText(answers.getString("text3").trim());
                    }
                    if (answers.has("text3_ans") && answers.getString("text3_ans").equals("0")) {
                        this.activity.answerField3.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    if (answers.has("text3_ans") && answers.getString("text3_ans").equals("1")) {
                        this.activity.answerField3.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (answers.has("text3_ans") && answers.getString("text3_ans").equals("2")) {
                        this.activity.answerField3.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }
                    if (answers.has("text4")) {
                        this.activity.answerField4.setText(answers.getString("text4").trim());
                    }
                    if (answers.has("text4_ans") && answers.getString("text4_ans").equals("0")) {
                        this.activity.answerField4.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    if (answers.has("text4_ans") && answers.getString("text4_ans").equals("1")) {
                        this.activity.answerField4.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (answers.has("text4_ans") && answers.getString("text4_ans").equals("2")) {
                        this.activity.answerField4.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }
                    if (answers.has("text5")) {
                        this.activity.answerField5.setText(answers.getString("text5").trim());
                    }
                    if (answers.has("text5_ans") && answers.getString("text5_ans").equals("0")) {
                        this.activity.answerField5.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    if (answers.has("text5_ans") && answers.getString("text5_ans").equals("1")) {
                        this.activity.answerField5.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (answers.has("text5_ans") && answers.getString("text5_ans").equals("2")) {
                        this.activity.answerField5.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }
                    if (answers.has("text6")) {
                        this.activity.answerField6.setText(answers.getString("text6").trim());
                    }
                    if (answers.has("text6_ans") && answers.getString("text6_ans").equals("0")) {
                        this.activity.answerField6.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    if (answers.has("text6_ans") && answers.getString("text6_ans").equals("1")) {
                        this.activity.answerField6.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (answers.has("text6_ans") && answers.getString("text6_ans").equals("2")) {
                        this.activity.answerField6.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }
                    if (answers.has("text7")) {
                        this.activity.answerField7.setText(answers.getString("text7").trim());
                    }
                    if (answers.has("text7_ans") && answers.getString("text7_ans").equals("0")) {
                        this.activity.answerField7.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    if (answers.has("text7_ans") && answers.getString("text7_ans").equals("1")) {
                        this.activity.answerField7.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (answers.has("text7_ans") && answers.getString("text7_ans").equals("2")) {
                        this.activity.answerField7.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }
                    if (answers.has("text8")) {
                        this.activity.answerField8.setText(answers.getString("text8").trim());
                    }
                    if (answers.has("text8_ans") && answers.getString("text8_ans").equals("0")) {
                        this.activity.answerField8.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    if (answers.has("text8_ans") && answers.getString("text8_ans").equals("1")) {
                        this.activity.answerField8.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (answers.has("text8_ans") && answers.getString("text8_ans").equals("2")) {
                        this.activity.answerField8.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }
                    if (answers.has("text9")) {
                        this.activity.answerField9.setText(answers.getString("text9").trim());
                    }
                    if (answers.has("text9_ans") && answers.getString("text9_ans").equals("0")) {
                        this.activity.answerField9.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    if (answers.has("text9_ans") && answers.getString("text9_ans").equals("1")) {
                        this.activity.answerField9.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (answers.has("text9_ans") && answers.getString("text9_ans").equals("2")) {
                        this.activity.answerField9.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }
                    // Slot 10 keeps the same form. The key suffix must match the field number, so
                    // a key like text10 fills answerField10 and never answerField1.
                    if (answers.has("text10")) {
                        this.activity.answerField10.setText(answers.getString("text10").trim());
                    }
                    if (answers.has("text10_ans") && answers.getString("text10_ans").equals("0")) {
                        this.activity.answerField10.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    if (answers.has("text10_ans") && answers.getString("text10_ans").equals("1")) {
                        this.activity.answerField10.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (answers.has("text10_ans") && answers.getString("text10_ans").equals("2")) {
                        this.activity.answerField10.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }
                    if (answers.has("text11")) {
                        this.activity.answerField11.setText(answers.getString("text11").trim());
                    }
                    if (answers.has("text11_ans") && answers.getString("text11_ans").equals("0")) {
                        this.activity.answerField11.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    if (answers.has("text11_ans") && answers.getString("text11_ans").equals("1")) {
                        this.activity.answerField11.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (answers.has("text11_ans") && answers.getString("text11_ans").equals("2")) {
                        this.activity.answerField11.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }
                    if (answers.has("text12")) {
                        this.activity.answerField12.setText(answers.getString("text12").trim());
                    }
                    if (answers.has("text12_ans") && answers.getString("text12_ans").equals("0")) {
                        this.activity.answerField12.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    if (answers.has("text12_ans") && answers.getString("text12_ans").equals("1")) {
                        this.activity.answerField12.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (answers.has("text12_ans") && answers.getString("text12_ans").equals("2")) {
                        this.activity.answerField12.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }
                    if (answers.has("text13")) {
                        this.activity.answerField13.setText(answers.getString("text13").trim());
                    }
                    if (answers.has("text13_ans") && answers.getString("text13_ans").equals("0")) {
                        this.activity.answerField13.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    if (answers.has("text13_ans") && answers.getString("text13_ans").equals("1")) {
                        this.activity.answerField13.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (answers.has("text13_ans") && answers.getString("text13_ans").equals("2")) {
                        this.activity.answerField13.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }
                    if (answers.has("text14")) {
                        this.activity.answerField14.setText(answers.getString("text14").trim());
                    }
                    if (answers.has("text14_ans") && answers.getString("text14_ans").equals("0")) {
                        this.activity.answerField14.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    if (answers.has("text14_ans") && answers.getString("text14_ans").equals("1")) {
                        this.activity.answerField14.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (answers.has("text14_ans") && answers.getString("text14_ans").equals("2")) {
                        this.activity.answerField14.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }
                    if (answers.has("text15")) {
                        this.activity.answerField15.setText(answers.getString("text15").trim());
                    }
                    if (answers.has("text15_ans") && answers.getString("text15_ans").equals("0")) {
                        this.activity.answerField15.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    if (answers.has("text15_ans") && answers.getString("text15_ans").equals("1")) {
                        this.activity.answerField15.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (answers.has("text15_ans") && answers.getString("text15_ans").equals("2")) {
                        this.activity.answerField15.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }
                    if (answers.has("text16")) {
                        this.activity.answerField16.setText(answers.getString("text16").trim());
                    }
                    if (answers.has("text16_ans") && answers.getString("text16_ans").equals("0")) {
                        this.activity.answerField16.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    if (answers.has("text16_ans") && answers.getString("text16_ans").equals("1")) {
                        this.activity.answerField16.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (answers.has("text16_ans") && answers.getString("text16_ans").equals("2")) {
                        this.activity.answerField16.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }
                    if (answers.has("text17")) {
                        this.activity.answerField17.setText(answers.getString("text17").trim());
                    }
                    if (answers.has("text17_ans") && answers.getString("text17_ans").equals("0")) {
                        this.activity.answerField17.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    if (answers.has("text17_ans") && answers.getString("text17_ans").equals("1")) {
                        this.activity.answerField17.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (answers.has("text17_ans") && answers.getString("text17_ans").equals("2")) {
                        this.activity.answerField17.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }
                    // Slot 18 keeps the same form. Slots are handled in sequence, so fields 1 to
                    // 17 are already set by the time this slot is read.
                    if (answers.has("text18")) {
                        this.activity.answerField18.setText(answers.getString("text18").trim());
                    }
                    if (answers.has("text18_ans") && answers.getString("text18_ans").equals("0")) {
                        this.activity.answerField18.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    if (answers.has("text18_ans") && answers.getString("text18_ans").equals("1")) {
                        this.activity.answerField18.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (answers.has("text18_ans") && answers.getString("text18_ans").equals("2")) {
                        this.activity.answerField18.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }
                    if (answers.has("text19")) {
                        this.activity.answerField19.setText(answers.getString("text19").trim());
                    }
                    if (answers.has("text19_ans") && answers.getString("text19_ans").equals("0")) {
                        this.activity.answerField19.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    if (answers.has("text19_ans") && answers.getString("text19_ans").equals("1")) {
                        this.activity.answerField19.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (answers.has("text19_ans") && answers.getString("text19_ans").equals("2")) {
                        this.activity.answerField19.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }
                    if (answers.has("text20")) {
                        this.activity.answerField20.setText(answers.getString("text20").trim());
                    }
                    if (answers.has("text20_ans") && answers.getString("text20_ans").equals("0")) {
                        this.activity.answerField20.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    if (answers.has("text20_ans") && answers.getString("text20_ans").equals("1")) {
                        this.activity.answerField20.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (answers.has("text20_ans") && answers.getString("text20_ans").equals("2")) {
                        this.activity.answerField20.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }
                    if (answers.has("text21")) {
                        this.activity.answerField21.setText(answers.getString("text21").trim());
                    }
                    if (answers.has("text21_ans") && answers.getString("text21_ans").equals("0")) {
                        this.activity.answerField21.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    if (answers.has("text21_ans") && answers.getString("text21_ans").equals("1")) {
                        this.activity.answerField21.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (answers.has("text21_ans") && answers.getString("text21_ans").equals("2")) {
                        this.activity.answerField21.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }
                    if (answers.has("text22")) {
                        this.activity.answerField22.setText(answers.getString("text22").trim());
                    }
                    if (answers.has("text22_ans") && answers.getString("text22_ans").equals("0")) {
                        this.activity.answerField22.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    if (answers.has("text22_ans") && answers.getString("text22_ans").equals("1")) {
                        this.activity.answerField22.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (answers.has("text22_ans") && answers.getString("text22_ans").equals("2")) {
                        this.activity.answerField22.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }
                    if (answers.has("text23")) {
                        this.activity.answerField23.setText(answers.getString("text23").trim());
                    }
                    if (answers.has("text23_ans") && answers.getString("text23_ans").equals("0")) {
                        this.activity.answerField23.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    if (answers.has("text23_ans") && answers.getString("text23_ans").equals("1")) {
                        this.activity.answerField23.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (answers.has("text23_ans") && answers.getString("text23_ans").equals("2")) {
                        this.activity.answerField23.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }
                    // Slot 24 is the last slot read. Keys with higher numbers, such as text25, are
                    // ignored because there is no field for them.
                    if (answers.has("text24")) {
                        this.activity.answerField24.setText(answers.getString("text24").trim());
                    }
                    if (answers.has("text24_ans") && answers.getString("text24_ans").equals("0")) {
                        this.activity.answerField24.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    if (answers.has("text24_ans") && answers.getString("text24_ans").equals("1")) {
                        this.activity.answerField24.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (answers.has("text24_ans") && answers.getString("text24_ans").equals("2")) {
                        this.activity.answerField24.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }
                }
            } catch (JSONException e) {
                // A parse error prints the stack trace and shows a toast.
                e.printStackTrace();
                // The progress view is not changed here; hiding it is left to onStop, as on the
                // success path.
                Toast.makeText(this.activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onStop() {
            // GONE takes the progress view out of the layout, unlike INVISIBLE, which would keep
            // its space.
            this.activity.progressView.setVisibility(View.GONE);
        }
    }

    // After a successful reset, restarts the test from its first screen.
    public static class ResetListener implements OnAsyncLoader {
        public final Test1ExtractResultActivity activity;
        /**
         * The test id as sent with the reset. It is passed on unchanged as the test_id extra of
         * the next screen, including the text "null" when the original extra was missing.
         */
        public final String testId;

        public ResetListener(Test1ExtractResultActivity activity, String testId) {
            this.activity = activity;
            this.testId = testId;
        }

        @Override
        public void onStart() {
            // Shows the progress view while the reset request runs. onStop sets it back to GONE.
            this.activity.progressView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onResult(String result) {
            // Any JSONException lands in the catch below, including a status that is neither a
            // boolean nor the text "true" or "false". The catch also makes the link clickable
            // again, so no outcome leaves it locked.
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Only a true status restarts the test. Otherwise the screen stays and the reset link
                // can be tapped again.
                if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                    // The link is made clickable again before this screen is left. Each branch of
                    // this method does the same, so the guard set in the click listener never
                    // stays on.
                    this.activity.resetText.setClickable(true);
                    // The new screen receives test_id together with audio1 and audio2, copied from
                    // this activity's own intent. A missing audio extra becomes the text "null"
                    // through the "" + concatenation, just as the test id does.
                    this.activity.startActivity(new Intent(this.activity, Test1ExtractOneActivity.class).putExtra("test_id", "" + this.testId).putExtra("audio1", "" + this.activity.getIntent().getStringExtra("audio1")).putExtra("audio2", "" + this.activity.getIntent().getStringExtra("audio2")));
                    // finish removes this result screen from the back stack, so pressing back from
                    // the restarted test does not show the old answers again.
                    this.activity.finish();
                } else {
                    this.activity.resetText.setClickable(true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // On a parse failure the link is restored and a toast is shown, while the screen
                // and its answers stay as they are.
                this.activity.resetText.setClickable(true);
                Toast.makeText(this.activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onStop() {
            // Hides the progress view after the reset request, whatever its outcome. When the
            // reset succeeded, this activity is already finishing.
            this.activity.progressView.setVisibility(View.GONE);
        }
    }
}
