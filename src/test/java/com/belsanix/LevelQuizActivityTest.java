/*
 * Walks the placement level quiz from the courses hub. Tapping an option submits it and advances
 * the index, the last answer opens PlacementResultActivity, and a completed quiz makes the level
 * card open the result directly. One test builds the quiz from a JSON firstQuestion extra to check
 * that options with empty answers are hidden. Another test leaves through the exit menu item and
 * its confirmation dialog.
 */
package com.belsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.belsanix.activity.CoursesActivity;
import com.belsanix.activity.LevelQuizActivity;
import com.belsanix.activity.PlacementResultActivity;
import com.belsanix.stub.SignInStandIn;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Placement level quiz. The stand-in keeps a completed quiz completed for the whole JVM, so each test has a user
 * of its own: "1" answers every question, "2" exits.
 */
public class LevelQuizActivityTest extends CoursesHub {

    @Test
    public void eachTappedOptionIsSentAndTheLastOpensTheStandInsResult() {
        CoursesActivity courses = courses();
        click(courses, R.id.cardLevel);
        LevelQuizActivity quiz = awaitOpen(courses, LevelQuizActivity.class);
        // The index reads current/total, here question 1 of 3.
        assertEquals("1/3", text(quiz, R.id.txtIndex));
        click(quiz, R.id.rb2);                              // every answer right
        // Each tap sends the answer and the next question loads asynchronously, so the test waits
        // for the index to change before tapping again.
        waitUntil(() -> text(quiz, R.id.txtIndex).equals("2/3"));
        assertEquals("Choose the word closest to 'chronic'.", text(quiz, R.id.txtQuestion));
        click(quiz, R.id.rb3);
        waitUntil(() -> text(quiz, R.id.txtIndex).equals("3/3"));
        click(quiz, R.id.rb1);
        // The final answer starts the result screen and finishes the quiz activity.
        PlacementResultActivity result = awaitOpen(quiz, PlacementResultActivity.class);
        assertTrue(quiz.isFinishing());
        // txtStar shows correct answers over the total; with all three right it reads 3/3, and the
        // level is Advanced.
        assertEquals("3/3", text(result, R.id.txtStar));
        assertEquals("Advanced", text(result, R.id.txtLevel));

        click(courses, R.id.cardLevel);                     // completed: the card opens the result
        // The level name reaches PlacementResultActivity in the intent's "text" extra.
        assertEquals("Advanced", awaitOpen(courses, PlacementResultActivity.class).getIntent().getStringExtra("text"));
    }

    @Test
    public void optionsWithoutAnAnswerAreHidden() {
        // In the question JSON, ans3 is empty and there is no ans4 key, and both cases must hide
        // their radio buttons.
        LevelQuizActivity quiz = open(LevelQuizActivity.class, new Intent(RuntimeEnvironment.getApplication(), LevelQuizActivity.class)
                .putExtra("firstQuestion", "{\"id\":\"9\",\"exam_type\":\"Placement Test\",\"question\":\"The dose was right.\","
                        + "\"ans1\":\"True\",\"ans2\":\"False\",\"ans3\":\"\",\"s_no\":\"1\",\"total_question\":\"1\"}"));
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.rb2).getVisibility());
        assertEquals(View.GONE, quiz.findViewById(R.id.rb3).getVisibility());
        assertEquals(View.GONE, quiz.findViewById(R.id.rb4).getVisibility());
    }

    @Test
    public void exitFromTheMenuSendsExitAndShowsTheStandInsResult() {
        SignInStandIn.signIn(RuntimeEnvironment.getApplication(), "2", "Sam Lee");
        CoursesActivity courses = open(CoursesActivity.class);
        click(courses, R.id.cardLevel);
        LevelQuizActivity quiz = awaitOpen(courses, LevelQuizActivity.class);
        click(quiz, R.id.rb1);                              // wrong
        waitUntil(() -> text(quiz, R.id.txtIndex).equals("2/3"));
        // Selecting the exit_exam menu item shows a confirmation dialog, and its positive button
        // sends the exit.
        shadowOf(quiz).clickMenuItem(R.id.exit_exam);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        PlacementResultActivity result = awaitOpen(quiz, PlacementResultActivity.class);
        assertTrue(quiz.isFinishing());
        assertTrue(shows(result, "we are unable to assist you"));   // 0 of 3 right: no level
    }
}
