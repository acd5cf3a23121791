/*
 * Follows MaterialActivity's two links. The quiz text opens MockExamMenuScreen, where a weekly
 * quiz row starts ExamScreen with no listening section and no price. The tips text opens
 * TipsActivity, where a tip row opens a dialog. tap comes from MockExamMenuScreenTest and waits
 * for the named row to be laid out before clicking it.
 */
package com.belsanix;

import static com.belsanix.MockExamMenuScreenTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.belsanix.activity.ExamScreen;
import com.belsanix.activity.MaterialActivity;
import com.belsanix.activity.MockExamMenuScreen;
import com.belsanix.activity.TipsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MaterialActivityTest extends AppTest {

    @Test
    public void leadsToTheWeeklyQuizzesAndTips() {
        MaterialActivity material = open(MaterialActivity.class);
        material.quizText.performClick();
        MockExamMenuScreen quizzes = follow(material, MockExamMenuScreen.class);
        tap(quizzes.recyclerView, "Weekly Quiz 2");
        assertEquals(View.GONE, quizzes.listeningPartLayout.getVisibility());
        assertFalse(shows(quizzes, "£2.99"));
        // started reads the intent the quiz row launched without opening that activity.
        assertEquals(ExamScreen.class.getName(), started(quizzes).getComponent().getClassName());

        material.tipsText.performClick();
        TipsActivity tips = follow(material, TipsActivity.class);
        tap(tips.recyclerView, "Weekly plan");
        // The tip's text is not in the list; it appears in a dialog, so the dialog's decor view is
        // searched instead.
        assertFalse(shows(tips, "Read the question first"));
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "one listening and one reading task"));
    }
}
