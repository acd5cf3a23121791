/*
 * Walks the writing flow through the app's screens against the stub service and checks what the
 * user sees at each step. It grants storage permissions, opens the main screen and taps its
 * writing entry. It then waits for the two collection buttons and opens the first collection's
 * task list. The corrected task must show its grade, comment and feedback download. The to-do task
 * must accept an upload and switch to submitted. The countdown on the replaced row must then stop.
 */
package com.belsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belsanix.activity.MainScreen;
import com.belsanix.activity.SubWritingScreen;
import com.belsanix.activity.WritingCollectionScreen;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

public class WritingTest extends AppTest {

    /**
     * Gives the row's item view at that adapter position. RecyclerView yields null for a position
     * that is not laid out, so an unbound row fails here with a NullPointerException.
     */
    private static View row(SubWritingScreen screen, int position) {
        return screen.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Any view that is not VISIBLE, INVISIBLE included, reads as "(gone)". A visible view is cast
     * to TextView, so the id must name one.
     */
    private static String text(View row, int id) {
        View view = row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "(gone)";
    }

    @Test
    public void tasksShowByStatus_downloadIsQueued_andAnUploadIsShownAfterTheReload() throws Exception {
        // Both storage permissions are granted before any screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainScreen home = open(MainScreen.class);
        home.findViewById(R.id.ll_writing).performClick();
        WritingCollectionScreen collections = follow(home, WritingCollectionScreen.class);
        waitUntil(() -> collections.buttonsLayout.getChildCount() == 2);
        assertEquals("Referral Letters", ((TextView) collections.buttonsLayout.getChildAt(0)).getText().toString());
        collections.buttonsLayout.getChildAt(0).performClick();
        SubWritingScreen tasks = follow(collections, SubWritingScreen.class);
        // Both conditions must hold: the adapter exists, and row 1's timer already shows a
        // countdown such as "1:02:30". That proves the list is bound and the timer has started.
        waitUntil(() -> tasks.adapter != null && text(row(tasks, 1), R.id.timerText).matches("\\d+:\\d+:\\d+"));

        // Task 1 is corrected ("1"): grade, comment and feedback, no timer or upload.
        View corrected = row(tasks, 0);
        assertEquals("Referral to cardiology", text(corrected, R.id.tv_title));
        assertEquals("Mr Jones, 58, chest pain on exertion.", text(corrected, R.id.tv_preview));
        assertEquals("2025-04-03", text(corrected, R.id.tv_date));
        assertEquals("B", text(corrected, R.id.gradText));
        assertEquals("Clear purpose; cut the background detail.", text(corrected, R.id.commentText));
        assertEquals("(gone)", text(corrected, R.id.timerText));
        assertEquals(View.GONE, corrected.findViewById(R.id.btn_upload).getVisibility());
        corrected.findViewById(R.id.btn_feedBack).performClick();
        // The shadow records every DownloadManager request, so the feedback click is seen as a
        // queued request rather than a real transfer.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) tasks.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        assertTrue(shadowOf(downloads.getRequest(0)).getUri().toString().endsWith("/files/sample.pdf"));

        // Task 2 is to do ("2"): countdown and upload; after the upload it is submitted ("0").
        View toDo = row(tasks, 1);
        assertEquals("(gone)", text(toDo, R.id.gradText));
        // This TextView is kept from before the upload because the reload binds fresh rows, and
        // row(tasks, 1) then returns a different view.
        TextView replacedTimer = toDo.findViewById(R.id.timerText);
        IntroduceActivityTest.pickNewFile(toDo.findViewById(R.id.btn_upload)::performClick, "answer.docx");
        waitUntil(() -> "Writing uploaded".equals(ShadowToast.getTextOfLatestToast())
                && tasks.writingList.get(1).getStatus().equals("0"));
        // The stub stores the upload under writing_<user>_<task> plus the picked file's extension,
        // so "answer.docx" for user 1 and task 2 ends up as writing_1_2.docx.
        assertTrue(tasks.writingList.get(1).getFile_name().endsWith("/files/writing_1_2.docx"));
        assertEquals(View.GONE, row(tasks, 1).findViewById(R.id.btn_upload).getVisibility());

        // The reload replaced the rows: the old row's countdown no longer ticks.
        String stopped = replacedTimer.getText().toString();
        // The main looper advances three seconds. A countdown still scheduled on the old view
        // would have changed its text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(stopped, replacedTimer.getText().toString());
    }
}
