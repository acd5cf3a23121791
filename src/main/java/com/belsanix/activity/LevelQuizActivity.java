/*
 * Runs a placement test one question at a time. The first question arrives as JSON in the
 * launching Intent's "firstQuestion" extra. Each tap on an option posts the answer to the submit
 * service, and the reply carries the next question, which replaces currentQuestion and is redrawn;
 * a reply marked completed opens the result screen instead. Leaving through back, the toolbar
 * arrow or the exit menu item asks for confirmation and then posts to the exit service, but only
 * the menu path shows results. currentQuestion is shared by drawing and by both requests, so it
 * must hold a question before setQuestion or any request runs.
 */
package com.belsanix.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.mikhaellopez.circularfillableloaders.CircularFillableLoaders;
import com.belsanix.R;
import com.belsanix.model.LevelQuizModel;
import com.belsanix.utils.Constants;
import com.belsanix.utils.JSONHelper;
import com.belsanix.utils.OnAsyncLoader;
import com.belsanix.utils.PrefUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LevelQuizActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public CircularFillableLoaders progressView;
    public TextView questionText;
    public TextView indexText;
    public RadioGroup optionGroup;
    public RadioButton optionButton1;
    public RadioButton optionButton2;
    public RadioButton optionButton3;
    public RadioButton optionButton4;
    /**
     * Last question received, read for the title, the counter and the ids posted by both requests;
     * it is only replaced by a successful submit reply that has a "result" array.
     */
    public LevelQuizModel currentQuestion;


    /**
     * Back never closes the screen directly. Because the dialog is not cancelable, the user must
     * pick Yes or No; Yes posts the exit and finishes without showing results, and No leaves the
     * test as it was.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to exit Exam ?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        exitExam(true);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_quiz);
        toolbar = findViewById(R.id.toolbar);
        progressView = findViewById(R.id.progressView);
        questionText = findViewById(R.id.txtQuestion);
        optionGroup = findViewById(R.id.rgOptions);
        optionButton1 = findViewById(R.id.rb1);
        optionButton2 = findViewById(R.id.rb2);
        optionButton3 = findViewById(R.id.rb3);
        optionButton4 = findViewById(R.id.rb4);
        indexText = findViewById(R.id.txtIndex);

        // The extra holds the first question as JSON and is parsed with Gson into the same model
        // that later submit replies use.
        if (getIntent() != null) {
            currentQuestion = new Gson().fromJson(getIntent().getStringExtra("firstQuestion"), LevelQuizModel.class);
        }
        setupToolbar();
        // Must come after setupToolbar, because setQuestion sets the title through
        // getSupportActionBar, which has no toolbar to return until setSupportActionBar has run.
        setQuestion(currentQuestion);
        optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

            }
        });

    }

    /**
     * The title and the counter are read from currentQuestion, not from the parameter; every
     * caller passes currentQuestion, so both describe the same question.
     */
    private void setQuestion(final LevelQuizModel question) {
        getSupportActionBar().setTitle(currentQuestion.getExam_type());
        questionText.setText(question.getQuestion());
        // Removes the previous question's selection so the new question starts with none chosen.
        // The answer is sent from onOptionClicked, so clearing the check submits nothing.
        optionGroup.clearCheck();
        // An answer that is null or empty hides its button, so no option of an earlier question
        // stays to be chosen.
        if (question.getAns1() != null && !question.getAns1().isEmpty()) {
            optionButton1.setText(question.getAns1());
            optionButton1.setVisibility(View.VISIBLE);
        } else optionButton1.setVisibility(View.GONE);
        if (question.getAns2() != null && !question.getAns2().isEmpty()) {
            optionButton2.setText(question.getAns2());
            optionButton2.setVisibility(View.VISIBLE);
        } else optionButton2.setVisibility(View.GONE);
        if (question.getAns3() != null && !question.getAns3().isEmpty()) {
            optionButton3.setText(question.getAns3());
            optionButton3.setVisibility(View.VISIBLE);
        } else optionButton3.setVisibility(View.GONE);
        if (question.getAns4() != null && !question.getAns4().isEmpty()) {
            optionButton4.setText(question.getAns4());
            optionButton4.setVisibility(View.VISIBLE);
        } else optionButton4.setVisibility(View.GONE);
        // Counter as position over total, for example s_no 3 of total 10 gives "3/10".
        indexText.setText(currentQuestion.getS_no() + "/" + currentQuestion.getTotal_question());
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * The answer is the tapped button's 1-based position among the group's children, so the third
     * child gives "3". Buttons hidden with GONE still count as children, which keeps each position
     * fixed whatever options are shown.
     */
    public void onOptionClicked(View view) {
        RadioButton radioButton = (RadioButton) view;
        int index = optionGroup.indexOfChild(radioButton) + 1;
        submitQuestion(String.valueOf(index));
    }

    /**
     * Offline, only a toast appears: nothing is sent and the same question stays. If the reply's
     * status is false or it lacks "result", nothing changes and the user can answer again.
     */
    private void submitQuestion(String answer) {
        if (Constants.isInternetAvailable(this)) {
            String userId = PrefUtils.getStringPref(Constants.userIdKey, this);
            HashMap<String, String> params = new HashMap<>();
            Log.v("XXX", "userId: " + userId);
            params.put("user_id", userId);
            params.put("quiz_id", currentQuestion.getId());
            // Both "currect" and the question's s_no, sent as question_id, are echoed from the
            // question the server last returned.
            params.put("currect", currentQuestion.getCurrect());
            params.put("question_id", currentQuestion.getS_no());
            params.put("answer", answer);
            Log.e("placement question", params.toString());
            new JSONHelper(this, "https://www.sample-host.example/webservice/submitplacementtest", params, new OnAsyncLoader() {
                @Override
                public void onResult(String result) {
                    Log.e("level_next_question", result);
                    try {
                        JSONObject jsonObj = new JSONObject(result);

                        if (jsonObj.has("status")) {
                            boolean status = jsonObj.getBoolean("status");
                            if (status) {
                                if (jsonObj.has("result")) {
                                    JSONArray jsonArray = jsonObj.getJSONArray("result");
                                    // Only the first array element is used; an empty array throws
                                    // JSONException, which the catch below handles by hiding the
                                    // spinner and keeping the old question.
                                    currentQuestion = new Gson().fromJson(jsonArray.get(0).toString(), LevelQuizModel.class);
                                    if (currentQuestion.isIs_completed()) {
                                        // finish only marks the quiz to close, so the result
                                        // screen below still starts, and back from the results
                                        // cannot return to the finished test.
                                        finish();
                                        Intent intent = new Intent(LevelQuizActivity.this, PlacementResultActivity.class)
                                                .putExtra("result", currentQuestion.getResult())
                                                .putExtra("text", currentQuestion.getText());
                                        startActivity(intent);
                                    } else {
                                        setQuestion(currentQuestion);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        progressView.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStart() {
                    // The spinner shows while a request runs and is hidden in onStop, and also on
                    // a parse error.
                    progressView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onStop() {
                    progressView.setVisibility(View.GONE);
                }
            });

        } else {
            Toast.makeText(LevelQuizActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.right_icon, menu);
        return true;
    }

    /**
     * The exit item shows the same confirmation as back, but passes false so the server's result
     * is shown afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.exit_exam) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to exit Exam ?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            exitExam(false);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * isBackPressed chooses whether the result screen opens after a successful exit; in both cases
     * the quiz finishes. It sends the "result" of the last question received along with the user
     * and quiz ids. Offline, with status false, without "result", or when parsing fails, the quiz
     * stays open and the test can continue.
     */
    private void exitExam(final boolean isBackPressed) {
        if (Constants.isInternetAvailable(this)) {
            String userId = PrefUtils.getStringPref(Constants.userIdKey, this);
            HashMap<String, String> params = new HashMap<>();
            Log.v("XXX", "userId: " + userId);
            params.put("user_id", userId);
            params.put("quiz_id", currentQuestion.getId());
            params.put("result", currentQuestion.getResult());
            new JSONHelper(this, "https://www.sample-host.example/webservice/exitplacementtest", params, new OnAsyncLoader() {
                @Override
                public void onResult(String result) {
                    Log.e("exit_quiz", result);
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        if (jsonObj.has("status")) {
                            boolean status = jsonObj.getBoolean("status");
                            if (status) {
                                if (jsonObj.has("result")) {
                                    JSONArray jsonArray = jsonObj.getJSONArray("result");
                                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                                    if (!isBackPressed) {
                                        Intent intent = new Intent(LevelQuizActivity.this, PlacementResultActivity.class)
                                                .putExtra("result", jsonObject.getString("result"))
                                                .putExtra("text", jsonObject.getString("text"));
                                        startActivity(intent);
                                    }
                                    // Runs after startActivity so the result screen replaces the
                                    // quiz; on the back path it just closes the quiz.
                                    finish();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        progressView.setVisibility(View.GONE);
                        e.printStackTrace();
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
            Toast.makeText(LevelQuizActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }
}
