/*
 * Shows a description passed in by intent and offers two actions built from the "url", "title",
 * "isFromVideo" and "chapterlistsize" extras. The practice button plays the url in GiraffePlayer
 * for videos and otherwise opens PracticsBookRead with it. The chapter button opens
 * BookChapterListActivity for the title and is hidden for videos or when the chapter count extra
 * is "0".
 */
package com.belsanix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belsanix.R;

import tcking.github.com.giraffeplayer2.GiraffePlayer;
import tcking.github.com.giraffeplayer2.VideoInfo;

public class DescriptionActivity extends AppCompatActivity {
    public String description;
    public String url;
    public String title;
    public Button practiceButton;
    public Button chapterButton;
    public TextView descriptionText;
    public Toolbar toolbar;

    /**
     * Set from the "isFromVideo" extra and read both when hiding the chapter button and when the
     * practice button chooses between player and reader.
     */
    public boolean fromVideo = false;
    public Activity activity;

    public DescriptionActivity() {
        activity = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_description);
        toolbar = findViewById(R.id.toolBar);
        practiceButton = findViewById(R.id.btnPractice);
        chapterButton = findViewById(R.id.btnChapter);
        descriptionText = findViewById(R.id.txtDescription);
        description = getIntent().getStringExtra("description");
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        fromVideo = getIntent().getBooleanExtra("isFromVideo", false);
        // The title is set on the toolbar before setSupportActionBar installs it as the action
        // bar.
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        descriptionText.setText(description);
        if (fromVideo){
            chapterButton.setVisibility(View.GONE);
        }
        // The extra is compared as the string "0", so callers must send it as a string;
        // getStringExtra returns null when the extra is absent, and calling equals on null throws.
        if (getIntent().getStringExtra("chapterlistsize").equals("0")) {
            chapterButton.setVisibility(View.GONE);
        }
        practiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromVideo){
                    // The video fits the player's parent, shows a top bar, and stays in portrait
                    // when going full screen.
                    VideoInfo videoInfo =
                            new VideoInfo(url)
                                    .setTitle(title)
                                    .setAspectRatio(VideoInfo.AR_ASPECT_FIT_PARENT)
                                    .setShowTopBar(true)
                                    .setPortraitWhenFullScreen(true);

                    GiraffePlayer.play(activity, videoInfo);
                }else {
                    Intent intent = new Intent(getApplicationContext(), PracticsBookRead.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }

            }
        });
        chapterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DescriptionActivity.this, BookChapterListActivity.class);
                // Concatenating with an empty string turns a null title into the text "null"
                // rather than passing null.
                intent.putExtra("title", title + "");
                startActivity(intent);
            }
        });
    }

}
