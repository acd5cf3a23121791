/*
 * Plays the video or audio whose address arrives in the launching intent, inside a WebView. When
 * the video extra equals "video", the last path segment of VideoId is looked up with
 * VimeoExtractor and a stream URL from the result is loaded; otherwise the audio extra is loaded
 * directly. A failed lookup only shows a toast.
 */
package com.belsanix.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Toast;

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
        // Any other value of the video extra takes the audio branch.
        if (getIntent().getStringExtra("video").equals("video")) {
            // The text after the URL's last '/' is taken as the Vimeo video id
            VimeoExtractor.getInstance().fetchVideoWithIdentifier(url.substring(url.lastIndexOf('/') + 1), null, new OnVimeoExtractionListener() {
                @Override
                public void onSuccess(VimeoVideo video) {
                    // Streams are keyed by quality label; with only a 360p entry, for example, the
                    // fallback below picks that one.
                    String stream = video.getStreams().get("720p");
                    // Without a 720p stream another quality plays.
                    if (stream == null && !video.getStreams().isEmpty())
                        stream = video.getStreams().values().iterator().next();
                    final String hdStream = stream;
                    // Loading goes through post, so it runs from the WebView's UI thread queue
                    // rather than inside the extractor's callback.
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(hdStream);
                        }
                    });

                }

                @Override
                public void onFailure(Throwable throwable) {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(VideoPlayActivity.this, "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                        }
                    });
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
        // The no-title feature is requested before setContentView, the order the platform
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_play);
        // Initialization looks up the WebView from the layout, so it must come after
        // setContentView.
        Initialization();
        Log.v("XXX", "" + getIntent().getStringExtra("VideoId"));
    }
}
