/*
 * Shows a menu with two cards that open either the online course list or the in-person course
 * list. Each card checks Constants.isInternetAvailable at tap time. Without a connection, the
 * screen stays put and shows a toast. No data is loaded here.
 */
package com.belsanix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.belsanix.R;
import com.belsanix.utils.Constants;

/**
 * Hub with two cards: online courses and in-person courses.
 */
public class ChampionActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public CardView onlineCoursesCard, inPersonCoursesCard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_champion);
        toolbar = findViewById(R.id.toolBar);
        onlineCoursesCard = findViewById(R.id.cardOnlineCourses);
        inPersonCoursesCard = findViewById(R.id.cardInPersonCourses);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Champion");
        // The up arrow acts like the back button and returns to the previous screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        onlineCoursesCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check runs on every tap rather than once in onCreate, so a connection lost
                // or regained while the screen is open is taken into account.
                if (Constants.isInternetAvailable(ChampionActivity.this)) {
                    startActivity(new Intent(ChampionActivity.this, CourseListActivity.class));
                } else {
                    Toast.makeText(ChampionActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Uses the same connection gate as the online card, leading to PersonCoursesActivity.
        inPersonCoursesCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.isInternetAvailable(ChampionActivity.this)) {
                    startActivity(new Intent(ChampionActivity.this, PersonCoursesActivity.class));
                } else {
                    Toast.makeText(ChampionActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
