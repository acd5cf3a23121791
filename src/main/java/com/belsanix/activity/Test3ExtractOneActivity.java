/*
 * Shows the first twelve answer fields of a listening extract while streaming the audio URL from
 * the launching intent, then posts the trimmed answers to the web service and opens the second
 * extract screen. onCreate inflates the layout and runs Initialization, which binds views, starts
 * preparing the player and wires Next. It then runs toolBar, which must come after Initialization
 * because it uses the toolbar field that Initialization fills. The prepared flag is shared by the
 * prepare listener and onResume, so audio starts only once the stream is ready and the screen is
 * in front. A receiver registered in Initialization and removed in onDestroy lets the second
 * screen close this one after its own submit.
 */
package com.belsanix.activity;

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

/**
 * Reads test_id, audio1 and audio2 from its intent. It plays audio1 and forwards all three
 * unchanged to the second extract screen.
 */
public class Test3ExtractOneActivity extends AppCompatActivity {

    /**
     * Bound to edt1 to edt12 in Initialization. Field n is sent as key textn, so inputField7
     * becomes text7 in the request.
     */
    public EditText inputField1,inputField2,inputField3,inputField4,inputField5,inputField6,inputField7,
            inputField8,inputField9,inputField10,inputField11,inputField12;

    /**
     * Made non-clickable and given the pause icon in Initialization; playback follows the
     * lifecycle, not this button.
     */
    public ImageButton playButton;

    /**
     * Made visible in the request's onStart callback and hidden again in its onStop callback.
     */
    public CircularFillableLoaders loader;
    /**
     * Serves as the submit control. Its clickable state guards against double sends: it is off
     * while a request runs and back on after a false or missing status, a parse error, or in
     * onResume.
     */
    public TextView nextText;

    public Toolbar toolbar;
    /**
     * Assigned once in Initialization, paused in onPause, stopped on back and released in
     * onDestroy.
     */
    private MediaPlayer mPlayer;
    /**
     * Set true by the prepared listener and never reset. onResume starts playback only when it is
     * true, because start is not a valid call on a player that has not finished preparing.
     */
    private boolean prepared;
    /**
     * Kept in a field so onDestroy can unregister the same instance that Initialization
     * registered.
     */
    private FinishReceiver finishReceiver;

