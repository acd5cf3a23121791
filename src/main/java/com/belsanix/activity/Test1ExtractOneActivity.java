/*
 * Plays the first extract's audio from a URL given in the launching intent, collects twelve typed
 * answers and posts them with the user and test ids to a web service; a reply whose status is true
 * opens the second extract screen. Playback is split between the prepared listener and the
 * lifecycle callbacks, which share the prepared flag: the listener starts audio only if the screen
 * is resumed, otherwise onResume does. A receiver registered in Initialization closes the screen
 * on a "Finish" broadcast and is unregistered in onDestroy. Initialization must follow
 * setContentView, and toolBar must follow Initialization, because each uses views or fields the
 * step before sets up.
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

public class Test1ExtractOneActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public CircularFillableLoaders progressLoader;
    private MediaPlayer mPlayer;
    /**
     * Set true only in onPrepared; onResume checks it so start is never called on a player that
     * has not finished preparing.
     */
    private boolean prepared;
    public TextView nextText;
   /**
    * Each box is sent trimmed under the keys text1 to text12, in the same order.
    */
   public EditText answerInput1,answerInput2,answerInput3,answerInput4,answerInput5,answerInput6,answerInput7,answerInput8,answerInput9,answerInput10,answerInput11,answerInput12;

   /**
    * Kept as a field so onDestroy unregisters the very instance that Initialization registered.
    */
   private FinishReceiver finishReceiver;
    public ImageButton playButton;

    /**
     * Closes this screen when a broadcast with action "Finish" arrives; the filter it is
     * registered with already matches only that action.
     */
    public final class FinishReceiver extends BroadcastReceiver {
        private FinishReceiver(){}
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("Finish")) {
                Test1ExtractOneActivity.this.finish();
            }
        }
    }

    /**
     * setSupportActionBar must come first, or getSupportActionBar has no bar to return; the up
     * arrow goes through onBackPressed, so it also stops the audio.
     */
    private void toolBar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Extract 1");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public void Initialization()
    {
        finishReceiver = new FinishReceiver();
        // Registered on every creation and paired with the unregister in onDestroy.
        registerReceiver(finishReceiver,new IntentFilter("Finish"));

        toolbar=findViewById(R.id.toolbar_top);

        progressLoader=findViewById(R.id.progressView);
        nextText=findViewById(R.id.txtNext);
        answerInput1=findViewById(R.id.edt1);
        answerInput2=findViewById(R.id.edt2);
        answerInput3=findViewById(R.id.edt3);
        answerInput4=findViewById(R.id.edt4);
        answerInput5=findViewById(R.id.edt5);
        answerInput6=findViewById(R.id.edt6);
        answerInput7=findViewById(R.id.edt7);
        answerInput8=findViewById(R.id.edt8);
        answerInput9=findViewById(R.id.edt9);
        answerInput10=findViewById(R.id.edt10);
        answerInput11=findViewById(R.id.edt11);
        answerInput12=findViewById(R.id.edt12);
        playButton=findViewById(R.id.btnPlay);

        // Audio starts on its own, so the button is made unclickable and shows the pause icon.
        playButton.setClickable(false);
        playButton.setImageResource(android.R.drawable.ic_media_pause);
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            // Concatenating with an empty string turns a missing extra into the text "null"
            // instead of passing null.
            mPlayer.setDataSource(""+getIntent().getStringExtra("audio1"));
            // prepareAsync returns at once; playback only begins when onPrepared fires, or in
            // onResume if the screen was not in front then.
            mPlayer.prepareAsync();
            // onPrepared checks that the screen is at least RESUMED, so audio does not start
            // behind another screen.
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    prepared = true;
                    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                        mediaPlayer.start();
                    }
                }
            });
        } catch (IOException e) {
            // If the source cannot be set, prepared stays false and onResume never starts
            // playback.
            e.printStackTrace();
        }
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline only a toast is shown; Next stays clickable and nothing is sent.
                if (Constants.isInternetAvailable(Test1ExtractOneActivity.this)) {
                    // Next is off while the answers are sent. The extract audio is paused first,
                    // so it does not keep playing on the next screen; onResume plays it again.
                    nextText.setClickable(false);
                    if (mPlayer.isPlaying()) {
                        mPlayer.pause();
                    }

                    String userId= PrefUtils.getStringPref(Constants.userIdKey,Test1ExtractOneActivity.this);
                    HashMap<String, String> params = new HashMap<>();

                    Log.v("XXX","userId: "+userId);

                    params.put("user_id", userId);
                    params.put("test_id", ""+getIntent().getStringExtra("test_id"));
                    params.put("text1", ""+answerInput1.getText().toString().trim());
                    params.put("text2", ""+answerInput2.getText().toString().trim());
                    params.put("text3", ""+answerInput3.getText().toString().trim());
                    params.put("text4", ""+answerInput4.getText().toString().trim());
                    params.put("text5", ""+answerInput5.getText().toString().trim());
                    params.put("text6", ""+answerInput6.getText().toString().trim());
                    params.put("text7", ""+answerInput7.getText().toString().trim());
                    params.put("text8", ""+answerInput8.getText().toString().trim());
                    params.put("text9", ""+answerInput9.getText().toString().trim());
                    params.put("text10", ""+answerInput10.getText().toString().trim());
                    params.put("text11", ""+answerInput11.getText().toString().trim());
                    params.put("text12", ""+answerInput12.getText().toString().trim());
                    // Every submission from this screen carries status "1".
                    params.put("status", "1");

                    // JSONHelper calls onStart before the request and onStop after it, showing and
                    // hiding the loader, and passes the response body to onResult.
                    new JSONHelper(Test1ExtractOneActivity.this, "https://api.service.example/webservice/submitsampletest", params, new OnAsyncLoader() {
                        @Override
                        public void onStart() {
                            progressLoader.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onStop() {
                            progressLoader.setVisibility(View.GONE);
                        }

                        @Override
                        public void onResult(String result) {
                            try {

                                JSONObject json = new JSONObject(result);
                                // Moves on only if the reply has a "status" key that reads as
                                // true; for example {"status":false}, or a reply without the key,
                                // re-enables Next and keeps the user here.
                                if(json.has("status")&&json.getBoolean("status")){

                                    Log.v("XXX","json");
                                    // audio2 is not used on this screen; it is passed along with
                                    // the test id and audio1 for the next screen.
                                    Intent intent=new Intent(Test1ExtractOneActivity.this,Test1ExtractTwoActivity.class);
                                    intent.putExtra("test_id",""+getIntent().getStringExtra("test_id"));
                                    intent.putExtra("audio1",""+getIntent().getStringExtra("audio1"));
                                    intent.putExtra("audio2",""+getIntent().getStringExtra("audio2"));
                                    startActivity(intent);

                                }else{
                                    nextText.setClickable(true);
                                }


                            } catch (JSONException e) {
                                // A reply that is not valid JSON, or a status that cannot be read
                                // as a boolean, ends here: Next is enabled again and a toast is
                                // shown.
                                e.printStackTrace();
                                nextText.setClickable(true);
                                Toast.makeText(Test1ExtractOneActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                            }
                        }


                    });

                }else {
                    Toast.makeText(Test1ExtractOneActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super finishes the screen first, then the player is stopped; it is released later in
        // onDestroy.
        super.onBackPressed();
        mPlayer.stop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before Initialization, whose findViewById calls need it.
        setContentView(R.layout.activity_extract_one);
        Initialization();
        toolBar();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // After release the player must not be used again, so this runs only as the screen is
        // destroyed.
        mPlayer.release();
        unregisterReceiver(finishReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The isPlaying check means pause is called only on a player that is started, never on one
        // still preparing.
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume preparation is usually not done, so prepared is false and onPrepared
        // starts the audio; on later resumes start continues from the paused position.
        if(mPlayer!=null && prepared)
        {
            mPlayer.start();
        }
        // Back from the second extract, Next can send this part again.
        nextText.setClickable(true);
    }
}
