/*
 * Shows a test's 24 stored answers as read-only fields and lets the user reset that test. On
 * creation the layout is inflated, the views are looked up and disabled and, when Constants
 * reports a connection, a request sends the saved user id and the "test_id" intent extra to the
 * answer endpoint. The reply's first "result" entry fills each field's text, and a per-field code
 * picks that field's background. The reset link sends the same two values to a reset endpoint. On
 * a true status it opens Test3ExtractOneActivity with the test id and both audio extras, then
 * closes this screen, while each request's callbacks show and hide the progress view.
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

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Holds no state beyond its view references, since every value shown comes from the server reply.
 * Recreating the activity runs onCreate again and so repeats the load request from scratch.
 */
public class Test3ExtractResultActivity extends AppCompatActivity {

    /**
     * One field per answer slot, numbered to match the "textN" and "textN_ans" keys of the reply.
     * The fields are public but assigned only in Initialization, so they are null until onCreate
     * has run.
     */
    public EditText answer1, answer2, answer3, answer4, answer5, answer6, answer7, answer8, answer9, answer10, answer11, answer12, answer13, answer14, answer15, answer16, answer17, answer18, answer19, answer20, answer21, answer22, answer23, answer24;
    /**
     * Tap target for the reset request. Its clickable flag also acts as the guard against
     * overlapping resets, so every exit path of the reset flow must turn it back on.
     */
    public TextView resetText;
    /**
     * Made visible by each request's onStart callback and hidden by its onStop callback.
     */
    public CircularFillableLoaders progressView;
    /**
     * Looked up in Initialization and installed as the action bar in toolBar, so it must be found
     * before toolBar runs.
     */
    public Toolbar toolbar;

