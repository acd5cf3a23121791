/*
 * Checks MainScreen's bottom navigation: the screen opens on HomeFragment, and selecting each tab
 * in turn puts the matching fragment in fragment_container, ending back on home. shown calls
 * waitUntil with a condition that is already true, then returns whichever fragment fills the
 * container.
 */
package com.belsanix;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.belsanix.activity.MainScreen;
import com.belsanix.fragment.HomeFragment;
import com.belsanix.fragment.LeaderBoardFragment;
import com.belsanix.fragment.ProfileFragment;
import com.belsanix.fragment.ReferFragment;
import com.belsanix.fragment.SettingFragment;

import org.junit.Test;

public class MainScreenTest extends AppTest {

    private static Fragment shown(MainScreen screen) {
        waitUntil(() -> true);
        return screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void opensOnHomeAndEachTabShowsItsFragment() {
        MainScreen screen = open(MainScreen.class);
        assertTrue(shown(screen) instanceof HomeFragment);
        int[] tabs = {R.id.navigation_leaderboard, R.id.navigation_refer, R.id.navigation_profile,
                R.id.navigation_setting, R.id.navigation_home};
        Class<?>[] fragments = {LeaderBoardFragment.class, ReferFragment.class, ProfileFragment.class,
                SettingFragment.class, HomeFragment.class};
        // tabs and fragments are parallel arrays, so index i of one matches index i of the other.
        for (int i = 0; i < tabs.length; i++) {
            screen.bottomNavigation.setSelectedItemId(tabs[i]);
            assertTrue(fragments[i].isInstance(shown(screen)));
        }
    }
}
