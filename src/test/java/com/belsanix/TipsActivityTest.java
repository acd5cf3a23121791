/*
 * Checks the CBT tips card on the home screen: it opens TipsActivity listing two tips, and tapping
 * a tip's card shows a dialog with its full note.
 */
package com.belsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.belsanix.activity.MainScreen;
import com.belsanix.activity.TipsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TipsActivityTest extends AppTest {

    @Test
    public void cbtTipsCardListsHomeTipsAndATapShowsTheNote() {
        MainScreen home = open(MainScreen.class);
        home.findViewById(R.id.ll_cbtTips).performClick();
        TipsActivity tips = follow(home, TipsActivity.class);
        // The adapter is set only after the tips have loaded, so the test waits for it before
        // counting rows.
        waitUntil(() -> tips.examTipsAdapter != null);
        assertEquals(2, tips.examTipsAdapter.getItemCount());
        assertTrue(shows(tips, "Read the question first"));
        assertTrue(shows(tips, "Spelling counts"));
        // Position 1 is the second tip; its card opens the note dialog checked below.
        tips.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cardView).performClick();
        Dialog note = ShadowDialog.getLatestDialog();
        assertTrue(note.isShowing());
        assertTrue(shows(note.getWindow().getDecorView(), "Check the spelling of every medical term you write."));
    }
}
