/*
 * Plays the second audio extract of a test from the "audio2" extra and sends the answers in boxes
 * 13 to 24 to the submit endpoint. Initialization finds the views, prepares the MediaPlayer in the
 * background and wires Next, and toolBar runs after it because it uses the toolbar Initialization
 * found. The prepared flag ties the prepared callback to onResume, while onPause, onBackPressed
 * and onDestroy pause, stop and release the same player. A true status opens the result screen and
 * broadcasts "Finish", which the first extract screen's FinishReceiver answers by closing, and
 * then this screen finishes, so both extracts are gone from the back stack.
 */
package com.belsanix.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;

import com.mikhaellopez.circularfillableloaders.CircularFillableLoaders;
import com.belsanix.R;
import com.belsanix.utils.Constants;
import com.belsanix.utils.JSONHelper;
import com.belsanix.utils.OnAsyncLoader;
import com.belsanix.utils.PrefUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;

public class Test2ExtractTwoActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public CircularFillableLoaders loader;
    private MediaPlayer mPlayer;
    /**
     * Set true only in the prepared callback and never reset. Until then onResume leaves the
     * player alone and the callback starts playback itself.
     */
    private boolean prepared;
    public ImageButton playButton;
    public TextView nextButton;
    /**
     * One box per answer, numbered 13 to 24 to match the textN keys they are sent under.
     */
    public EditText answerBox13,answerBox14,answerBox15,answerBox16,answerBox17,answerBox18,answerBox19,answerBox20,
    answerBox21,answerBox22,answerBox23,answerBox24;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold every id looked up in Initialization, or findViewById returns null
        // and the first call on that view throws.
        setContentView(R.layout.activity_test2_extract_two);
        // Must come before toolBar, which reads the toolbar field set in here.
        Initialization();
        toolBar();

    }



    @SuppressLint("SetTextI18n")
    @SuppressWarnings("Convert2Lambda")
    public void Initialization(){

        toolbar = findViewById(R.id.toolbar_top);
        loader = findViewById(R.id.progressView);
        nextButton = findViewById(R.id.txtNext);

        answerBox13 = findViewById(R.id.edt13);
        answerBox14 = findViewById(R.id.edt14);
        answerBox15 = findViewById(R.id.edt15);
        answerBox16 = findViewById(R.id.edt16);
        answerBox17 = findViewById(R.id.edt17);
        answerBox18 = findViewById(R.id.edt18);
        answerBox19 = findViewById(R.id.edt19);
        answerBox20 = findViewById(R.id.edt20);
        answerBox21 = findViewById(R.id.edt21);
        answerBox22 = findViewById(R.id.edt22);
        answerBox23 = findViewById(R.id.edt23);
        answerBox24 = findViewById(R.id.edt24);

        playButton = findViewById(R.id.btnPlay);
        // Playback starts by itself, so the button only shows the pause icon and its taps are
        // turned off.
        playButton.setClickable(false);
        playButton.setImageResource(android.R.drawable.ic_media_pause);


        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        try {
            // Joining with "" turns a missing extra into the text "null" instead of a null
            // reference. If setting the source throws IOException, prepareAsync is skipped and
            // prepared stays false, so onResume never starts the player.
            mPlayer.setDataSource(""+getIntent().getStringExtra("audio2"));
            // prepareAsync returns at once and the prepared callback comes later on this thread's
            // looper, so the listener set next is in place when it fires. It starts playback only
            // while the screen is in front; otherwise onResume does.
            mPlayer.prepareAsync();
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                        mp.start();
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }


        nextButton.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View view) {
                // Connectivity is checked before anything changes, so offline only the toast
                // appears.
                if (Constants.isInternetAvailable(Test2ExtractTwoActivity.this)){

                    // Next is off and the audio pauses as soon as submission begins, whether or not
                    // the server accepts the answers; onResume plays it again.
                    nextButton.setClickable(false);
                    if (mPlayer.isPlaying()) {
                        mPlayer.pause();
                    }
                    String userId = PrefUtils.getStringPref(Constants.userIdKey,
                            Test2ExtractTwoActivity.this);
                    // Raw map of form fields: user_id, test_id, the twelve answers and a fixed
                    // status of "2". Trimming sends an answer of only spaces as an empty string.
                    HashMap map = new HashMap();
                    String url = "https://api.sample-service.example/webservice/submitsampletest";
                    Log.v("XXX","userId: "+userId);
                    map.put("user_id",userId);
                    map.put("test_id",""+getIntent().getStringExtra("test_id"));
                    map.put("text13",answerBox13.getText().toString().trim());
                    map.put("text14",answerBox14.getText().toString().trim());
                    map.put("text15",answerBox15.getText().toString().trim());
                    map.put("text16",answerBox16.getText().toString().trim());
                    map.put("text17",answerBox17.getText().toString().trim());
                    map.put("text18",answerBox18.getText().toString().trim());
                    map.put("text19",answerBox19.getText().toString().trim());
                    map.put("text20",answerBox20.getText().toString().trim());
                    map.put("text21",answerBox21.getText().toString().trim());
                    map.put("text22",answerBox22.getText().toString().trim());
                    map.put("text23",answerBox23.getText().toString().trim());
                    map.put("text24",answerBox24.getText().toString().trim());
                    map.put("status","2");
                    // JSONHelper gets three callbacks: onStart shows the loader, onResult reads
                    // the reply and onStop hides the loader again. The helper instance is not
                    // kept.
                    new JSONHelper(Test2ExtractTwoActivity.this, url, map, new OnAsyncLoader() {
                        @Override
                        public void onStart() {
                            loader.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onResult(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // Only a "status" key that reads as true moves on. A missing or
                                // false status keeps the user here. A body that is not a JSON
                                // object throws, is printed and shows a toast.
                                if (jsonObject.has("status") &&jsonObject.getBoolean("status")){
                                    // The result screen gets the same test_id and both audio
                                    // extras, each joined with "", so a missing one arrives as
                                    // "null".
                                    startActivity(new Intent(Test2ExtractTwoActivity.this,Test2ExtractResultActivity.class)
                                            .putExtra("test_id",""+getIntent().getStringExtra("test_id"))
                                            .putExtra("audio1",""+getIntent().getStringExtra("audio1"))
                                            .putExtra("audio2",""+getIntent().getStringExtra("audio2")));
                                    // The implicit "Finish" broadcast is delivered to every
                                    // receiver registered for that action, including
                                    // FinishReceiver in the first extract screen, which finishes
                                    // that screen.
                                    Intent intent = new Intent() ;
                                    intent.setAction("Finish") ;
                                    sendBroadcast(intent) ;
                                    finish();

                                }else {
                                    // A rejected submission turns Next back on so the answers can
                                    // be changed and sent again.
                                    nextButton.setClickable(true);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                nextButton.setClickable(true);
                                // A reply that cannot be parsed shows the same text as the offline
                                // case.
                                Toast.makeText(Test2ExtractTwoActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onStop() {
                            loader.setVisibility(View.GONE);
                        }
                    });
                }else {
                    Toast.makeText(Test2ExtractTwoActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    @SuppressLint("SetTextI18n")
    private void toolBar(){

        setSupportActionBar(toolbar);
        // Shows the up arrow; below, its clicks are routed to onBackPressed, so the toolbar and
        // the system back button both stop the audio.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Extract 2");



        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back ends the screen, so the audio is stopped as well; onDestroy releases the player.
        mPlayer.stop();

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the player created in Initialization; onPause has already run, so nothing uses it
        // afterwards.
        mPlayer.release();

    }
    @Override
    public void onPause() {
        super.onPause();
        // Pauses only a playing player and keeps prepared true, so onResume continues from the
        // paused position.
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        }


    }
    @Override
    public void onResume() {
        super.onResume();
        // Before the prepared callback has run this does nothing; the callback starts playback
        // itself if the screen is resumed by then.
        if(mPlayer!=null && prepared) {
            mPlayer.start();
        }



    }


}
