/*
 * Handles the reply to a reset request from Test2ExtractResultActivity: onStart and onStop show
 * and hide the activity's loader, and onResult decides what happens next. A true status opens
 * Test2ExtractOneActivity for the same test and closes this screen, while a false or missing
 * status, or a reply that fails to parse, makes the reset link clickable again.
 */
package com.belsanix.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.belsanix.utils.OnAsyncLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetTestListener implements OnAsyncLoader {

    public final Test2ExtractResultActivity activity;
    /**
     * The id of the test being reset, handed on to the next screen.
     */
    public final String strTestId;

    public ResetTestListener(Test2ExtractResultActivity activity, String strTestId) {
        this.activity = activity;
        this.strTestId = strTestId;
    }

    @Override
    public void onStart() {
        activity.progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        activity.progressView.setVisibility(View.GONE);
    }

    @Override
    public void onResult(String result) {
        try {
            JSONObject jObj = new JSONObject(result);
            // A false or missing status keeps this screen open, and reset can be tapped again.
            if (jObj.has("status") && jObj.getBoolean("status")) {
                activity.resetText.setClickable(true);
                // Both audio extras are copied from this activity's own intent; string
                // concatenation passes a missing one on as the text null.
                activity.startActivity(new Intent(activity, Test2ExtractOneActivity.class).putExtra("test_id", "" + strTestId)
                        .putExtra("audio1", "" + activity.getIntent().getStringExtra("audio1"))
                        .putExtra("audio2", "" + activity.getIntent().getStringExtra("audio2")));
                activity.finish();
            } else {
                activity.resetText.setClickable(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.resetText.setClickable(true);
            Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }
}
