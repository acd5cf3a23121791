/*
 * Menu of course sections in which each card opens another screen, but only when Constants reports
 * a connection; otherwise a toast appears. The moreCard, personalPlanCard, championCard and
 * examGroupCard each open their activity directly. The level card calls checkQuizCompleted, which
 * posts the stored user id through JSONHelper and reads the first entry of the returned array.
 * From that entry it opens either the placement result or the level quiz, while the progress view
 * is shown and hidden by the loader callbacks.
 */
package com.belsanix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.mikhaellopez.circularfillableloaders.CircularFillableLoaders;
import com.belsanix.R;
import com.belsanix.utils.Constants;
import com.belsanix.utils.JSONHelper;
import com.belsanix.utils.OnAsyncLoader;
import com.belsanix.utils.PrefUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoursesActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public CardView moreCard;
    public CardView personalPlanCard;
    public CardView championCard;
    public CardView examGroupCard;
    public CardView levelCard;
    public CircularFillableLoaders progressView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courses);
        Initialization();
    }
    /**
     * Must run after setContentView because it looks up the toolbar, cards and progress view by id
     * before attaching listeners.
     */
    public void Initialization(){
        toolbar = findViewById(R.id.toolBar);
        moreCard = findViewById(R.id.cardMore);
        personalPlanCard = findViewById(R.id.cardPersonalPlan);
        championCard = findViewById(R.id.cardChampion);
        examGroupCard = findViewById(R.id.cardExamGroup);
        levelCard = findViewById(R.id.cardLevel);
        progressView = findViewById(R.id.progressView);

        // The toolbar has to be installed as the support action bar first; getSupportActionBar
        // would otherwise return no bar to enable the up button on.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // These four cards share one pattern: check for a connection, then start the target
        // activity or show the offline toast.
        moreCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.isInternetAvailable(CoursesActivity.this)) {
                    Intent intent = new Intent(CoursesActivity.this, VideoListActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(CoursesActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        personalPlanCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.isInternetAvailable(CoursesActivity.this)){
                    Intent intent = new Intent(CoursesActivity.this, PersonalPlanActivity.class);
                    startActivity(intent);
                }else {
                    Toast.makeText(CoursesActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });
        championCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.isInternetAvailable(CoursesActivity.this)){
                    Intent intent = new Intent(CoursesActivity.this, ChampionActivity.class);
                    startActivity(intent);
                }else {
                    Toast.makeText(CoursesActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });
        examGroupCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.isInternetAvailable(CoursesActivity.this)){
                    Intent intent = new Intent(CoursesActivity.this, ExamGroupActivity.class);
                    startActivity(intent);
                }else {
                    Toast.makeText(CoursesActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // The level card does no connection check of its own because checkQuizCompleted does it
        // before sending the request.
        levelCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkQuizCompleted();
            }
        });
    }
    /**
     * Asks the server whether this user has already finished the placement test and sends them to
     * the matching screen.
     */
    private void checkQuizCompleted() {
        if (Constants.isInternetAvailable(CoursesActivity.this)){
            String userId = PrefUtils.getStringPref(Constants.userIdKey, CoursesActivity.this);
            String url = "https://www.courses.example/webservice/getplacementTest";
            HashMap<String, String> params = new HashMap<>();
            Log.v("XXX", "userId: " + userId);
            params.put("user_id", userId);
            new JSONHelper(this, url, params, new OnAsyncLoader() {
                @Override
                public void onResult(String result) {
                    Log.e("level_question", result);
                    try {
                        JSONObject mainObj = new JSONObject(result);

                        // The has check comes first so that getBoolean never runs on a missing
                        // key, which would throw JSONException.
                        if (mainObj.has("status") && mainObj.getBoolean("status")) {
                            if (mainObj.has("result")) {
                                JSONArray resultArray = mainObj.getJSONArray("result");
                                // Only element 0 is used; an empty array makes getJSONObject
                                // throw, which falls into the catch and shows the retry toast.
                                JSONObject json = resultArray.getJSONObject(0);
                                // A finished test forwards its "result" and "text" strings, while
                                // an unfinished one passes the whole first object as JSON text
                                // under "firstQuestion" for the quiz screen to parse.
                                if (json.getBoolean("is_completed")) {
                                    startActivity(new Intent(CoursesActivity.this, PlacementResultActivity.class)
                                            .putExtra("result",json.getString("result"))
                                            .putExtra("text",json.getString("text")));
                                } else {
                                    startActivity(new Intent(CoursesActivity.this, LevelQuizActivity.class)
                                            .putExtra("firstQuestion", json.toString()));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // The catch hides the progress view itself as well, so the spinner is
                        // cleared when parsing fails.
                        progressView.setVisibility(View.GONE);
                        e.printStackTrace();
                        Toast.makeText(CoursesActivity.this, "Something went wrong try again later", Toast.LENGTH_SHORT).show();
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
        }else {
            Toast.makeText(CoursesActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }

    }
}
