/*
 * Hosts a bottom navigation bar and shows one fragment in the container for the chosen tab,
 * starting on the home tab. Every selection creates a new fragment instance and replaces whatever
 * is in the container. No transaction is added to the back stack, so currentFragment always holds
 * the fragment created most recently.
 */
package com.belsanix.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.belsanix.R;
import com.belsanix.fragment.HomeFragment;
import com.belsanix.fragment.LeaderBoardFragment;
import com.belsanix.fragment.ProfileFragment;
import com.belsanix.fragment.ReferFragment;
import com.belsanix.fragment.SettingFragment;

public class MainScreen extends AppCompatActivity {
    public BottomNavigationView bottomNavigation;
    public Fragment currentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        bottomNavigation = findViewById(R.id.navigation);
        // The listener is attached before the first fragment loads, so taps on any tab are handled
        // from the start.
        bottomNavigation
                .setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        currentFragment = new HomeFragment();
        loadFragment(currentFragment);
    }

    /**
     * load fragment into container
     */
    private void loadFragment(Fragment fragment) {
        // Uses replace without addToBackStack, so switching tabs leaves no history and Back never
        // returns to an earlier tab.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish is called after the default back handling, so Back closes this screen.
        finish();
    }

    /**
     * handle bottom menu click here it select menu and attach select fragment
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            // Each of the five known items returns true, which marks it as selected in the bar.
            // Any other id returns false, leaving both the selection and the container unchanged.
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    currentFragment = new HomeFragment();
                    loadFragment(currentFragment);
                    return true;
                case R.id.navigation_leaderboard:
                    currentFragment = new LeaderBoardFragment();
                    loadFragment(currentFragment);
                    return true;
                case R.id.navigation_refer:
                    currentFragment = new ReferFragment();
                    loadFragment(currentFragment);
                    return true;
                case R.id.navigation_profile:
                    currentFragment = new ProfileFragment();
                    loadFragment(currentFragment);
                    return true;
                case R.id.navigation_setting:
                    currentFragment = new SettingFragment();
                    loadFragment(currentFragment);
                    return true;
            }
            return false;
        }
    };
}
