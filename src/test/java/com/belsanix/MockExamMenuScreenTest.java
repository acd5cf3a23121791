/*
 * Reaches the mock exam menu from home through ExamAndBoostersActivity and checks three rows. The
 * free exam opens ExamScreen with a timer and play/pause, the priced exam stays locked while
 * billing is not ready, and the finished exam opens its result. hub and tap are package-level
 * helpers that MaterialActivityTest also uses. Before each test, every media source is set to one
 * hour long.
 */
package com.belsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.View.MeasureSpec;

import androidx.recyclerview.widget.RecyclerView;

import com.belsanix.activity.ExamAndBoostersActivity;
import com.belsanix.activity.ExamScreen;
import com.belsanix.activity.MainScreen;
import com.belsanix.activity.MockExamMenuScreen;
import com.belsanix.activity.ResultScreen;
import com.belsanix.fragment.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

public class MockExamMenuScreenTest extends AppTest {

    @Before
    public void media() {
        // 3,600,000 ms is one hour of audio, with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
    }

    /** Home -> ll_course -> ExamAndBoostersActivity. */
    static ExamAndBoostersActivity hub() {
        MainScreen main = open(MainScreen.class);
        // courseCard is clicked on the fragment found in the container, and the cast requires that
        // fragment to be HomeFragment.
        waitUntil(() -> true);
        ((HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).courseCard.performClick();
        return follow(main, ExamAndBoostersActivity.class);
    }

    /** Waits until the list shows a row titled {@code title}, taps it and returns it. */
    static View tap(RecyclerView list, String title) {
        View[] row = {null};
        waitUntil(() -> {
            // Rows load asynchronously, so each attempt re-measures the list at 4000 px tall to
            // lay out enough rows before searching for the title.
            list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            // When several rows show the title, the last one found is kept.
            for (int i = 0; i < list.getChildCount(); i++)
                if (shows(list.getChildAt(i), title)) row[0] = list.getChildAt(i);
            return row[0] != null;
        });
        row[0].performClick();
        return row[0];
    }

    private static MockExamMenuScreen mockExams() {
        ExamAndBoostersActivity hub = hub();
        hub.mockExamsCard.performClick();
        return follow(hub, MockExamMenuScreen.class);
    }

    @Test
    public void freeMockExamOpensExamScreenWithItsTimeAndAudio() {
        MockExamMenuScreen menu = mockExams();
        tap(menu.recyclerView, "OET Mock Exam 1");
        ExamScreen exam = follow(menu, ExamScreen.class);
        waitUntil(() -> true);
        assertEquals("OET Mock Exam 1", exam.getSupportActionBar().getTitle());
        // The timer starts at 40:00 and may already have ticked a few seconds, so 39:5x also
        // matches.
        assertTrue(exam.timerText.getText().toString().matches("40:00|39:5\\d"));
        // The icon alternates: after the first tap it shows play, and after the second it shows
        // pause.
        exam.playButton.performClick();
        assertEquals(android.R.drawable.ic_media_play, shadowOf(exam.playButton.getDrawable()).getCreatedFromResId());
        exam.playButton.performClick();
        assertEquals(android.R.drawable.ic_media_pause, shadowOf(exam.playButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pricedMockExamNotOwnedStaysLocked() {
        MockExamMenuScreen menu = mockExams();
        View row = tap(menu.recyclerView, "OET Mock Exam 2");
        waitUntil(() -> true);
        assertTrue(shows(row, "£9.99"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgLock).getVisibility());
        // With billing not ready, tapping the locked row shows no dialog and starts no activity.
        assertFalse(menu.billingReady);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void finishedMockExamOpensItsResult() {
        MockExamMenuScreen menu = mockExams();
        tap(menu.recyclerView, "OET Mock Exam 3");
        ResultScreen result = follow(menu, ResultScreen.class);
        // Waits for the result to load and show 2/2, then checks the level Advanced.
        waitUntil(() -> shows(result, "2/2"));
        assertTrue(shows(result, "Advanced"));
    }
}
