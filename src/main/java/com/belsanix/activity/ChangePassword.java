/*
 * Lets a signed-in user change their password. A button click runs the field checks in a fixed
 * order, then posts the old and new password with the stored user id through JSONHelper. On a
 * success status it stores a salted hash of the new password in preferences and opens MainScreen.
 * The loader's onStart and onStop callbacks toggle the progress view and the clickability of the
 * button and fields through enableOrDisable, and onResume puts that state back to idle.
 */
package com.belsanix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.mikhaellopez.circularfillableloaders.CircularFillableLoaders;
import com.belsanix.R;
import com.belsanix.utils.Constants;
import com.belsanix.utils.JSONHelper;
import com.belsanix.utils.OnAsyncLoader;
import com.belsanix.utils.PrefUtils;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.HashMap;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends AppCompatActivity implements View.OnClickListener {

    public EditText currentPassword, newPassword, confirmPassword;
    public TextInputLayout currentPasswordLayout, newPasswordLayout, confirmPasswordLayout;
    public Button setPasswordButton;
    public LinearLayout rootView;
    public CircularFillableLoaders progressView;
    public String tag = getClass().getSimpleName();
    public Activity activity = ChangePassword.this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        findViewById();
    }

    /**
     * Binds every widget from the layout and registers this activity as the button's click
     * listener. onClick reads these fields, so this must run in onCreate after setContentView, or
     * the views would be null.
     */
    private void findViewById() {
        currentPassword = findViewById(R.id.et_currentPassword);
        rootView = findViewById(R.id.rootView);
        progressView = findViewById(R.id.progressView);
        newPassword = findViewById(R.id.et_newPassword);
        confirmPassword = findViewById(R.id.et_confirmPassword);
        currentPasswordLayout = findViewById(R.id.tl_currentPassword);
        newPasswordLayout = findViewById(R.id.tl_newPassword);
        confirmPasswordLayout = findViewById(R.id.tl_confirmPassword);
        setPasswordButton = findViewById(R.id.btn_setPassword);
        setPasswordButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the set-password button is handled; any other view id falls to the default branch
        // and does nothing.
        switch (v.getId()) {
            case R.id.btn_setPassword:
                // Checks run in this order: connectivity, current, new, confirm, then match. They
                // stop at the first failure, so one click shows one error, and each field that
                // passes clears its own earlier error. For example, with the current field filled
                // and the new field empty, the current error is cleared, the new-password error is
                // set, and the confirm field is left untouched.
                if (Constants.isInternetAvailable(activity)) {
                    if (currentPassword.getText().length() > 0) {
                        currentPasswordLayout.setErrorEnabled(false);
                        if (newPassword.getText().length() > 0) {
                            newPasswordLayout.setErrorEnabled(false);
                            if (confirmPassword.getText().length() > 0) {
                                confirmPasswordLayout.setErrorEnabled(false);
                                // Exact string equality is used, so "abc" and "abc " with a
                                // trailing space count as different and show the mismatch error.
                                if (newPassword.getText().toString().equals(confirmPassword.getText().toString())) {
                                    try {
                                        // A JSONException raised while starting the request is
                                        // only printed, so the user sees no message.
                                        changePasswordMethod(currentPassword.getText().toString(), newPassword.getText().toString(),
                                                confirmPassword.getText().toString(), null);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    confirmPasswordLayout.setError("Confirm password not match");
                                }
                            } else {
                                confirmPasswordLayout.setError("Enter your confirm password");
                            }
                        } else {
                            newPasswordLayout.setError("Enter your new password");
                        }
                    } else {
                        currentPasswordLayout.setError("Enter your current password");
                    }
                } else {
                    Snackbar.make(rootView, "No Internet Connection", Snackbar.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    private void changePasswordMethod(String currentPasswordString, String newPasswordString, String confirmText, String extra) throws JSONException {
        // The post body holds the stored user id, the new password and the old password under the
        // keys the endpoint reads.
        HashMap<String, String> postMap = new HashMap<>();
        postMap.put("user_id", PrefUtils.getStringPref(Constants.userIdKey, activity));
        postMap.put("password", newPasswordString);
        postMap.put("old_password", currentPasswordString);
        new JSONHelper(activity, "https://www.learning-portal.example/webservice/updatepassword", postMap, new OnAsyncLoader() {
            @Override
            public void onResult(String result) {
                Log.i(tag, "onResult: " + result);
                // A null or empty response and a reply with no status key both end in the same
                // generic failure toast.
                if (result != null && !result.isEmpty()) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result);
                        if (jsonObject.has("status")) {
                            if (jsonObject.getBoolean("status")) {
                                // Only a salted PBKDF2 hash of the new password is kept, never the password itself.
                                byte[] salt = new byte[16];
                                // Sixteen fresh random bytes give each stored hash its own salt,
                                // so setting the same password twice yields different stored
                                // strings.
                                new SecureRandom().nextBytes(salt);
                                // Uses PBKDF2 with HMAC-SHA1, 10000 iterations and a 256-bit key
                                // length, which gives a 32-byte hash. It reads the password again
                                // from the newPassword field rather than from the argument that
                                // was sent to the server.
                                byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(
                                        new PBEKeySpec(newPassword.getText().toString().toCharArray(), salt, 10000, 256)).getEncoded();
                                // Stored as the Base64 salt, a colon, then the Base64 hash, with
                                // NO_WRAP so no newlines are inserted. The 16-byte salt encodes to
                                // 24 characters and the 32-byte hash to 44, so the stored value is
                                // 69 characters long.
                                PrefUtils.putStringPref(Constants.passwordKey, Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP), activity);
                                Toast.makeText(
                                        activity, (jsonObject.has("message") &&
                                                jsonObject.getString("message") != null ? jsonObject.getString("message") :
                                                "Invalid Username or Password"), Toast.LENGTH_SHORT).show();
                                // MainScreen is started without finishing this activity, so this
                                // screen stays on the back stack.
                                Intent intent = new Intent(activity, MainScreen.class);
                                startActivity(intent);
                            } else {
                                Toast.makeText(
                                        activity, (jsonObject.has("message") &&
                                                jsonObject.getString("message") != null ? jsonObject.getString("message") :
                                                "Invalid Username or Password"), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(activity, "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | GeneralSecurityException e) {
                        e.printStackTrace();
                        Toast.makeText(activity, "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStart() {
                // While the request runs, the progress view is shown and the button and fields
                // stop responding to clicks.
                enableOrDisable(View.VISIBLE, false);
            }

            @Override
            public void onStop() {
                enableOrDisable(View.GONE, true);
            }
        });
    }

    /**
     * Takes a visibility for the progress view and one clickable flag that is applied alike to the
     * button and all three fields. Callers pass VISIBLE with false, or GONE with true.
     */
    private void enableOrDisable(int visibility, boolean clickable) {
        progressView.setVisibility(visibility);
        setPasswordButton.setClickable(clickable);
        currentPassword.setClickable(clickable);
        newPassword.setClickable(clickable);
        confirmPassword.setClickable(clickable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets to the idle state each time the activity comes to the foreground, including its
        // first appearance after onCreate.
        enableOrDisable(View.GONE, true);
    }
}
