/*
 * Shows a menu of three cards, mock exams, grammar boosters and placement test, each of which
 * opens its own screen only if a network connection is available at the moment of the tap.
 * onCreate inflates the layout and then calls Initialization, which binds the views, sets up the
 * toolbar's back navigation and attaches the card click handlers. Without a connection a tap only
 * shows a short "No Internet Connection" toast and the user stays on this screen.
 */
package com.belsanix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.mikhaellopez.circularfillableloaders.CircularFillableLoaders;
import com.belsanix.R;
import com.belsanix.utils.Constants;

public class ExamAndBoostersActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public CardView mockExamsCard, grammarBoostersCard,placementTestCard;

    /**
     * Binds views and wires every listener, so it must run after setContentView; findViewById
     * would return null before the layout is inflated.
     */
    public void Initialization() {
        toolbar = findViewById(R.id.toolBar);
        mockExamsCard = findViewById(R.id.cardOETMockExams);
        grammarBoostersCard = findViewById(R.id.cardGrammarBoosters);
        placementTestCard = findViewById(R.id.cardPlacementTest);
        CircularFillableLoaders progressView = findViewById(R.id.progressView);
        // The toolbar has to be installed as the action bar first, otherwise getSupportActionBar
        // on the next line returns null.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mockExamsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked on each tap rather than once at startup, so a card
                // starts working again as soon as the network comes back.
                if (Constants.isInternetAvailable(ExamAndBoostersActivity.this)) {
                    // Passes the string "0" under the key "exams" to the mock exam menu screen.
                    startActivity(new Intent(ExamAndBoostersActivity.this, MockExamMenuScreen.class).putExtra("exams", "0"));

                } else{
                    Toast.makeText(ExamAndBoostersActivity.this,"No Internet Connection",Toast.LENGTH_SHORT).show();
                }
            }
        });
        grammarBoostersCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.isInternetAvailable(ExamAndBoostersActivity.this)) {
                    startActivity(new Intent(ExamAndBoostersActivity.this, GrammarBoosterMenuScreen.class));

                } else {
                    Toast.makeText(ExamAndBoostersActivity.this,"No Internet Connection",Toast.LENGTH_SHORT).show();
                }
            }
        });
        placementTestCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.isInternetAvailable(ExamAndBoostersActivity.this)) {
                    startActivity(new Intent(ExamAndBoostersActivity.this, PlacementTestExamMenuScreen.class));

                } else
                    Toast.makeText(ExamAndBoostersActivity.this,"No Internet Connection",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated before Initialization so that its findViewById calls resolve to
        // real views.
        setContentView(R.layout.activity_exam_boosters);
        Initialization();
    }

}
