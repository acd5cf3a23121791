/*
 * Handles the response to the sample-test list request. It turns each entry of the "result" array
 * into a ListeningPartModel, appends it to the activity's shared list, and then rebuilds the list
 * adapter. onStart shows the activity's loading view and onStop hides it.
 */
package com.belsanix.activity;

import android.view.View;

import com.belsanix.model.ListeningPartModel;
import com.belsanix.utils.OnAsyncLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SampleTestListLoader implements OnAsyncLoader {
    public final ListeningTestActivity activity;

    public SampleTestListLoader(ListeningTestActivity activity) {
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
            // Entries are read only when status is true and a result array is present. Otherwise
            // nothing is added, but the adapter is still rebuilt below.
            if (jsonObject.has("status") && jsonObject.getBoolean("status") && jsonObject.has("result")) {
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    ListeningPartModel model = new ListeningPartModel();
                    // Each field is copied only when its key exists, so a missing key leaves the
                    // model's default value.
                    if (object.has("id")) {
                        model.setId(object.getString("id"));
                    }
                    if (object.has("payment")) {
                        // org.json getBoolean accepts a boolean or the strings "true" and "false".
                        // Any other value throws JSONException and stops the loop.
                        model.setPayment(object.getBoolean("payment"));
                    }
                    if (object.has("test_name")) {
                        model.setTest_name(object.getString("test_name"));
                    }
                    if (object.has("price")) {
                        model.setPrice(object.getString("price"));
                    }
                    if (object.has("product_id")) {
                        model.setProduct_id(object.getString("product_id"));
                    }
                    if (object.has("audio_id_1")) {
                        model.setAudio_id_1(object.getString("audio_id_1"));
                    }
                    if (object.has("audio_id_2")) {
                        model.setAudio_id_2(object.getString("audio_id_2"));
                    }
                    if (object.has("audio_url_1")) {
                        model.setAudio_url_1(object.getString("audio_url_1"));
                    }
                    if (object.has("audio_url_2")) {
                        model.setAudio_url_2(object.getString("audio_url_2"));
                    }
                    if (object.has("video_url_1")) {
                        model.setVideo_url_1(object.getString("video_url_1"));
                    }
                    if (object.has("video_url_2")) {
                        model.setVideo_url_2(object.getString("video_url_2"));
                    }
                    if (object.has("is_already_set")) {
                        model.setIs_already_set(object.getBoolean("is_already_set"));
                    }
                    // Appends to the activity's live list, not to a copy, so each model appears
                    // once the adapter is rebuilt.
                    ListeningTestActivity.getPartModels(this.activity).add(model);
                }
            }
        } catch (JSONException e) {
            // On a parse failure, models added before the bad entry stay in the list.
            e.printStackTrace();
        }
        // Outside the try, so the list is redrawn after a false status or a parse error too.
        ListeningTestActivity.refreshAdapter(this.activity);
    }

    @Override
    public void onStop() {
        this.activity.loadingView.setVisibility(View.GONE);
    }
}
