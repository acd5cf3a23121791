/*
 * Loads the audio items of one chapter, named by the chapter_id intent extra, and shows them as a
 * list. Tapping an item opens VideoPlayActivity when the item has no PDF and AudioPlayActivity
 * otherwise. onCreate binds the views, then does one of two things: it posts the user id and
 * chapter id through JSONHelper and fills chapters from the response, or it shows the no-internet
 * layout, whose retry button recreates the activity. The MediaPlayer field is created only by the
 * dialog helper, and onPause and onResume stop and start it when it exists.
 */
package com.belsanix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikhaellopez.circularfillableloaders.CircularFillableLoaders;
import com.belsanix.R;
import com.belsanix.adapter.ChapterAudioAdapter;
import com.belsanix.model.ChapterAudioModel;
import com.belsanix.utils.Constants;
import com.belsanix.utils.JSONHelper;
import com.belsanix.utils.OnAsyncLoader;
import com.belsanix.utils.PrefUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChapterAudioActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public CircularFillableLoaders progressView;
    public Toolbar toolbar;
    public String tag = getClass().getSimpleName();
    public Activity activity = ChapterAudioActivity.this;
    public LinearLayout layoutMain;
    public LinearLayout layoutNoInternet;
    public LinearLayout emptyScreen;
    public LinearLayout errorLayout;
    public Button retryButton;
    /**
     * Replaced by a fresh list when a successful response is parsed, so the adapter receives only
     * the items built from that response.
     */
    public ArrayList<ChapterAudioModel> chapters = new ArrayList<>();
    /**
     * Null until showAudioPlayerDialog runs; onPause and onResume check for null before using it.
     */
    private MediaPlayer mPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_audio);
        layoutMain = findViewById(R.id.layoutMain);
        LinearLayout rootLayout = findViewById(R.id.rootLayout);
        layoutNoInternet = findViewById(R.id.layoutNoInternet);
        errorLayout = findViewById(R.id.errorLayout);
        retryButton = findViewById(R.id.btnRetry);
        toolbar = findViewById(R.id.toolBar);
        recyclerView = findViewById(R.id.recyclerView);
        progressView = findViewById(R.id.progressView);
        emptyScreen = findViewById(R.id.emptyScreen);

        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar's action bar here because setSupportActionBar
        // was just called with it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (Constants.isInternetAvailable(activity)) {
            String userId = PrefUtils.getStringPref(Constants.userIdKey, activity);
            HashMap<String, String> data = new HashMap<>();
            data.put("user_id", userId);
            // Concatenating with an empty string turns a missing extra into the text "null" rather
            // than a null map value.
            data.put("chapter_id", "" + getIntent().getStringExtra("chapter_id"));
            new JSONHelper(activity, "https://www.learning-portal.example/webservice/get_book_chapter_audio", data, new OnAsyncLoader() {
                @Override
                public void onResult(String result) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);

                        Log.i(tag, "result :" + result);
                        // The result key is tested before status. A reply without result skips
                        // both the list and the error layout and falls through to the empty-list
                        // check below.
                        if (jsonObject.has("result")) {

                            // A false or absent status hides the main layout and shows the error
                            // layout.
                            if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                                if (jsonObject.has("result")) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                                    chapters = new ArrayList<>();
                                    // Each array element becomes one model. A key missing from an
                                    // element leaves that setter uncalled, so the model keeps its
                                    // default for that field.
                                    for (int idx = 0; idx < jsonArray.length(); idx++) {
                                        ChapterAudioModel chapterAudioModel = new ChapterAudioModel();
                                        JSONObject object = jsonArray.optJSONObject(idx);
                                        if (object.has("id"))
                                            chapterAudioModel.setId(object.getString("id"));
                                        if (object.has("title"))
                                            chapterAudioModel.setTitle(object.getString("title"));
                                        if (object.has("audio_file"))
                                            chapterAudioModel.setAudio_file(object.getString("audio_file"));
                                        if (object.has("pdf_file"))
                                            chapterAudioModel.setPdf_file(object.getString("pdf_file"));
                                        if (object.has("video_file")) {
                                            chapterAudioModel.setVideoFile(object.getString("video_file"));
                                        }
                                        chapters.add(chapterAudioModel);
                                    }
                                }
                            } else {
                                layoutMain.setVisibility(View.GONE);
                                errorLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (JSONException e) {
                        // When the response text cannot be parsed, the error layout is shown and
                        // the method returns before any adapter is built.
                        e.printStackTrace();
                        layoutMain.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    // An empty list, whether from an empty array or a reply with no result key,
                    // shows the empty screen and leaves the recycler without an adapter.
                    if (chapters.size() == 0) {
                        emptyScreen.setVisibility(View.VISIBLE);
                        layoutMain.setVisibility(View.GONE);
                        return;
                    } else {
                        emptyScreen.setVisibility(View.GONE);
                        layoutMain.setVisibility(View.VISIBLE);
                    }

                    ChapterAudioAdapter chapterAudioAdapter = new ChapterAudioAdapter(chapters, activity, new OnClickItemListener() {
                        @Override
                        public void onItemClick(ChapterAudioModel model) {
                            Log.v("XXXX", "Extension: " + model.getAudio_file().substring(model.getAudio_file().lastIndexOf(".")));
                            // The choice rests on the PDF field. An empty pdf_file sends the audio
                            // URL to VideoPlayActivity with the video extra set to "audio". Any
                            // non-empty PDF sends both the audio and PDF paths to
                            // AudioPlayActivity.
                            if (model.getPdf_file().length() == 0) {
                                startActivity(new Intent(activity, VideoPlayActivity.class).putExtra("audio", model.getAudio_file()).putExtra("video", "audio"));
                            } else
                                startActivity(new Intent(activity, AudioPlayActivity.class).putExtra("audio", model.getAudio_file()).putExtra("pdf", model.getPdf_file()));
                        }
                    });

                    // The layout manager and adapter are set only after a non-empty response, so
                    // the recycler shows nothing until then.
                    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                    recyclerView.setAdapter(chapterAudioAdapter);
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
        } else {
            // Without a connection no request is sent, and only the no-internet layout stays
            // visible.
            layoutMain.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            layoutNoInternet.setVisibility(View.VISIBLE);

            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // recreate runs onCreate again, which repeats the connectivity check and the
                    // request.
                    recreate();
                }
            });
        }

    }

    /**
     * Builds a non-cancelable dialog with play, pause and close buttons over a new MediaPlayer
     * kept in mPlayer, so the lifecycle hooks below act on it. Play sets the URL as the data
     * source and starts playback once asynchronous preparation finishes.
     */
    private void showAudioPlayerDialog(final String audioUrl) {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.audio_player);
        ImageButton btnPlay = dialog.findViewById(R.id.btnPlay);
        ImageButton btnPause = dialog.findViewById(R.id.btnPause);
        ImageButton btnClose = dialog.findViewById(R.id.btnClose);

        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mPlayer.setDataSource(audioUrl);
                    mPlayer.prepareAsync();
                    mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlayer.stop();
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is stopped before the dialog is dismissed, so audio does not keep
                // running after close.
                mPlayer.stop();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Callback the adapter uses to hand back the model of the tapped row.
     */
    public interface OnClickItemListener {
        void onItemClick(ChapterAudioModel model);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops whenever the activity leaves the foreground.
        if (mPlayer != null)
            mPlayer.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPlayer != null)
            mPlayer.start();
    }
}
