/*
 * Tests MainScreen's Profile tab. The user's details load into the fragment, edits to phone and
 * language are saved and come back on reload, and a photo picked from the gallery is shown and
 * shown again after reload. profile() reopens the tab to get a freshly loaded fragment.
 * DecodingThread replaces MediaStore's bitmap decoding for one test, which checks that the decode
 * ran off the main thread.
 */
package com.belsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.belsanix.activity.MainScreen;
import com.belsanix.fragment.ProfileFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

public class ProfileFragmentTest extends AppTest {

    /** Decodes a picked image as an 8x6 bitmap and notes the thread that decoded it. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingThread {
        /**
         * Set by getBitmap and read by the test after the image is shown; it is static because the
         * test holds no shadow instance.
         */
        static Thread thread;

        /**
         * The 8 by 6 bitmap is what lets the test recognise this decode, by its width of 8.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) {
            thread = Thread.currentThread();
            return Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        }
    }

    /** Opens MainScreen's Profile tab and waits until getuser has filled it. */
    private static ProfileFragment profile(MainScreen screen) {
        // Selecting home first makes the profile selection a change, so each call puts a new
        // ProfileFragment in the container, and that fragment loads the user again.
        screen.bottomNavigation.setSelectedItemId(R.id.navigation_home);
        screen.bottomNavigation.setSelectedItemId(R.id.navigation_profile);
        waitUntil(() -> true);
        ProfileFragment profile = (ProfileFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        // Loading counts as done once the user name is filled and the progress view is gone.
        waitUntil(() -> profile.userNameInput.length() > 0 && profile.progressView.getVisibility() == View.GONE);
        return profile;
    }

    private static Bitmap shown(ProfileFragment profile) {
        Drawable image = profile.profileImage.getDrawable();
        // Null when no drawable, or a drawable that is not a bitmap, is shown.
        return image instanceof BitmapDrawable ? ((BitmapDrawable) image).getBitmap() : null;
    }

    @Test
    public void editsAndLanguagePickAreSavedAndReloaded() {
        MainScreen screen = open(MainScreen.class);
        ProfileFragment profile = profile(screen);
        assertEquals("demo@example.com", profile.userNameInput.getText().toString());
        assertEquals("Demo User", profile.fullNameInput.getText().toString());
        // Each new value is whichever of two values the profile does not already hold, so the save
        // changes something on every run.
        String phone = profile.mobileNumberInput.getText().toString().equals("07700900999") ? "07700900888" : "07700900999";
        String language = profile.languageText.getText().toString().equals("Hindi") ? "French" : "Hindi";

        profile.languageText.performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(3, list.getAdapter().getCount());
        // In the three-item list Hindi is at index 2 and French at index 1, and the next assertion
        // checks this before the click.
        int pick = language.equals("Hindi") ? 2 : 1;
        assertEquals(language, list.getAdapter().getItem(pick).toString());
        list.performItemClick(null, pick, pick);
        assertEquals(language, profile.languageText.getText().toString());

        profile.mobileNumberInput.setText(phone);
        // Update sends the edits, and its progress view hides when the save is done.
        profile.updateButton.performClick();
        waitUntil(() -> profile.progressView.getVisibility() == View.GONE);

        // A freshly loaded fragment shows what the server stored.
        ProfileFragment reloaded = profile(screen);
        assertEquals(phone, reloaded.mobileNumberInput.getText().toString());
        assertEquals(language, reloaded.languageText.getText().toString());
    }

    @Test
    public void pickedPhotoIsUploadedShownAndReloaded() throws Exception {
        MainScreen screen = open(MainScreen.class);
        ProfileFragment profile = profile(screen);
        profile.imageCard.performClick();
        Intent gallery = started(screen);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The pick intent asks for images from MediaStore's internal content URI.
        assertEquals(MediaStore.Images.Media.INTERNAL_CONTENT_URI, gallery.getData());
        Uri picked = Uri.parse("content://media/external/images/media/42");
        // The test decodes the same URI itself to learn the size that the fragment should show.
        Bitmap photo = MediaStore.Images.Media.getBitmap(screen.getContentResolver(), picked);
        // RESULT_OK with the picked URI is handed straight back, as a gallery would return a
        // choice.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        waitUntil(() -> shown(profile).getWidth() == photo.getWidth());

        // After reload a bitmap of the same size must appear, so the photo is shown again from the
        // saved profile and not only from the pick.
        ProfileFragment reloaded = profile(screen);
        waitUntil(() -> shown(reloaded).getWidth() == photo.getWidth());
        assertEquals(photo.getHeight(), shown(reloaded).getHeight());
    }

    @Test
    @Config(shadows = DecodingThread.class)
    public void pickedPhotoIsDecodedOffTheMainThread() {
        MainScreen screen = open(MainScreen.class);
        ProfileFragment profile = profile(screen);
        profile.imageCard.performClick();
        // The pick result is handed back at once with a different URI, which DecodingThread
        // decodes as 8 by 6.
        shadowOf(screen).receiveResult(started(screen), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        waitUntil(() -> shown(profile) != null && shown(profile).getWidth() == 8);
        // The decode must have run on a thread other than the main looper's.
        assertNotEquals(Looper.getMainLooper().getThread(), DecodingThread.thread);
    }
}
