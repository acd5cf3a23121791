/*
 * Handles the reply to the booking submission that is sent after a successful payment. On a true
 * status it stores the returned order_id in the activity and, when a connection is available,
 * calls verifyPayment. Otherwise it shows the server's message, and a parse failure shows a
 * generic toast.
 */
package com.belsanix.activity;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.belsanix.utils.Constants;
import com.belsanix.utils.OnAsyncLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseSubmitLoader implements OnAsyncLoader {
    public final PersonCoursesActivity activity;

    public CourseSubmitLoader(PersonCoursesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                Log.v("XX", "order_id: " + jsonObject.getString("order_id"));
                // orderId must be set before verifyPayment runs, because verifyPayment sends it as
                // order_id.
                this.activity.orderId = "" + jsonObject.getString("order_id");
                if (Constants.isInternetAvailable(this.activity)) {
                    this.activity.verifyPayment();
                } else {
                    Toast.makeText(this.activity, "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            } else {
                // A false status must carry a message key. Without it, getString throws and the
                // catch shows the generic toast instead.
                Toast.makeText(this.activity, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this.activity, "Something went wrong try again later", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStart() {
        this.activity.loaderView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        this.activity.loaderView.setVisibility(View.GONE);
    }
}
