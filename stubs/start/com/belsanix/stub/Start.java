/*
 * Start of the app here: Robolectric is its host. Starts the stand-in web service, signs the seed user in through the
 * sign-in stand-in, opens the launcher screen (MainScreen) and prints what its Home, Leaderboard and Profile tabs show.
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.belsanix.stub;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsanix.R;
import com.belsanix.activity.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws InterruptedException {
        System.out.println("Stand-in web service at " + WebService.startProcess());
        SignInStandIn.signIn(RuntimeEnvironment.getApplication(), "1", "Demo User");
        MainScreen screen = Robolectric.buildActivity(MainScreen.class).setup().get();
        show(screen, "Home");
        screen.bottomNavigation.setSelectedItemId(R.id.navigation_leaderboard);
        show(screen, "Leaderboard");
        screen.bottomNavigation.setSelectedItemId(R.id.navigation_profile);
        show(screen, "Profile");
    }

    private static void show(MainScreen screen, String tab) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("MainScreen, " + tab + " tab, shows:");
        print(screen.findViewById(R.id.fragment_container));
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
