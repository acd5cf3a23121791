/*
 * Records two parts of answers for user 2 through the submitsampletest service, then opens the
 * leaderboard tab and checks the row built from them. submitPart sends twelve answers per call
 * from KEYS: part 1 sends KEYS[0..11] as text1..text12, and part 2 sends KEYS[12..23] as
 * text13..text24. It then blocks until the listener's onStop sets the done flag, so both parts are
 * stored before the screen opens.
 */
package com.belsanix;

import static org.junit.Assert.assertTrue;

import com.belsanix.activity.MainScreen;
import com.belsanix.fragment.LeaderBoardFragment;
import com.belsanix.utils.JSONHelper;
import com.belsanix.utils.OnAsyncLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.junit.Test;

public class LeaderBoardFragmentTest extends AppTest {

    /**
     * Holds 24 answers, twelve per part; the 23/24 asserted below expects exactly one of them to
     * be marked wrong.
     */
    private static final String[] KEYS = {"headache", "two weeks", "paracetamol", "nausea", "morning", "mother",
            "asthma", "inhaler", "smoker", "teacher", "blood test", "friday", "knee", "football", "swelling", "ice",
            "x-ray", "ibuprofen", "crutches", "physiotherapy", "six weeks", "diabetes", "insulin", "wrong"};

    /** Records user 2's answers to one part of the free Listening Test 1, as its Extract screens send them. */
    private static void submitPart(int part) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", "2");
        params.put("test_id", "1");
        params.put("status", "" + part);
        for (int i = (part - 1) * 12; i < part * 12; i++) params.put("text" + (i + 1), KEYS[i]);
        // A one-element array is used because the anonymous listener can only capture effectively
        // final locals, yet must change the flag.
        boolean[] done = {false};
        // The instance is not kept: constructing it sends the request and reports back through the
        // listener.
        new JSONHelper(null, "https://host.example/webservice/submitsampletest", params, new OnAsyncLoader() {
            public void onStart() {}
            public void onResult(String result) { assertTrue(result, result.contains("true")); }
            public void onStop() { done[0] = true; }
        });
        waitUntil(() -> done[0]);
    }

    @Test
    public void showsRowsComputedFromRecordedResults() {
        submitPart(1);
        submitPart(2);
        MainScreen screen = open(MainScreen.class);
        screen.bottomNavigation.setSelectedItemId(R.id.navigation_leaderboard);
        // Waits until the leaderboard fragment is attached and its adapter assigned before
        // searching the screen for text.
        waitUntil(() -> {
            LeaderBoardFragment board = (LeaderBoardFragment) screen.getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_container);
            return board != null && board.leaderboardAdapter != null;
        });
        assertTrue(shows(screen, "Sam Lee"));
        assertTrue(shows(screen, "Listening Test 1"));
        assertTrue(shows(screen, "23/24"));
        // The results were recorded just above, so their date is today's, formatted as yyyy-MM-dd.
        assertTrue(shows(screen, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date())));
    }
}
