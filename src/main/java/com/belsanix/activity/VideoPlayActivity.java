package com.belsanix.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.belsanix.R;

import vimeoextractor.OnVimeoExtractionListener;
import vimeoextractor.VimeoExtractor;
import vimeoextractor.VimeoVideo;

public class VideoPlayActivity extends AppCompatActivity {
    private Dialog dialog;

    public void Initialization() {
        final WebView webView = findViewById(R.id.webView);
        final String url = getIntent().getStringExtra("VideoId");
        Log.i("TAG", "URL :->" + url);
        if (getIntent().getStringExtra("video").equals("video")) {
            // The last nine characters of the URL are taken as the Vimeo video id
            VimeoExtractor.getInstance().fetchVideoWithIdentifier(url.substring(url.length() - 9), null, new OnVimeoExtractionListener() {
                @Override
                public void onSuccess(VimeoVideo video) {
                    final String hdStream = video.getStreams().get("720p");
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(hdStream);
                        }
                    });

                }

                @Override
                public void onFailure(Throwable throwable) {

                }
            });
        } else {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(getIntent().getStringExtra("audio"));
                }
            });

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_play);
        Initialization();
        Log.v("XXX", "" + getIntent().getStringExtra("VideoId"));
    }
}
