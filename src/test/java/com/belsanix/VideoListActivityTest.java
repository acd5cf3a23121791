/*
 * Tests the video list opened from the courses hub. A free video opens VideoPlayActivity, which
 * loads a stream URL from the video's Vimeo config into a WebView, and a failed fetch is shown as
 * a toast. A paid video shows a buy dialog, and nothing plays until Play Billing reports the
 * purchase through onPurchasesUpdated. After the purchase the video plays, and a fresh list shows
 * it as already paid.
 */
package com.belsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.belsanix.activity.CoursesActivity;
import com.belsanix.activity.VideoListActivity;
import com.belsanix.activity.VideoPlayActivity;
import com.belsanix.stub.SignInStandIn;

import java.util.Collections;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class VideoListActivityTest extends CoursesHub {

    @Test
    public void freeVideoPlaysThe720pStreamOfItsVimeoConfig() {
        CoursesActivity courses = courses();
        click(courses, R.id.cardMore);
        VideoListActivity list = follow(courses, VideoListActivity.class);
        tapRow(list, R.id.recyclerView, "Introduction to OET Listening");
        // Tapping the row shows the video's description on the list before the player opens.
        assertTrue(shows(list, "How the listening test is built and marked."));
        VideoPlayActivity player = follow(list, VideoPlayActivity.class);
        WebView web = player.findViewById(R.id.webView);
        // The WebView gets its URL only after the config is fetched, so the test polls for it.
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/files/video_123456789.mp4"));
    }

    @Test
    public void without720pAnotherQualityPlays_andAFailedFetchIsTold() {
        VideoListActivity list = open(VideoListActivity.class);
        tapRow(list, R.id.recyclerView, "Speaking Role-Play Basics");
        WebView web = follow(list, VideoPlayActivity.class).findViewById(R.id.webView);
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        // This video's config leads to a different file from the first video's.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/files/video_192837465.mp4"));

        // The config fetch for this id fails, and the player shows the failure as a toast.
        open(VideoPlayActivity.class, new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("VideoId", "https://vimeo.com/111111111").putExtra("video", "video"));
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Something went wrong try again later", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidVideoStaysLockedUntilBoughtThenPlaysAsPaid() throws JSONException {
        // Whether the video counts as paid depends on the signed-in user, so user "2" is signed in
        // first.
        SignInStandIn.signIn(RuntimeEnvironment.getApplication(), "2", "Sam Lee");
        VideoListActivity list = open(VideoListActivity.class);
        tapRow(list, R.id.recyclerView, "Writing a Referral Letter");
        buy();
        assertNull("Play Billing is not ready: nothing opens", shadowOf(list).getNextStartedActivity());

        // Play reports the purchase: video_payment is recorded and the video plays
        list.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(), Collections.singletonList(
                new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"video_referral\",\"acknowledged\":true}", "")));
        // Response code 0 is the billing library's OK; the purchase for product video_referral
        // makes the list open the player with the video's Vimeo link.
        assertEquals("https://vimeo.com/987654321", awaitOpen(list, VideoPlayActivity.class).getIntent().getStringExtra("VideoId"));

        // the stand-in now reports it paid: the price is gone and Buy plays it
        list = open(VideoListActivity.class);
        tapRow(list, R.id.recyclerView, "Writing a Referral Letter");
        // The £3.99 price no longer appears once the video counts as paid.
        assertFalse(shows(list, "£3.99"));
        buy();
        awaitOpen(list, VideoPlayActivity.class);
    }

    /**
     * Taps Buy in the newest dialog, which must be showing, then lets the click's callbacks run.
     */
    private static void buy() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_buy).performClick();
        waitUntil(() -> true);
    }
}
