/*
 * Runs a timed test screen. The minutes extra drives a CountDownTimer that rewrites an mm:ss label
 * every second and closes the screen at zero, while an optional audio link is streamed with
 * MediaPlayer. The player is prepared asynchronously, and the prepared flag set in its callback
 * gates the play button, so no pause or start reaches the player before it is ready. onDestroy
 * stops the timer and releases the player.
 */
package com.belsanix.activity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belsanix.R;
import com.belsanix.utils.Constants;

import java.io.IOException;
import java.util.Locale;

/**
 * Runs one test: a countdown of the test time (the screen closes when it ends) and the test's audio,
 * which starts by itself and can be paused and resumed with the play button.
 */
public class ExamScreen extends AppCompatActivity {
    public Toolbar toolbar;
    public TextView timerText;
    public ImageButton playButton;
    public CountDownTimer countDownTimer;
    private MediaPlayer mPlayer;
    /**
     * Stays false until onPrepared runs; until then the play button ignores taps.
     */
    private boolean prepared = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_screen);
        toolbar = findViewById(R.id.toolBar);
        timerText = findViewById(R.id.txtTimer);
        playButton = findViewById(R.id.btnPlay);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra(Constants.testTitle));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Minutes become milliseconds: a testTime of 20 gives 1,200,000 ms, ticking once per
        // second. A missing extra gives 0, which closes the screen almost at once.
        countDownTimer = new CountDownTimer(getIntent().getIntExtra(Constants.testTime, 0) * 60000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops partial seconds: 125,400 ms left gives 125 s, shown as
                // 02:05. Locale.US keeps plain ASCII digits on any device.
                long seconds = millisUntilFinished / 1000;
                timerText.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            }

            @Override
            public void onFinish() {
                // The label is set to zero explicitly because the last onTick may not land on
                // zero.
                timerText.setText("00:00");
                finish();
            }
        }.start();

        // The audio plays by itself once prepared, so the button starts with the pause icon.
        playButton.setImageResource(android.R.drawable.ic_media_pause);
        String audioLink = getIntent().getStringExtra(Constants.audioLink);
        // With a null or empty link the player stays null, and the button guard makes taps do
        // nothing.
        if (audioLink != null && !audioLink.isEmpty()) {
            mPlayer = new MediaPlayer();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                mPlayer.setDataSource(audioLink);
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        prepared = true;
                        // Playback starts as soon as preparation ends, matching the pause icon
                        // shown from the start.
                        mediaPlayer.start();
                    }
                });
                // Returns immediately; preparing a network stream can take a while, and the button
                // stays inert until onPrepared.
                mPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPlayer == null || !prepared)
                    return;
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    playButton.setImageResource(android.R.drawable.ic_media_play);
                } else {
                    mPlayer.start();
                    playButton.setImageResource(android.R.drawable.ic_media_pause);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this the timer would keep ticking after the screen is gone and call finish
        // later.
        countDownTimer.cancel();
        if (mPlayer != null) {
            // Releasing frees the player's resources; setting the field to null makes the click
            // guard treat the player as absent.
            mPlayer.release();
            mPlayer = null;
        }
    }
}
