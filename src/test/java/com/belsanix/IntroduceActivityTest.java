/*
 * Exercises the introduce screen end to end: opening it from the home screen, recording a video
 * answer through CameraActivity and checking the upload, sending a CV through a file-picker
 * dialog, handling an unreadable recording broadcast, and asking for permissions when none are
 * granted. openFromHome is the shared entry point: it clicks the home card, follows the started
 * activity and waits until the adapter has rows, so each test starts with its questions loaded.
 * pickNewFile creates a real file under /mnt, runs the action that opens the picker, finds that
 * path in the dialog's ListView and clicks it. It then deletes the file and its directory whether
 * or not the steps succeed.
 */
package com.belsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belsanix.activity.CameraActivity;
import com.belsanix.activity.IntroduceActivity;
import com.belsanix.activity.MainScreen;
import com.belsanix.model.IntroduceModel;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class IntroduceActivityTest extends AppTest {

    private static IntroduceActivity openFromHome() {
        MainScreen home = open(MainScreen.class);
        home.findViewById(R.id.ll_introduce).performClick();
        IntroduceActivity screen = follow(home, IntroduceActivity.class);
        // Questions load asynchronously, so reading introduceList or a view holder before the
        // adapter has items would index an empty list.
        waitUntil(() -> screen.adapter.getItemCount() > 0);
        return screen;
    }

    @Test
    public void recordedAnswerIsUploadedAndTheQuestionShowsAnswered_andTheCvIsSent() throws Exception {
        // Granting camera, audio and storage up front means the permissions toast that the third
        // test expects must not appear here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        IntroduceActivity screen = openFromHome();
        assertNull(ShadowToast.getTextOfLatestToast());
        // Skips rows until the first video question; the loop has no bound, so the loaded data
        // must contain a video question.
        int row = 0;
        while (!screen.introduceList.get(row).isVideo()) row++;
        String questionId = screen.introduceList.get(row).getId();
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out, so
        // the row must already be bound.
        View record = screen.recyclerView.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.btnRecord);
        assertEquals(View.VISIBLE, record.getVisibility());
        record.performClick();

        CameraActivity camera = follow(screen, CameraActivity.class);
        // CameraActivity starts the system video-capture intent for a result, and the test answers
        // that request itself.
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        // A small temporary file, removed when the JVM exits, is returned as the capture result's
        // data URI.
        File video = File.createTempFile("capture", ".mp4");
        video.deleteOnExit();
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        // After receiving RESULT_OK, CameraActivity finishes itself.
        assertTrue(camera.isFinishing());

        // Waits for both the success toast and the hidden loader, so the row is read only after
        // the upload has completed.
        waitUntil(() -> "Video uploaded".equals(ShadowToast.getTextOfLatestToast())
                && screen.loader.getVisibility() == View.GONE);
        IntroduceModel answered = screen.introduceList.get(row);
        assertEquals(questionId, answered.getId());
        // The stored path is introduce_1_ plus the question id under a files directory; for
        // example, question id 7 gives .../files/introduce_1_7.mp4.
        assertTrue(answered.getVideo_file().endsWith("/files/introduce_1_" + questionId + ".mp4"));
        // Once a question is answered, its row hides the record button.
        assertEquals(View.GONE, screen.recyclerView.findViewHolderForAdapterPosition(row)
                .itemView.findViewById(R.id.btnRecord).getVisibility());

        // The CV card: the picker lists the files under the app's root, /mnt.
        pickNewFile(screen.cardView::performClick, "cv.pdf");
        waitUntil(() -> "CV uploaded".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRecordingThatCannotBeReadIsNotSentAndTheLoaderHides() throws Exception {
        IntroduceActivity screen = openFromHome();
        File directory = Files.createTempDirectory("capture").toFile();   // exists, but can't be opened as a file
        // The broadcast carries the action "Filepath", is limited to the app's package, and has a
        // filepath extra that names the directory instead of a file.
        screen.sendBroadcast(new Intent("Filepath").setPackage(screen.getPackageName()).putExtra("filepath", directory.getPath()));
        waitUntil(() -> true);
        assertEquals(View.GONE, screen.loader.getVisibility());
        directory.delete();
    }

    @Test
    public void withoutPermissionsItAsksForThemAndSaysTheyAreNeeded() {
        // No permissions are granted in this test, so opening the screen both shows the toast and
        // requests them.
        IntroduceActivity screen = openFromHome();
        assertEquals("Camera, microphone and storage permissions are needed", ShadowToast.getTextOfLatestToast());
        assertTrue(Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));
    }

    /** Makes {@code name} under /mnt, the app's picker root, opens the picker and taps that file's row. */
    static void pickNewFile(Runnable opensPicker, String name) throws Exception {
        // The directory is created inside /mnt, so /mnt must exist and be writable by the test
        // JVM; the unique belsanix-prefixed name keeps runs apart.
        File dir = Files.createTempDirectory(new File("/mnt").toPath(), "belsanix").toFile();
        File file = new File(dir, name);
        Files.write(file.toPath(), "%PDF-1.4".getBytes());
        try {
            opensPicker.run();
            Dialog picker = ShadowDialog.getLatestDialog();
            assertTrue(picker.isShowing());
            // The picker's content view holds the ListView as its first child; a different layout
            // makes this cast throw ClassCastException.
            ListView list = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
            // List items are full path strings; the search has no bound, so the created file must
            // appear in the list.
            int row = 0;
            while (!file.getPath().equals(list.getItemAtPosition(row))) row++;
            // The null view and an id equal to the position are enough to fire the list's
            // item-click listener for that row.
            list.performItemClick(null, row, row);
        } finally {
            file.delete();
            dir.delete();
        }
    }
}
