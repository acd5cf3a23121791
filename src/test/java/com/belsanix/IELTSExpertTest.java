/*
 * Opens the expert tips from the home card and checks each list row's two text views, with a
 * closed tip marked "Closed" after its date.
 */
package com.belsanix;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.belsanix.activity.IELTS_Expert;
import com.belsanix.activity.MainScreen;

import org.junit.Test;

public class IELTSExpertTest extends AppTest {

    @Test
    public void expertCardListsTheExpertTipsWithClosedOnesMarked() {
        MainScreen home = open(MainScreen.class);
        home.findViewById(R.id.ll_expert).performClick();
        IELTS_Expert expert = follow(home, IELTS_Expert.class);
        // The adapter is set only when the service's reply arrives.
        waitUntil(() -> expert.listView.getAdapter() != null);
        ListAdapter rows = expert.listView.getAdapter();
        assertEquals(2, rows.getCount());
        assertEquals("Timing in Part A\nWrite key words only; complete them after the audio.\n2025-04-10",
                row(rows, 0));
        assertEquals("Letter length\nAim for 180-200 words in the body of the letter.\n2025-03-22\nClosed",
                row(rows, 1));
    }

    private static String row(ListAdapter rows, int i) {
        // A null convertView and parent make the adapter build a fresh row.
        View v = rows.getView(i, null, null);
        // text1 comes first, then text2, each joined by a newline, so the expected strings above
        // follow that order.
        return ((TextView) v.findViewById(android.R.id.text1)).getText() + "\n"
                + ((TextView) v.findViewById(android.R.id.text2)).getText();
    }
}
