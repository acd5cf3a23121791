/*
 * Handles the server's reply after a purchase has been recorded. On a true status it dismisses the
 * activity's progress dialog and opens the first-extract screen for the saved position. It passes
 * along the test id and audio URLs that showTestInfoDialog stored on the activity. onStart and
 * onStop show and hide the loading view.
 */
package com.belsanix.activity;

import android.content.Intent;
import android.view.View;

import com.belsanix.utils.OnAsyncLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class SampleTestPaymentLoader implements OnAsyncLoader {
    public final ListeningTestActivity activity;

    public SampleTestPaymentLoader(ListeningTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        this.activity.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResult(String output) {
        try {
            JSONObject jsonObject = new JSONObject(output);
            // Only a true status dismisses the progress dialog and opens a screen; a false or
            // missing status does neither.
            if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                this.activity.progressDialog.dismiss();
                // The saved dialog position picks the screen, e.g. 1 opens
                // Test2ExtractOneActivity. Any position other than 0, 1 or 2 dismisses the dialog
                // but opens nothing.
                int position = this.activity.position;
                if (position == 0) {
                    // Appending to an empty StringBuilder turns a null field into the text "null",
                    // the same result as the empty-string prefixes in ListeningTestActivity.
                    this.activity.activity.startActivity(new Intent(this.activity.activity, Test1ExtractOneActivity.class).putExtra("test_id", new StringBuilder().append("").append(this.activity.testId).toString()).putExtra("audio1", new StringBuilder().append("").append(this.activity.audioUrl1).toString()).putExtra("audio2", new StringBuilder().append("").append(this.activity.audioUrl2).toString()));
                } else if (position == 1) {
                    this.activity.activity.startActivity(new Intent(this.activity.activity, Test2ExtractOneActivity.class).putExtra("test_id", new StringBuilder().append("").append(this.activity.testId).toString()).putExtra("audio1", new StringBuilder().append("").append(this.activity.audioUrl1).toString()).putExtra("audio2", new StringBuilder().append("").append(this.activity.audioUrl2).toString()));
                } else if (position == 2) {
                    this.activity.activity.startActivity(new Intent(this.activity.activity, Test3ExtractOneActivity.class).putExtra("test_id", new StringBuilder().append("").append(this.activity.testId).toString()).putExtra("audio1", new StringBuilder().append("").append(this.activity.audioUrl1).toString()).putExtra("audio2", new StringBuilder().append("").append(this.activity.audioUrl2).toString()));
                }
            }
        } catch (JSONException e) {
            // An unparseable reply is only logged, and no test screen is opened.
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        this.activity.loadingView.setVisibility(View.GONE);
    }
}
