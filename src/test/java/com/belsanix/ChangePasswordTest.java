/*
 * Drives the change-password screen through its field checks and through round trips to the web
 * service, reading field errors from the TextInputLayouts and outcomes from toasts. submit fills
 * all three fields, clears toasts, clicks and waits for progressView to be GONE, so each check
 * sees the screen after any request has answered. The second test changes the signed-in user's
 * stored password and, in a finally block, changes it back, so later tests find the password they
 * expect.
 */
package com.belsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.belsanix.activity.ChangePassword;
import com.belsanix.activity.MainScreen;
import com.belsanix.utils.Constants;
import com.belsanix.utils.PrefUtils;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ChangePasswordTest extends AppTest {

    /** Fills the three fields, taps Set Password and waits for the answer when one is requested. */
    private static void submit(ChangePassword screen, String current, String next, String confirm) {
        // All three fields are set on every call, so values from an earlier submit never carry
        // over into the next check.
        screen.currentPassword.setText(current);
        screen.newPassword.setText(next);
        screen.confirmPassword.setText(confirm);
        // Resetting first means any toast seen afterwards was caused by this click.
        ShadowToast.reset();
        screen.setPasswordButton.performClick();
        // When validation stops the click and no request is made, this returns on its first check
        // if progressView is already GONE.
        waitUntil(() -> screen.progressView.getVisibility() == View.GONE);
    }

    private static String error(TextInputLayout layout) {
        // getError gives a CharSequence or null; null is kept as null so assertNull can tell a
        // cleared error from a shown one.
        return layout.getError() == null ? null : layout.getError().toString();
    }

    @Test
    public void emptyOrMismatchedFieldsShowTheirErrors() {
        ChangePassword screen = open(ChangePassword.class);
        // Fields are checked in order (current, new, confirm), so each submit fills one more field
        // and the next error in the chain appears.
        submit(screen, "", "", "");
        assertEquals("Enter your current password", error(screen.currentPasswordLayout));
        submit(screen, "secret", "", "");
        // The current-password error from the previous click is cleared, so errors are reset on
        // each click rather than piling up.
        assertNull(error(screen.currentPasswordLayout));
        assertEquals("Enter your new password", error(screen.newPasswordLayout));
        submit(screen, "secret", "fresh1", "");
        assertEquals("Enter your confirm password", error(screen.confirmPasswordLayout));
        submit(screen, "secret", "fresh1", "fresh2");
        assertEquals("Confirm password not match", error(screen.confirmPasswordLayout));
        // No toast after the mismatched submit shows the mismatch stops the click before any reply
        // from the service.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void oldPasswordIsCheckedThenTheNewOneReplacesIt() {
        MainScreen main = open(MainScreen.class);
        // The screen is reached from the settings tab as a user would; waitUntil(() -> true) idles
        // the main looper once so the tab's view exists before findViewById.
        main.bottomNavigation.setSelectedItemId(R.id.navigation_setting);
        waitUntil(() -> true);
        main.findViewById(R.id.txtChangePassword).performClick();
        ChangePassword screen = follow(main, ChangePassword.class);

        submit(screen, "not-it", "fresh1", "fresh1");
        // The service answers on another thread, so the toast only appears after the looper has
        // run its reply.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Old password is incorrect", ShadowToast.getTextOfLatestToast());
        // A wrong old password keeps the user here: nothing is started.
        assertNull(shadowOf(screen).getNextStartedActivity());

        // The finally block restores the original password even when an assertion fails, so the
        // service keeps the state the other tests sign in with.
        try {
            submit(screen, "secret", "fresh1", "fresh1");
            waitUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
            String stored = PrefUtils.getStringPref(Constants.passwordKey, screen);
            // The stored value must be two Base64-alphabet parts joined by a colon and must not
            // contain the new password as typed.
            assertTrue(stored.matches("[A-Za-z0-9+/=]+:[A-Za-z0-9+/=]+") && !stored.contains("fresh1"));
            // On success the screen starts MainScreen; follow asserts that.
            follow(screen, MainScreen.class);
            // The original password no longer passes: the service now checks against the new one.
            submit(screen, "secret", "other", "other");
            waitUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals("Old password is incorrect", ShadowToast.getTextOfLatestToast());
        } finally {
            submit(screen, "fresh1", "secret", "secret");
            waitUntil(() -> ShadowToast.getLatestToast() != null);
        }
        // Checked after the finally block so the restore itself is verified when the main part
        // passed.
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
    }
}
