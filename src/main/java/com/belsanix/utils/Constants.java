/*
 * Gathers shared static values: preference keys, intent extra names, two web links and PayPal
 * settings. It adds two helpers, one that tells whether a network is connected and one that hides
 * the soft keyboard. The fields are public static and not final, so any code can reassign them
 * while the app runs.
 */
package com.belsanix.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.paypal.android.sdk.payments.PayPalConfiguration;

/** Preference keys, intent extra names, fixed URLs and small helpers shared by the screens. */
public class Constants {
    public static String userIdKey = "user_id";
    public static String passwordKey = "password";
    public static String quizId = "quiz_id";
    public static String testTitle = "test_title";
    public static String testTime = "test_time";
    public static String audioLink = "audio_link";
    public static String termsAndConditions = "https://www.example.com/legal";
    public static String privacyPolicy = "https://www.example.com/privacy";
    /**
     * ENVIRONMENT_NO_NETWORK is the PayPal SDK mode that runs without contacting PayPal servers.
     */
    public static String CONFIG_ENVIRONMENT = PayPalConfiguration.ENVIRONMENT_NO_NETWORK;
    public static String CONFIG_CLIENT_ID = "";

    public static boolean isInternetAvailable(Context context) {
        // Returns false rather than throwing for a null context; a missing service or active
        // network also yields false below.
        if (context == null) return false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected; this does not show
        // that any server is reachable.
        return info != null && info.isConnected();
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // Without a focused view there is no window token to target, so nothing is done.
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 hides the keyboard whether it was shown implicitly or explicitly.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
