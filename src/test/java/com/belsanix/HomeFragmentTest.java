/*
 * Clicks every card on the home fragment and checks the screen each opens, then takes the network
 * away to check the offline banner, the toast that blocks a card, and that retry recreates
 * MainScreen once the network is back.
 */
package com.belsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.belsanix.activity.CoursesActivity;
import com.belsanix.activity.DownloadMaterialActivity;
import com.belsanix.activity.ExamAndBoostersActivity;
import com.belsanix.activity.IELTS_Expert;
import com.belsanix.activity.IntroduceActivity;
import com.belsanix.activity.MainScreen;
import com.belsanix.activity.TipsActivity;
import com.belsanix.activity.WritingCollectionScreen;
import com.belsanix.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class HomeFragmentTest extends AppTest {

    private static HomeFragment home(MainScreen screen) {
        // Idles once so the fragment is attached before it is looked up.
        waitUntil(() -> true);
        return (HomeFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void eachCardOpensItsScreen() {
        MainScreen screen = open(MainScreen.class);
        View root = home(screen).getView();
        // cards and screens are parallel arrays: the card at index i must open the screen at index
        // i.
        int[] cards = {R.id.ll_cbtTips, R.id.ll_mockExam, R.id.ll_expert, R.id.ll_writing, R.id.ll_course,
                R.id.ll_introduce, R.id.cardBookList};
        Class<?>[] screens = {TipsActivity.class, CoursesActivity.class, IELTS_Expert.class,
                WritingCollectionScreen.class, ExamAndBoostersActivity.class, IntroduceActivity.class,
                DownloadMaterialActivity.class};
        for (int i = 0; i < cards.length; i++) {
            root.findViewById(cards[i]).performClick();
            // follow takes the started intent off the queue, so each pass sees only its own card's
            // intent.
            Activity next = follow(screen, screens[i].asSubclass(Activity.class));
            // Only the tips card passes "from" as "home".
            if (i == 0) assertEquals("home", next.getIntent().getStringExtra("from"));
        }
    }

    @Test
    public void offlineShowsBannerAndToastAndRetryRecreates() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be given back before retry.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the app treats the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The controller is kept because recreate replaces the activity it holds.
        ActivityController<MainScreen> controller = Robolectric.buildActivity(MainScreen.class).setup();
        MainScreen screen = controller.get();
        HomeFragment home = home(screen);
        assertEquals(View.VISIBLE, home.noInternetLayout.getVisibility());
        home.mockExamCard.performClick();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        // Offline, the card starts nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());

        shadowOf(cm).setActiveNetworkInfo(network);
        home.retryButton.performClick();
        // controller.get() returns a new instance once the retry's recreate has run.
        waitUntil(() -> controller.get() != screen);
        // In the recreated screen, with the network back, the banner is gone.
        assertEquals(View.GONE, home(controller.get()).noInternetLayout.getVisibility());
    }
}
