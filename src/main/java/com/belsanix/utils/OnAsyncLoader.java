package com.belsanix.utils;

import org.json.JSONException;

/**
 * Callbacks of one JSONHelper request, all on the main thread: onStart() when it begins, onResult() with the
 * response body ("" on failure), then onStop().
 */
public interface OnAsyncLoader {
    void onStart();

    void onResult(String result) throws JSONException;

    void onStop();
}
