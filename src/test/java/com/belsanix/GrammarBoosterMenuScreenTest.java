/*
 * Opens the grammar boosters list from the exam hub and checks that it lists only boosters and
 * that a tap starts ExamScreen carrying the booster's title, time limit and audio link as extras.
 */
package com.belsanix;

import static com.belsanix.MockExamMenuScreenTest.hub;
import static com.belsanix.MockExamMenuScreenTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.belsanix.activity.ExamAndBoostersActivity;
import com.belsanix.activity.ExamScreen;
import com.belsanix.activity.GrammarBoosterMenuScreen;
import com.belsanix.utils.Constants;

import org.junit.Test;

public class GrammarBoosterMenuScreenTest extends AppTest {

    @Test
    public void listsTheBoostersAndATapOpensTheExam() {
        ExamAndBoostersActivity hub = hub();
        hub.grammarBoostersCard.performClick();
        GrammarBoosterMenuScreen menu = follow(hub, GrammarBoosterMenuScreen.class);
        tap(menu.recyclerView, "Grammar Booster: Articles");
        assertTrue(shows(menu, "Grammar Booster: Tenses"));
        // The mock exam is not listed, so the menu shows boosters only.
        assertFalse(shows(menu, "OET Mock Exam"));
        Intent exam = started(menu);
        assertEquals(ExamScreen.class.getName(), exam.getComponent().getClassName());
        assertEquals("Grammar Booster: Articles", exam.getStringExtra(Constants.testTitle));
        // A missing extra would read 0, so 10 shows the time limit was passed.
        assertEquals(10, exam.getIntExtra(Constants.testTime, 0));
        // Only the end of the link is checked, as its base comes from the service URL.
        assertTrue(exam.getStringExtra(Constants.audioLink).endsWith("/files/quiz_audio.mp3"));
    }
}