    /**
     * The system back button and the toolbar's up arrow both land here, so both leave this screen
     * the same way.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Calling finish after the default handling closes the screen even if the default handling
        // does not finish the activity itself.
        finish();
    }

    /**
     * Lifecycle entry point. The views, the network load and the reset listener are all set up
     * from here in one pass.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: every findViewById in Initialization searches this layout and would
        // return null without it.
        setContentView(R.layout.activity_test3_extract_result);
        Initialization();
        // Runs after Initialization because it reads the toolbar field. If it ran earlier, the
        // field would still be null and registering the navigation listener would throw.
        toolBar();
    }

    /**
     * Installs the looked-up toolbar as the action bar, titles it and routes its navigation icon
     * to onBackPressed.
     */
    private void toolBar() {
        setSupportActionBar(toolbar);
        // Shows the up arrow. Its clicks reach the navigation listener set below, since no
        // options-menu handler is defined in this class.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Extract Result");
        // Replaces the toolbar's own navigation handling so the up arrow behaves exactly like the
        // back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Looks up and disables the views, starts the answer load and installs the reset listener.
     * Although public, it depends on setContentView having run, and each call sends a new load
     * request.
     */
    public void Initialization() {

        toolbar = findViewById(R.id.toolbar_top);
        progressView = findViewById(R.id.progressView);
        // The reset link, whose click listener is attached at the end of this method.
        resetText = findViewById(R.id.txtReset);

        // Each edtN id is paired with answerN. A slot added to the layout also needs a field here,
        // a setEnabled call and a block in onResult.
        answer1 = findViewById(R.id.edt1);
        answer2 = findViewById(R.id.edt2);
        answer3 = findViewById(R.id.edt3);
        answer4 = findViewById(R.id.edt4);
        answer5 = findViewById(R.id.edt5);
        answer6 = findViewById(R.id.edt6);
        answer7 = findViewById(R.id.edt7);
        answer8 = findViewById(R.id.edt8);
        answer9 = findViewById(R.id.edt9);
        answer10 = findViewById(R.id.edt10);
        answer11 = findViewById(R.id.edt11);
        answer12 = findViewById(R.id.edt12);
        answer13 = findViewById(R.id.edt13);
        answer14 = findViewById(R.id.edt14);
        answer15 = findViewById(R.id.edt15);
        answer16 = findViewById(R.id.edt16);
        answer17 = findViewById(R.id.edt17);
        answer18 = findViewById(R.id.edt18);
        answer19 = findViewById(R.id.edt19);
        answer20 = findViewById(R.id.edt20);
        answer21 = findViewById(R.id.edt21);
        answer22 = findViewById(R.id.edt22);
        answer23 = findViewById(R.id.edt23);
        answer24 = findViewById(R.id.edt24);

        // The answer fields are display-only. They are disabled before any text arrives so the
        // user cannot edit a result that is only read from the server.
        answer1.setEnabled(false);
        answer2.setEnabled(false);
        answer3.setEnabled(false);
        answer4.setEnabled(false);
        answer5.setEnabled(false);
        answer6.setEnabled(false);
        answer7.setEnabled(false);
        answer8.setEnabled(false);
        answer9.setEnabled(false);
        answer10.setEnabled(false);
        answer11.setEnabled(false);
        answer12.setEnabled(false);
        answer13.setEnabled(false);
        answer14.setEnabled(false);
        answer15.setEnabled(false);
        answer16.setEnabled(false);
        answer17.setEnabled(false);
        answer18.setEnabled(false);
        answer19.setEnabled(false);
        answer20.setEnabled(false);
        answer21.setEnabled(false);
        answer22.setEnabled(false);
        answer23.setEnabled(false);
        // After this point every answer field is disabled, whether or not the load below succeeds.
        answer24.setEnabled(false);


        // When offline, no request is sent and only a toast appears. The fields keep their layout
        // defaults, but the reset listener below is still installed.
        if (Constants.isInternetAvailable(this)) {
            // The user id is read from the preference under Constants.userIdKey and sent
            // unchanged, with no check for an empty value.
            String userId = PrefUtils.getStringPref(Constants.userIdKey, Test3ExtractResultActivity.this);
            // Form values for the request: exactly two keys, "user_id" and "test_id".
            HashMap<String, String> hashMap = new HashMap<>();
            Log.v("XXX", "userId: " + userId);
            hashMap.put("user_id", userId);
            // The test id is read from the intent here and again when the reset link is tapped.
            // Both reads see the same extra because nothing in this class replaces the intent.
            hashMap.put("test_id", "" + getIntent().getStringExtra("test_id"));
            // Only the listener's three callbacks are visible. onResult receives the raw reply
            // text, which is parsed below.
            new JSONHelper(Test3ExtractResultActivity.this, "https://api.quizhost.example/webservice/gettestanswer", hashMap, new OnAsyncLoader() {
                // Together with onStop, shows the progress view for the span of the request.
                @Override
                public void onStart() {
                    progressView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onStop() {
                    progressView.setVisibility(View.GONE);
                }

                // Only a reply with a true "status" and a "result" key changes the screen. Any
                // other well-formed reply leaves the fields at their layout defaults without a
                // message.
                @Override
                public void onResult(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Checking has first means a missing "status" falls through silently.
                        // getBoolean accepts a JSON boolean or the text "true" or "false" in any
                        // case, and any other value throws into the catch below.
                        if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                            if (jsonObject.has("result")) {
                                // Copies the top-level keys that are present into the model. A
                                // missing key simply leaves its setter uncalled.
                                ExtractResultModel extractResultModel = new ExtractResultModel();
                                if (jsonObject.has("test_id")) {
                                    // getString also accepts a numeric value, so a reply with
                                    // test_id 7 stores the text "7".
                                    extractResultModel.setTest_id(jsonObject.getString("test_id"));
                                }
                                if (jsonObject.has("user_id")) {
                                    extractResultModel.setUser_id(jsonObject.getString("user_id"));
                                }
                                // As with the other top-level keys, part_a is read as text
                                // whatever its JSON type.
                                if (jsonObject.has("part_a")) {
                                    extractResultModel.setPart_a(jsonObject.getString("part_a"));
                                }
                                if (jsonObject.has("part_b")) {
                                    extractResultModel.setPart_b(jsonObject.getString("part_b"));
                                }
                                if (jsonObject.has("created_date")) {
                                    extractResultModel.setCreated_date(jsonObject.getString("created_date"));
                                }
                                // Only the first result entry is shown
                                JSONObject answers = jsonObject.getJSONArray("result").getJSONObject(0);
                                // Every slot follows the same pattern: the text comes from "textN"
                                // with surrounding whitespace trimmed, then a background is chosen
                                // by "textN_ans". A missing "textN" leaves the field's layout
                                // text.
                                if (answers.has("text1")) {
                                    answer1.setText(answers.getString("text1").trim());
                                }
                                // The three checks per slot test exact string equality, so at most
                                // one can match: "0" selects edittext_bg, "1" selects
                                // edittext_bggreen and "2" selects edittext_bgred. Any other code,
                                // such as "01" or " 1", or a missing key, keeps the current
                                // background.
                                if (answers.has("text1_ans") && answers.getString("text1_ans").equals("0")) {
                                    answer1.setBackground(getResources().getDrawable(R.drawable.edittext_bg));
                                }
                                // Worked example: an entry {"text1":" 42 ","text1_ans":"1"} gives
                                // field 1 the text "42" and the edittext_bggreen background. The
                                // "0" check above fails and the "2" check below fails too.
                                if (answers.has("text1_ans") && answers.getString("text1_ans").equals("1")) {
                                    answer1.setBackground(getResources().getDrawable(R.drawable.edittext_bggreen));
                                }
                                // A numeric code also works, because getString turns 2 into "2". A
                                // code of 2.0 becomes "2.0", matches none of the three checks and
                                // leaves the background unchanged.
                                if (answers.has("text1_ans") && answers.getString("text1_ans").equals("2")) {
                                    answer1.setBackground(getResources().getDrawable(R.drawable.edittext_bgred));
                                }
                                // The pattern repeats per slot with only the key number and target
                                // field changing. A key mismatch in one block would quietly show
                                // another slot's data.
                                if (answers.has("text2")) {
                                    answer2.setText(answers.getString("text2").trim());
                                }
                                if (answers.has("text2_ans") && answers.getString("text2_ans").equals("0")) {
                                    answer2.setBackground(getResources().getDrawable(R.drawable.edittext_bg));
                                }
                                if (answers.has("text2_ans") && answers.getString("text2_ans").equals("1")) {
                                    answer2.setBackground(getResources().getDrawable(R.drawable.edittext_bggreen));
                                }
                                if (answers.has("text2_ans") && answers.getString("text2_ans").equals("2")) {
                                    answer2.setBackground(getResources().getDrawable(R.drawable.edittext_bgred));
                                }
                                if (answers.has("text3")) {
                                    answer3.setText(answers.getString("text3").trim());
                                }
                                if (answers.has("text3_ans") && answers.getString("text3_ans").equals("0")) {
                                    answer3.setBackground(getResources().getDrawable(R.drawable.edittext_bg));
                                }
                                if (answers.has("text3_ans") && answers.getString("text3_ans").equals("1")) {
                                    answer3.setBackground(getResources().getDrawable(R.drawable.edittext_bggreen));
                                }
                                if (answers.has("text3_ans") && answers.getString("text3_ans").equals("2")) {
                                    answer3.setBackground(getResources().getDrawable(R.drawable.edittext_bgred));
                                }
                                if (answers.has("text4")) {
                                    answer4.setText(answers.getString("text4").trim());
                                }
                                if (answers.has("text4_ans") && answers.getString("text4_ans").equals("0")) {
                                    answer4.setBackground(getResources().getDrawable(R.drawable.edittext_bg));
                                }
                                if (answers.has("text4_ans") && answers.getString("text4_ans").equals("1")) {
                                    answer4.setBackground(getResources().getDrawable(R.drawable.edittext_bggreen));
                                }
                                if (answers.has("text4_ans") && answers.getString("text4_ans").equals("2")) {
                                    answer4.setBackground(getResources().getDrawable(R.drawable.edittext_bgred));
                                }
                                // Text and code are read independently. If "text5" is absent but
                                // "text5_ans" is "2", field 5 keeps its layout text yet still
                                // switches to edittext_bgred.
                                if (answers.has("text5")) {
                                    answer5.setText(answers.getString("text5").trim());
                                }
                                if (answers.has("text5_ans") && answers.getString("text5_ans").equals("0")) {
                                    answer5.setBackground(getResources().getDrawable(R.drawable.edittext_bg));
                                }
                                if (answers.has("text5_ans") && answers.getString("text5_ans").equals("1")) {
                                    answer5.setBackground(getResources().getDrawable(R.drawable.edittext_bggreen));
                                }
                                if (answers.has("text5_ans") && answers.getString("text5_ans").equals("2")) {
                                    answer5.setBackground(getResources().getDrawable(R.drawable.edittext_bgred));
                                }
                                if (answers.has("text6")) {
                                    answer6.setText(answers.getString("text6").trim());
                                }
                                if (answers.has("text6_ans") && answers.getString("text6_ans").equals("0")) {
                                    answer6.setBackground(getResources().getDrawable(R.drawable.edittext_bg));
                                }
                                if (answers.has("text6_ans") && answers.getString("text6_ans").equals("1")) {
                                    answer6.setBackground(getResources().getDrawable(R.drawable.edittext_bggreen));
                                }
                                if (answers.has("text6_ans") && answers.getString("text6_ans").equals("2")) {
                                    answer6.setBackground(getResources().getDrawable(R.drawable.edittext_bgred));
                                }
                                if (answers.has("text7")) {
                                    answer7.setText(answers.getString("text7").trim());
                                }
                                if (answers.has("text7_ans") && answers.getString("text7_ans").equals("0")) {
                                    answer7.setBackground(getResources().getDrawable(R.drawable.edittext_bg));
                                }
                                if (answers.has("text7_ans") && answers.getString("text7_ans").equals("1")) {
                                    answer7.setBackground(getResources().getDrawable(R.drawable.edittext_bggreen));
                                }
                                if (answers.has("text7_ans") && answers.getString("text7_ans").equals("2")) {
                                    answer7.setBackground(getResources().getDrawable(R.drawable.edittext_bgred));
                                }
                                if (answers.has("text8")) {
                                    answer8.setText(answers.getString("text8").trim());
                                }
                                if (answers.has("text8_ans") && answers.getString("text8_ans").equals("0")) {
                                    answer8.setBackground(getResources().getDrawable(R.drawable.edittext_bg));
                                }
                                if (answers.has("text8_ans") && answers.getString("text8_ans").equals("1")) {
                                    answer8.setBackground(getResources().getDrawable(R.drawable.edittext_bggreen));
                                }
                                if (answers.has("text8_ans") && answers.getString("text8_ans").equals("2")) {
                                    answer8.setBackground(getResources().getDrawable(R.drawable.edittext_bgred));
                                }
                                if (answers.has("text9")) {
                                    answer9.setText(answers.getString("text9").trim());
                                }
                                if (answers.has("text9_ans") && answers.getString("text9_ans").equals("0")) {
                                    answer9.setBackground(getResources().getDrawable(R.drawable.edittext_bg));
                                }
                                if (answers.has("text9_ans") && answers.getString("text9_ans").equals("1")) {
                                    answer9.setBackground(getResources().getDrawable(R.drawable.edittext_bggreen));
                                }
                                if (answers.has("text9_ans") && answers.getString("text9_ans").equals("2")) {
                                    answer9.setBackground(getResources().getDrawable(R.drawable.edittext_bgred));
                                }
                                // Keys are compared by their full name, so "text1" and "text10"
                                // never read each other's values even though one is a prefix of
                                // the other.
                                if (answers.has("text10")) {
                                    answer10.setText(answers.getString("text10").trim());
                                }
                                if (answers.has("text10_ans") && answers.getString("text10_ans").equals("0")) {
                                    answer10.setBackground(getResources().getDrawable(R.drawable.edittext_bg));
                                }
                                if (answers.has("text10_ans") && answers.getString("text10_ans").equals("1")) {
                                    answer10.setBackground(getResources().getDrawable(R.drawable.edittext_bggreen));
                                }
                                if (answers.has("text10_ans") && answers.getString("text10_ans").equals("2")) {
                                    answer10.setBackground(getResources().getDrawable(R.drawable.edittext_bgred));
                                }
                                if (answers.has("text11")) {
                                    answer11.setText(answers.getString("text11").trim());
                                }
                                if (answers.has("text11_ans") && answers.getString("text11_ans").equals("0")) {
                                    answer11.setBackground(getResources().getDrawable(R.drawable.edittext_bg));
                                }
                                if (answers.has("text11_ans") && answers.getString("text11_ans").equals("1")) {
                                    answer11.setBackground(getResources().getDrawable(R.drawable.edittext_bggreen));
                                }
                                if (answers.has("text11_ans") && answers.getString("text11_ans").equals("2")) {
                                    answer11.setBackground(getResources().getDrawable(R.drawable.edittext_bgred));
                                }
                                if (answers.has("text12")) {
                                    answer12.setText(answers.getString("text12").trim());
                                }
                                if (answers.has("text12_ans") && answers.getString("text12_ans").equals("0")) {
                                    answer12.setBackground(getResources().getDrawable(R.drawable.edittext_bg));
                                }
                                if (answers.has("text12_ans") && answers.getString("text12_ans").equals("1")) {
                                    answer12.setBackground(getResources().getDrawable(R.drawable.edittext_bggreen));
                                }
                                if (answers.has("text12_ans") && answers.getString("text12_ans").equals("2")) {
                                    answer12.setBackground(getResources().getDrawable(R.drawable.edittext_bgred));
                                }
                                if (answers.has("text13")) {
                                    answer13.setText(answers.getString("text13").trim());
                                }
                                if (answers.has("text13_ans") && answers.getString("text13_ans").equals("0")) {
                                    answer13.setBackground(getResources().getDrawable(R.drawable.edittext_bg));
                                }
                                if (answers.has("text13_ans") && answers.getString("text13_ans").equals("1")) {
                                    answer13.setBackground(getResources().getDrawable(R.drawable.edittext_bggreen));
                                }
                                if (answers.has("text13_ans") && answers.getString("text13_ans").equals("2")) {
                                    answer13.setBackground(getResources().getDrawable(R.drawable.edittext_bgred));
                                }
                                if (answers.has("text14")) {
                                    answer14.setText(answers.getString("text14").trim());
                                }
                                if (answers.has("text14_ans") && answers.getString("text14_ans").equals("0")) {
                                    answer14.setBackground(getResources().getDrawable(R.drawable.edittext_bg));
                                }
                                if (answers.has("text14_ans") && answers.getString("text14_ans").equals("1")) {
                                    answer14.setBackground(getResources().getDrawable(R.drawable.edittext_bggreen));
                                }
                                if (answers.has("text14_ans") && answers.getString("text14_ans").equals("2")) {
                                    answer14.setBackground(getResources().getDrawable(R.drawable.edittext_bgred));
                                }
                                if (answers.has("text15")) {
                                    answer15.setText(answers.getString("text15").trim());
                                }
                                if (answers.has("text15_ans") && answers.getString("text15_ans").equals("0")) {
                                    answer15.setBackground(getResources().getDrawable(R.drawable.edittext_bg));
                                }
                                if (answers.has("text15_ans") && answers.getString("text15_ans").equals("1")) {
                                    answer15.setBackground(getResources().getDrawable(R.drawable.edittext_bggreen));
                                }
                                if (answers.has("text15_ans") && answers.getString("text15_ans").equals("2")) {
                                    answer15.setBackground(getResources().getDrawable(R.drawable.edittext_bgred));
                                }
                                if (answers.has("text16")) {
                                    answer16.setText(answers.getString("text16").trim());
                                }
                                if (answers.has("text16_ans") && answers.getString("text16_ans").equals("0")) {
                                    answer16.setBackground(getResources().getDrawable(R.drawable.edittext_bg));
                                }
                                if (answers.has("text16_ans") && answers.getString("text16_ans").equals("1")) {
                                    answer16.setBackground(getResources().getDrawable(R.drawable.edittext_bggreen));
                                }
                                if (answers.has("text16_ans") && answers.getString("text16_ans").equals("2")) {
                                    answer16.setBackground(getResources().getDrawable(R.drawable.edittext_bgred));
                                }
                                // Slots from here to 24 follow the same rules. Changing the set of
                                // codes means editing all three checks in all 24 blocks so the
                                // fields stay consistent.
                                if (answers.has("text17")) {
                                    answer17.setText(answers.getString("text17").trim());
                                }
                                if (answers.has("text17_ans") && answers.getString("text17_ans").equals("0")) {
                                    answer17.setBackground(getResources().getDrawable(R.drawable.edittext_bg));
                                }
                                if (answers.has("text17_ans") && answers.getString("text17_ans").equals("1")) {
                                    answer17.setBackground(getResources().getDrawable(R.drawable.edittext_bggreen));
                                }
                                if (answers.has("text17_ans") && answers.getString("text17_ans").equals("2")) {
                                    answer17.setBackground(getResources().getDrawable(R.drawable.edittext_bgred));
                                }
                                if (answers.has("text18")) {
                                    answer18.setText(answers.getString("text18").trim());
                                }
                                if (answers.has("text18_ans") && answers.getString("text18_ans").equals("0")) {
                                    answer18.setBackground(getResources().getDrawable(R.drawable.edittext_bg));
                                }
                                if (answers.has("text18_ans") && answers.getString("text18_ans").equals("1")) {
                                    answer18.setBackground(getResources().getDrawable(R.drawable.edittext_bggreen));
                                }
                                if (answers.has("text18_ans") && answers.getString("text18_ans").equals("2")) {
                                    answer18.setBackground(getResources().getDrawable(R.drawable.edittext_bgred));
                                }
                                if (answers.has("text19")) {
                                    answer19.setText(answers.getString("text19").trim());
                                }
                                if (answers.has("text19_ans") && answers.getString("text19_ans").equals("0")) {
                                    answer19.setBackground(getResources().getDrawable(R.drawable.edittext_bg));
                                }
                                if (answers.has("text19_ans") && answers.getString("text19_ans").equals("1")) {
                                    answer19.setBackground(getResources().getDrawable(R.drawable.edittext_bggreen));
                                }
                                if (answers.has("text19_ans") && answers.getString("text19_ans").equals("2")) {
                                    answer19.setBackground(getResources().getDrawable(R.drawable.edittext_bgred));
                                }
                                if (answers.has("text20")) {
                                    answer20.setText(answers.getString("text20").trim());
                                }
                                if (answers.has("text20_ans") && answers.getString("text20_ans").equals("0")) {
                                    answer20.setBackground(getResources().getDrawable(R.drawable.edittext_bg));
                                }
                                if (answers.has("text20_ans") && answers.getString("text20_ans").equals("1")) {
                                    answer20.setBackground(getResources().getDrawable(R.drawable.edittext_bggreen));
                                }
                                if (answers.has("text20_ans") && answers.getString("text20_ans").equals("2")) {
                                    answer20.setBackground(getResources().getDrawable(R.drawable.edittext_bgred));
                                }
                                if (answers.has("text21")) {
                                    answer21.setText(answers.getString("text21").trim());
                                }
                                if (answers.has("text21_ans") && answers.getString("text21_ans").equals("0")) {
                                    answer21.setBackground(getResources().getDrawable(R.drawable.edittext_bg));
                                }
                                if (answers.has("text21_ans") && answers.getString("text21_ans").equals("1")) {
                                    answer21.setBackground(getResources().getDrawable(R.drawable.edittext_bggreen));
                                }
                                if (answers.has("text21_ans") && answers.getString("text21_ans").equals("2")) {
                                    answer21.setBackground(getResources().getDrawable(R.drawable.edittext_bgred));
                                }
                                if (answers.has("text22")) {
                                    answer22.setText(answers.getString("text22").trim());
                                }
                                if (answers.has("text22_ans") && answers.getString("text22_ans").equals("0")) {
                                    answer22.setBackground(getResources().getDrawable(R.drawable.edittext_bg));
                                }
                                if (answers.has("text22_ans") && answers.getString("text22_ans").equals("1")) {
                                    answer22.setBackground(getResources().getDrawable(R.drawable.edittext_bggreen));
                                }
                                if (answers.has("text22_ans") && answers.getString("text22_ans").equals("2")) {
                                    answer22.setBackground(getResources().getDrawable(R.drawable.edittext_bgred));
                                }
                                if (answers.has("text23")) {
                                    answer23.setText(answers.getString("text23").trim());
                                }
                                if (answers.has("text23_ans") && answers.getString("text23_ans").equals("0")) {
                                    answer23.setBackground(getResources().getDrawable(R.drawable.edittext_bg));
                                }
                                if (answers.has("text23_ans") && answers.getString("text23_ans").equals("1")) {
                                    answer23.setBackground(getResources().getDrawable(R.drawable.edittext_bggreen));
                                }
                                if (answers.has("text23_ans") && answers.getString("text23_ans").equals("2")) {
                                    answer23.setBackground(getResources().getDrawable(R.drawable.edittext_bgred));
                                }
                                // Slot 24 is the last key read. Further "textN" keys in the entry
                                // are ignored, as are later entries of the "result" array.
                                if (answers.has("text24")) {
                                    answer24.setText(answers.getString("text24").trim());
                                }
                                if (answers.has("text24_ans") && answers.getString("text24_ans").equals("0")) {
                                    answer24.setBackground(getResources().getDrawable(R.drawable.edittext_bg));
                                }
                                if (answers.has("text24_ans") && answers.getString("text24_ans").equals("1")) {
                                    answer24.setBackground(getResources().getDrawable(R.drawable.edittext_bggreen));
                                }
                                // After this check the screen is complete. Nothing else in
                                // onResult uses the model or the other top-level values.
                                if (answers.has("text24_ans") && answers.getString("text24_ans").equals("2")) {
                                    answer24.setBackground(getResources().getDrawable(R.drawable.edittext_bgred));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A parse failure is printed to the log and shown as a toast. Fields already
                        // filled before the failure keep their values.
                        e.printStackTrace();
                        // The toast text matches the offline case. A malformed reply, a "result"
                        // that is not an array, or an empty array with no index 0 all end here.
                        Toast.makeText(Test3ExtractResultActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // Reached when Constants.isInternetAvailable reports no connection; no load request is
            // made in this case.
            Toast.makeText(Test3ExtractResultActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
        // Registered whether or not the load was sent or succeeded, so a reset can be requested
        // while the fields are still empty.
        resetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The reset link is disabled before any request so repeated taps cannot start
                // several resets. An offline tap, a false status or an unparsable reply makes it
                // clickable again; a true status also leaves the screen.
                resetText.setClickable(false);

                // Connectivity is checked again at tap time instead of reusing the onCreate
                // result, because the connection can change while the screen is open.
                if (Constants.isInternetAvailable(Test3ExtractResultActivity.this)) {
                    // Concatenating with "" also turns a null extra into "null", matching the
                    // load request above. This value is captured once and used both for the reset
                    // request and for the next screen's extra.
                    String test_id = "" + getIntent().getStringExtra("test_id");
                    // Read fresh at tap time, so the reset uses whatever user id is stored when
                    // the link is tapped.
                    String userId = PrefUtils.getStringPref(Constants.userIdKey, Test3ExtractResultActivity.this);
                    HashMap<String, String> hashMap = new HashMap<>();
                    Log.v("XXX", "userId: " + userId);
                    // The same two keys as the load request, so both endpoints receive identically
                    // named form values.
                    hashMap.put("user_id", userId);
                    hashMap.put("test_id", test_id);
                    // Same callback shape as the load: the progress view is toggled around the
                    // request and the reply text is parsed in onResult.
                    new JSONHelper(Test3ExtractResultActivity.this, "https://api.quizhost.example/webservice/reset_sample_test", hashMap, new OnAsyncLoader() {
                        @Override
                        public void onStart() {
                            progressView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onStop() {
                            progressView.setVisibility(View.GONE);
                        }

                        // Only a true status navigates. A false status re-enables the link without
                        // any message, leaving the user on this screen to try again.
                        @Override
                        public void onResult(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // As in the load, a status that is neither a boolean nor the text
                                // "true" or "false" throws into the catch below, where the link is
                                // re-enabled.
                                if (jsonObject.has("status") && jsonObject.getBoolean("status")) {

                                    // The link is restored before navigating, so the flag is not
                                    // left off on this path either.
                                    resetText.setClickable(true);

                                    // Passes on the test id captured before the request and both
                                    // audio extras. Each audio extra goes through "" +, so a
                                    // missing one arrives as the text "null" instead of being
                                    // absent.
                                    startActivity(new Intent(Test3ExtractResultActivity.this, Test3ExtractOneActivity.class)
                                            .putExtra("test_id", "" + test_id)
                                            .putExtra("audio1", "" + getIntent().getStringExtra("audio1"))
                                            .putExtra("audio2", "" + getIntent().getStringExtra("audio2")));
                                    // Finishing takes this screen off the back stack, so going
                                    // back from the next screen does not return here.
                                    finish();
                                } else {
                                    // A false or missing status only re-enables the link; no toast
                                    // is shown.
                                    resetText.setClickable(true);
                                }
                            } catch (JSONException e) {
                                // An unparsable reset reply is printed to the log and then handled
                                // like an offline tap.
                                e.printStackTrace();
                                // Re-enabled before the toast so the user can retry after a
                                // malformed reply.
                                resetText.setClickable(true);
                                Toast.makeText(Test3ExtractResultActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                } else {
                    // Re-enabled at once because no request was started. Without this line the
                    // link would stay unclickable after an offline tap.
                    resetText.setClickable(true);
                    Toast.makeText(Test3ExtractResultActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
