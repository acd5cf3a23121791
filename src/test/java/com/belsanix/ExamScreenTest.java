/*
 * Runs ExamScreen's countdown for a one-minute test on Robolectric's main looper, where idleFor
 * moves the clock forward, and checks that the screen finishes once the time is up.
 */
package com.belsanix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.belsanix.activity.ExamScreen;
import com.belsanix.utils.Constants;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ExamScreenTest extends AppTest {

    @Test
    public void countsDownAndFinishesWhenTheTimeIsUp() {
        ExamScreen exam = open(ExamScreen.class, new Intent(RuntimeEnvironment.getApplication(), ExamScreen.class)
                .putExtra(Constants.testTitle, "Grammar Booster: Tenses").putExtra(Constants.testTime, 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // After 30 of 60 seconds the timer reads 00:29 or 00:30, depending on whether the tick at
        // that instant has run.
        assertTrue(exam.timerText.getText().toString().matches("00:(29|30)"));
        assertFalse(exam.isFinishing());
        // 61 seconds in total is past the minute, so the screen has finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(exam.isFinishing());
    }
}
