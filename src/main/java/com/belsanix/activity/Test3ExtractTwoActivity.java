/*
 * Second half of the extract test: shows answer fields thirteen to twenty-four while streaming the
 * audio2 URL from the launching intent, and submits them with status 2. onCreate runs
 * Initialization to bind views, prepare the player and wire Next, then toolBar, which uses the
 * bound toolbar. On a true status it opens the result screen, broadcasts the Finish action so the
 * first extract screen closes, and finishes itself. The prepared flag links the prepare listener
 * and onResume, so playback starts once the stream is ready and the screen is in front.
 */
package com.belsanix.activity;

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

/**
 * Receives test_id, audio1 and audio2 from the first extract screen. Only audio2 is played; the
 * other two are forwarded to the result screen.
 */
public class Test3ExtractTwoActivity extends AppCompatActivity {

    /**
     * Field n is sent as key textn, continuing the numbering of the first screen, so inputField13
     * becomes text13.
     */
    public EditText inputField13,inputField14,inputField15,inputField16,inputField17,inputField18,inputField19,
            inputField20,inputField21,inputField22,inputField23,inputField24;

    /**
     * Made non-clickable and shown with the pause icon; this screen sets no click handler for it.
     */
    public ImageButton playButton;

    public CircularFillableLoaders loader;
    /**
     * Submit control, turned off while a request runs and back on after a false or missing status
     * or a parse error.
     */
    public TextView nextText;
    public Toolbar toolbar;

    /**
     * Created in Initialization, paused in onPause, stopped on back and released in onDestroy.
     */
    private MediaPlayer mPlayer;
    /**
     * Set only by the prepared listener and never reset. onResume checks it so that start is never
     * called before preparing completes.
     */
    private boolean prepared;

    /**
     * The up arrow calls onBackPressed, so the audio stops exactly as with the system back key.
     */
    private void toolBar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Extract 2");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Unlike the first screen, this one registers no receiver, so onDestroy has none to remove.
     */
    public void Initialization(){

        toolbar = findViewById(R.id.toolbar_top);
        loader = findViewById(R.id.progressView);
        nextText = findViewById(R.id.txtNext);

        inputField13  = findViewById(R.id.edt13);
        inputField14  = findViewById(R.id.edt14);
        inputField15  = findViewById(R.id.edt15);
        inputField16  = findViewById(R.id.edt16);
        inputField17  = findViewById(R.id.edt17);
        inputField18  = findViewById(R.id.edt18);
        inputField19  = findViewById(R.id.edt19);
        inputField20  = findViewById(R.id.edt20);
        inputField21  = findViewById(R.id.edt21);

        inputField22 = findViewById(R.id.edt22);
        inputField23 = findViewById(R.id.edt23);
        inputField24 = findViewById(R.id.edt24);

        playButton = findViewById(R.id.btnPlay);
        playButton.setClickable(false);
        playButton.setImageResource(android.R.drawable.ic_media_pause);

        // The stream type is set before the data source and prepare so that it takes effect.
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        try {
            // A missing audio2 extra becomes the text "null" through the appended "".
            mPlayer.setDataSource(getIntent().getStringExtra("audio2")+"");
            // Playback starts once the asynchronous prepare completes: in onPrepared while the
            // screen is in front, else in onResume.
            mPlayer.prepareAsync();
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    // Preparing can finish while the screen is paused; then only the flag is set,
                    // and onResume starts playback.
                    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                        mp.start();
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a connection nothing is sent and Next remains clickable.
                if(Constants.isInternetAvailable(Test3ExtractTwoActivity.this)) {

                    // Next is off while the request runs. The audio is paused before it so it does
                    // not run on into the result screen; onResume plays it again.
                    nextText.setClickable(false);
                    if (mPlayer.isPlaying()) {
                        mPlayer.pause();
                    }

                    // The same stored user id as the first screen, so both parts are filed under
                    // one user.
                    String userId = PrefUtils.getStringPref(Constants.userIdKey,Test3ExtractTwoActivity.this);

                    final HashMap<String, String> params = new HashMap<>();
                    Log.v("XXX","userId: "+userId);
                    params.put("user_id", userId);
                    params.put("test_id", getIntent().getStringExtra("test_id") + "");
                    params.put("text13",inputField13.getText().toString().trim());
                    params.put("text14",inputField14.getText().toString().trim());
                    params.put("text15",inputField15.getText().toString().trim());
                    params.put("text16",inputField16.getText().toString().trim());
                    params.put("text17",inputField17.getText().toString().trim());
                    params.put("text18",inputField18.getText().toString().trim());
                    params.put("text19",inputField19.getText().toString().trim());
                    params.put("text20",inputField20.getText().toString().trim());
                    params.put("text21",inputField21.getText().toString().trim());
                    params.put("text22",inputField22.getText().toString().trim());
                    params.put("text23",inputField23.getText().toString().trim());
                    params.put("text24",inputField24.getText().toString().trim());

                    // Status 2 marks these answers as the second part of the test_id that the
                    // first screen sent with status 1.
                    params.put("status", "2");

                    final Test3ExtractTwoActivity activity = Test3ExtractTwoActivity.this;

                    // Same endpoint as the first screen. The loader shows in onStart, hides in
                    // onStop, and onResult parses the reply.
                    new JSONHelper(activity, "https://exam-prep.example/webservice/submitsampletest", params, new OnAsyncLoader() {
                        @Override
                        public void onResult(String jsonString) {
                            try {

                                JSONObject jsonObject = new JSONObject(jsonString);

                                // Success needs "status" to be true. Otherwise Next is re-enabled,
                                // also for a non-boolean value, which is logged with a toast.
                                if (jsonObject.has("status") && jsonObject.getBoolean("status")) {

                                    // The result screen gets the same three extras, so it can
                                    // still refer to both audio URLs and the test.
                                    Intent intent = new Intent(activity, Test3ExtractResultActivity.class);
                                    intent.putExtra("test_id" ,getIntent().getStringExtra("test_id") +"");
                                    intent.putExtra("audio1"  ,getIntent().getStringExtra("audio1") +"");
                                    intent.putExtra("audio2"  ,getIntent().getStringExtra("audio2") +"");
                                    startActivity(intent);

                                    // Tells the first extract screen to close as well
                                    Intent broadcastIntent = new Intent();
                                    // Any receiver registered for "Finish" gets this, including
                                    // the first screen's FinishReceiver, which finishes that
                                    // screen.
                                    broadcastIntent.setAction("Finish");
                                    sendBroadcast(broadcastIntent);

                                    // Finishing after starting the result screen and sending the
                                    // broadcast leaves neither extract screen beneath the result.
                                    finish();

                                }else {
                                    nextText.setClickable(true);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                nextText.setClickable(true);
                                Toast.makeText(Test3ExtractTwoActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onStart() {
                            loader.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onStop() {
                            loader.setVisibility(View.GONE);
                        }
                    });

                }else {
                    Toast.makeText(Test3ExtractTwoActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Backing out returns to the first screen, whose onResume restarts its own audio and
     * re-enables its Next.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mPlayer.stop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test3_extract_two);
        Initialization();
        toolBar();
    }

    /**
     * Releasing frees the player's resources; the field is not used after this.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mPlayer.release();
    }

    /**
     * Pauses only when playing, so the position is kept for start in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    /**
     * Runs on first show too. Before preparing completes, prepared is false and onPrepared starts
     * playback instead.
     */
    @Override
    public void onResume(){
        super.onResume();
        if(mPlayer != null && prepared){
            mPlayer.start();
        }
    }

}
