/*
 * Checks that the Refer tab's share button sends the invite text as plain text through a chooser.
 */
package com.belsanix;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.belsanix.activity.MainScreen;

import org.junit.Test;

public class ReferFragmentTest extends AppTest {

    @Test
    public void shareSendsTheInviteThroughAChooser() {
        MainScreen screen = open(MainScreen.class);
        screen.bottomNavigation.setSelectedItemId(R.id.navigation_refer);
        waitUntil(() -> true);
        screen.findViewById(R.id.btnShare).performClick();
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT, and that intent carries the
        // invite string as its text.
        Intent chooser = started(screen);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(screen.getString(R.string.txt_invite), send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
