/*
 * Plays the first audio extract of a test from the "audio1" extra and sends the answers in boxes 1
 * to 12 to the submit endpoint. Initialization registers FinishReceiver, finds the views, prepares
 * the MediaPlayer in the background and wires Next, and toolBar runs after it. A true status opens
 * the second extract screen with the same extras but keeps this screen open behind it, and
 * onResume turns Next back on when the user returns. The screen closes when a "Finish" broadcast
 * arrives, and onDestroy releases the player and unregisters the receiver.
 */
package com.belsanix.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

public class Test2ExtractOneActivity extends AppCompatActivity {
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
     * One box per answer, numbered 1 to 12 to match the textN keys they are sent under.
     */
    public EditText answerBox1,answerBox2,answerBox3,answerBox4,answerBox5,answerBox6,answerBox7,answerBox8,answerBox9,answerBox10
            ,answerBox11,answerBox12;
    /**
     * Kept so that onDestroy can unregister the same instance that Initialization registered.
     */
    private FinishReceiver finishReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test2_extract_one);
        // Must come before toolBar, which reads the toolbar field set in here.
        Initialization();
        toolBar();
    }

    @SuppressLint("SetTextI18n")
    @SuppressWarnings("Convert2Lambda")
    public void Initialization(){
        // Registered first, with a filter for the "Finish" action only. It stays registered until
        // onDestroy, so the screen can still be closed while it sits stopped behind the second
        // extract.
        registerReceiver(finishReceiver = new FinishReceiver(),new IntentFilter("Finish"));
        toolbar = findViewById(R.id.toolbar_top);
        loader = findViewById(R.id.progressView);
        nextButton = findViewById(R.id.txtNext);

        answerBox1 = findViewById(R.id.edt1);
        answerBox2 = findViewById(R.id.edt2);
        answerBox3 = findViewById(R.id.edt3);
        answerBox4 = findViewById(R.id.edt4);
        answerBox5 = findViewById(R.id.edt5);
        answerBox6 = findViewById(R.id.edt6);
        answerBox7 = findViewById(R.id.edt7);
        answerBox8 = findViewById(R.id.edt8);
        answerBox9 = findViewById(R.id.edt9);
        answerBox10 = findViewById(R.id.edt10);
        answerBox11 = findViewById(R.id.edt11);
        answerBox12 = findViewById(R.id.edt12);

        playButton = findViewById(R.id.btnPlay);
        playButton.setClickable(false);
        // Playback starts by itself, so the button only shows the pause icon; its taps are turned
        // off here.
        playButton.setImageResource(android.R.drawable.ic_media_pause);


        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        try {
            // Joining with "" turns a missing extra into the text "null" rather than a null
            // reference. If setting the source throws IOException, prepareAsync is skipped and
            // prepared stays false, so onResume never starts the player.
            mPlayer.setDataSource(""+getIntent().getStringExtra("audio1"));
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

        // Setting a listener makes the button clickable again after the setClickable(false) above.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // tapping the play button does nothing
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View view) {
                // Connectivity is checked first, so offline only the toast appears and neither the
                // button nor the player changes.
                if (Constants.isInternetAvailable(Test2ExtractOneActivity.this)){
                    // Next is off and the audio pauses as soon as submission begins, whether or not
                    // the server accepts the answers; onResume plays it again.
                    nextButton.setClickable(false);
                    if (mPlayer.isPlaying()) {
                        mPlayer.pause();
                    }
                    String userId = PrefUtils.getStringPref(Constants.userIdKey,
                            Test2ExtractOneActivity.this);
                    // Raw map of form fields: user_id, test_id, the twelve answers and a fixed
                    // status of "1". Trimming sends an answer of only spaces as an empty string.
                    HashMap map = new HashMap();
                    Log.v("XXX","userId: "+userId);
                    map.put("user_id",userId);
                    String url = "https://api.sample-service.example/webservice/submitsampletest";
                    map.put("test_id",""+getIntent().getStringExtra("test_id"));
                    map.put("text1",answerBox1.getText().toString().trim());
                    map.put("text2",answerBox2.getText().toString().trim());
                    map.put("text3",answerBox3.getText().toString().trim());
                    map.put("text4",answerBox4.getText().toString().trim());
                    map.put("text5",answerBox5.getText().toString().trim());
                    map.put("text6",answerBox6.getText().toString().trim());
                    map.put("text7",answerBox7.getText().toString().trim());
                    map.put("text8",answerBox8.getText().toString().trim());
                    map.put("text9",answerBox9.getText().toString().trim());
                    map.put("text10",answerBox10.getText().toString().trim());
                    map.put("text11",answerBox11.getText().toString().trim());
                    map.put("text12",answerBox12.getText().toString().trim());
                    map.put("status","1");
                    // JSONHelper gets three callbacks: onStart shows the loader, onResult reads
                    // the reply and onStop hides the loader. The helper instance is not kept.
                    new JSONHelper(Test2ExtractOneActivity.this, url, map, new OnAsyncLoader() {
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
                                    Log.v("XXX","json");
                                    // This screen neither broadcasts nor finishes here, so it
                                    // stays on the back stack with Next still off until onResume
                                    // runs. The second extract gets the same test_id and both
                                    // audio extras, each joined with "".
                                    startActivity(new Intent(Test2ExtractOneActivity.this,Test2ExtractTwoActivity.class)
                                            .putExtra("test_id",""+getIntent().getStringExtra("test_id"))
                                            .putExtra("audio1",""+getIntent().getStringExtra("audio1"))
                                            .putExtra("audio2",""+getIntent().getStringExtra("audio2")));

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
                                Toast.makeText(Test2ExtractOneActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onStop() {
                            loader.setVisibility(View.GONE);
                        }
                    });
                }else {
                    Toast.makeText(Test2ExtractOneActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    @SuppressLint("SetTextI18n")
    private void toolBar(){

        setSupportActionBar(toolbar);
        // Shows the up arrow; below, its clicks are routed to onBackPressed, so both ways back
        // stop the audio.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Extract 1");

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
        // Frees the player; onPause has already run, so nothing uses it afterwards.
        mPlayer.release();
        // Pairs with registerReceiver in Initialization and takes the same instance.
        unregisterReceiver(finishReceiver);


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
        // Back from the second extract, Next can send this part again.
        nextButton.setClickable(true);



    }

    // closes this screen when the second extract broadcasts "Finish"
    public final class FinishReceiver extends BroadcastReceiver {
        /**
         * Private, so only the enclosing activity creates it, in Initialization.
         */
        private FinishReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits delivery to "Finish"; the action is checked again before
            // the outer activity is finished.
            if (intent.getAction().equals("Finish")) {
                Test2ExtractOneActivity.this.finish();
            }
        }
    }



}
