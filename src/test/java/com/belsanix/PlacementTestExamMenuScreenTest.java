/*
 * Tests the placement-test menu opened from the exam-and-boosters hub, using the hub() and tap()
 * helpers of MockExamMenuScreenTest. A tap on a row leads one of three ways. A paid test starts
 * ExamScreen with its title, time and a placement flag. A priced test not yet bought opens a buy
 * dialog and stays locked, and a finished test opens its result.
 */
package com.belsanix;

import static com.belsanix.MockExamMenuScreenTest.hub;
import static com.belsanix.MockExamMenuScreenTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.belsanix.activity.ExamAndBoostersActivity;
import com.belsanix.activity.ExamScreen;
import com.belsanix.activity.PlacementTestExamMenuScreen;
import com.belsanix.activity.ResultScreen;
import com.belsanix.activity.WebViewScreen;
import com.belsanix.utils.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class PlacementTestExamMenuScreenTest extends AppTest {

    /**
     * Opens the hub, taps the placement-test card and returns the menu screen that the tap
     * started.
     */
    private static PlacementTestExamMenuScreen placementTests() {
        ExamAndBoostersActivity hub = hub();
        hub.placementTestCard.performClick();
        return follow(hub, PlacementTestExamMenuScreen.class);
    }

    @Test
    public void paidTestOpensTheExam() {
        PlacementTestExamMenuScreen menu = placementTests();
        tap(menu.recyclerView, "Placement Test B");
        Intent exam = started(menu);
        // The started intent carries the test's title, a time value of 20 and isFromPlacement set
        // to true.
        assertEquals(ExamScreen.class.getName(), exam.getComponent().getClassName());
        assertEquals("Placement Test B", exam.getStringExtra(Constants.testTitle));
        assertEquals(20, exam.getIntExtra(Constants.testTime, 0));
        assertTrue(exam.getBooleanExtra("isFromPlacement", false));
    }

    /**
     * A priced test not bought shows its lock; a tap opens the buy dialog, whose Buy leaves it locked (no SKU details
     * without Play) and whose links open the Terms and Privacy pages.
     */
    @Test
    public void unpaidTestOpensTheBuyDialogAndStaysLocked() {
        // tap() returns the tapped row, so its lock icon can be checked both before and after Buy.
        PlacementTestExamMenuScreen menu = placementTests();
        View row = tap(menu.recyclerView, "Placement Test Plus");
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgLock).getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shows(dialog.getWindow().getDecorView(), "£4.99"));
        dialog.findViewById(R.id.btn_buy).performClick();
        assertFalse(dialog.isShowing());
        // Buy closes the dialog but starts nothing and leaves the lock showing.
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgLock).getVisibility());

        String[] links = {Constants.termsAndConditions, Constants.privacyPolicy};
        int[] views = {R.id.tv_termAndCondition, R.id.tv_privacyPolicy};
        // Each pass taps the row again to get a fresh buy dialog and taps one link; index 0 must
        // open Terms and Conditions and index 1 Privacy Policy, checked by the bar title and the
        // loaded URL.
        for (int i = 0; i < 2; i++) {
            row.performClick();
            ShadowAlertDialog.getLatestAlertDialog().findViewById(views[i]).performClick();
            WebViewScreen page = follow(menu, WebViewScreen.class);
            assertEquals(i == 0 ? "Terms and Conditions" : "Privacy Policy", page.getSupportActionBar().getTitle());
            assertEquals(links[i], shadowOf(page.webView).getLastLoadedUrl());
        }
    }

    @Test
    public void finishedTestOpensItsResult() {
        PlacementTestExamMenuScreen menu = placementTests();
        tap(menu.recyclerView, "Placement Test A");
        ResultScreen result = follow(menu, ResultScreen.class);
        // The result screen loads asynchronously; the score 1/2 and the level Intermediate come
        // from the stored result.
        waitUntil(() -> shows(result, "1/2"));
        assertTrue(shows(result, "Intermediate"));
    }
}