    /**
     * The up arrow routes through onBackPressed, so the audio is stopped just as with the system
     * back key.
     */
    private void toolBar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Extract 1");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Must run after setContentView, since every findViewById here reads the inflated layout.
     */
    public void Initialization(){

        // Registered first, so the receiver is active from creation until onDestroy. The filter
        // matches only the "Finish" action that the second extract screen broadcasts.
        IntentFilter filter =  new IntentFilter("Finish");
        finishReceiver = new FinishReceiver();
        registerReceiver(finishReceiver, filter);

        toolbar = findViewById(R.id.toolbar_top);
        loader = findViewById(R.id.progressView);
        nextText = findViewById(R.id.txtNext);

        inputField1  = findViewById(R.id.edt1);
        inputField2  = findViewById(R.id.edt2);
        inputField3  = findViewById(R.id.edt3);
        inputField4  = findViewById(R.id.edt4);
        inputField5  = findViewById(R.id.edt5);
        inputField6  = findViewById(R.id.edt6);
        inputField7  = findViewById(R.id.edt7);
        inputField8  = findViewById(R.id.edt8);
        inputField9  = findViewById(R.id.edt9);
        inputField10 = findViewById(R.id.edt10);
        inputField11 = findViewById(R.id.edt11);
        inputField12 = findViewById(R.id.edt12);

        playButton = findViewById(R.id.btnPlay);
        playButton.setClickable(false);
        playButton.setImageResource(android.R.drawable.ic_media_pause);

        // The stream type is set before the data source and prepare, which is the order
        // MediaPlayer requires for it to take effect.
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        try {
            // Appending "" turns a missing audio1 extra into the text "null" rather than passing a
            // null argument.
            mPlayer.setDataSource(getIntent().getStringExtra("audio1") + "");
            // prepareAsync returns at once. Playback starts only once the stream is ready: in
            // onPrepared while the screen is in front, else in onResume.
            mPlayer.prepareAsync();
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    // If preparing ends after onPause, the player stays idle here, and onResume
                    // starts it later through the prepared flag.
                    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                        mp.start();
                    }
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }


        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a connection nothing is sent and Next stays clickable.
                if (Constants.isInternetAvailable(Test3ExtractOneActivity.this)) {
                    // Next is off while the request runs. The audio is paused before it so it does
                    // not keep playing over the next screen; onResume plays it again.
                    nextText.setClickable(false);
                    if (mPlayer.isPlaying()) {
                        mPlayer.pause();
                    }

                    // The user id stored in preferences identifies whose answers these are.
                    String userId = PrefUtils.getStringPref(Constants.userIdKey,Test3ExtractOneActivity.this);

                    final HashMap<String, String> params = new HashMap<>();

                    Log.v("XXX","userId: "+userId);

                    params.put("user_id", userId);
                    // A missing test_id extra is sent as the text "null" because of the appended
                    // "".
                    params.put("test_id", getIntent().getStringExtra("test_id") + "");
                    params.put("text1",inputField1.getText().toString().trim());
                    params.put("text2",inputField2.getText().toString().trim());
                    params.put("text3",inputField3.getText().toString().trim());
                    params.put("text4",inputField4.getText().toString().trim());
                    params.put("text5",inputField5.getText().toString().trim());
                    params.put("text6",inputField6.getText().toString().trim());
                    params.put("text7",inputField7.getText().toString().trim());
                    params.put("text8",inputField8.getText().toString().trim());
                    params.put("text9",inputField9.getText().toString().trim());
                    params.put("text10",inputField10.getText().toString().trim());
                    params.put("text11",inputField11.getText().toString().trim());
                    params.put("text12",inputField12.getText().toString().trim());

                    //1 = One Part Submit
                    //2 = Two Part Submit
                    params.put("status", "1");

                    // Captured so the callbacks can use this activity as the context of the next
                    // intent.
                    final Test3ExtractOneActivity activity = Test3ExtractOneActivity.this;

                    // The callbacks show the loader in onStart, hide it in onStop and parse the
                    // raw response body in onResult.
                    new JSONHelper(activity, "https://exam-prep.example/webservice/submitsampletest", params, new OnAsyncLoader() {
                        @Override
                        public void onResult(String jsonString) {
                            try {
                                JSONObject jsonObject = new JSONObject(jsonString);

                                // Only a "status" of true moves on. A missing key or false
                                // re-enables Next. A value that is neither a boolean nor
                                // "true"/"false" throws JSONException, handled below.
                                if (jsonObject.has("status") && jsonObject.getBoolean("status")) {

                                    Log.v("XXX","json");

                                    // This screen stays open beneath the second one and closes
                                    // only on the Finish broadcast, so backing out of the second
                                    // screen returns here with the answers still filled in. All
                                    // three extras are passed on because the second screen plays
                                    // audio2 and forwards test_id and audio1.
                                    Intent intent = new Intent(activity, Test3ExtractTwoActivity.class);
                                    intent.putExtra("test_id" ,getIntent().getStringExtra("test_id") +"");
                                    intent.putExtra("audio1"  ,getIntent().getStringExtra("audio1") +"");
                                    intent.putExtra("audio2"  ,getIntent().getStringExtra("audio2") +"");
                                    startActivity(intent);
                                }else {
                                    nextText.setClickable(true);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                nextText.setClickable(true);
                                Toast.makeText(Test3ExtractOneActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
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

                }else{
                    Toast.makeText(Test3ExtractOneActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * super.onBackPressed finishes the activity by default, and stop then halts the stream.
     * onDestroy later releases the player.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mPlayer.stop();
    }

    /**
     * The order is fixed: the layout first, then Initialization to bind the views, then toolBar,
     * which reads the bound toolbar.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test3_extract_one);
        Initialization();
        toolBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player and drops the receiver registered in Initialization.
        mPlayer.release();
        unregisterReceiver(finishReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    @Override
    public void onResume(){
        // This also runs on first show. If preparing has not finished, prepared is false and
        // onPrepared starts playback instead.
        super.onResume();
        if(mPlayer != null && prepared){
            mPlayer.start();
        }
        // Back from the second extract, Next can send this part again.
        nextText.setClickable(true);
    }

    // Closes this screen when the second extract has been submitted
    public final class FinishReceiver extends BroadcastReceiver {
        /**
         * Private, so only this activity creates the receiver it registers.
         */
        private FinishReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits delivery to "Finish". finish leads to onDestroy, which
            // unregisters this receiver.
            String action = intent.getAction();
            if(action.equals("Finish"))
                finish();
        }
    }

}
