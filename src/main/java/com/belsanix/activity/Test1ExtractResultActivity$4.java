package com.belsanix.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.belsanix.utils.OnAsyncLoader;

import org.json.JSONException;
import org.json.JSONObject;

// After a successful reset, restarts the test from its first screen.
public class Test1ExtractResultActivity$4 implements OnAsyncLoader {
    /**
     * Listener for the reset request. It holds the screen and the test id captured when the reset
     * was tapped.
     */
    public final Test1ExtractResultActivity activity;
    public final String testId;

    public Test1ExtractResultActivity$4(Test1ExtractResultActivity activity, String testId) {
        this.activity = activity;
        this.testId = testId;
    }

    @Override
    public void onStart() {
        this.activity.progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResult(String jsonObject) {
        try {
            JSONObject jsonObject1 = new JSONObject(jsonObject);
            // Only a true status restarts the test. Otherwise the screen stays and the reset link
            // can be tapped again.
            if (jsonObject1.has("status") && jsonObject1.getBoolean("status")) {
                this.activity.resetText.setClickable(true);
                // audio1 and audio2 are passed on from this screen's intent. A missing extra
                // becomes the text "null".
                this.activity.startActivity(new Intent(this.activity, Test1ExtractOneActivity.class).putExtra("test_id", "" + this.testId).putExtra("audio1", "" + this.activity.getIntent().getStringExtra("audio1")).putExtra("audio2", "" + this.activity.getIntent().getStringExtra("audio2")));
                // Closing this screen means going back from the restarted test does not return to
                // the old results.
                this.activity.finish();
            } else {
                this.activity.resetText.setClickable(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            this.activity.resetText.setClickable(true);
            Toast.makeText(this.activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStop() {
        this.activity.progressView.setVisibility(View.GONE);
    }
}
