/*
 * Tests the personal-plan booking screen opened from the courses hub. The screen loads a £50 fee
 * and tutor details, takes a date and time from two pickers plus a description, and pays through
 * VivaWalletPayment, which PayingVivaWallet declines until pays is set. Other tests call
 * onPaymentSuccess directly to see the server's refusal and a down server, and check that submit
 * stops with the failure message when the fee never loaded.
 */
package com.belsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;

import com.belsanix.activity.CoursesActivity;
import com.belsanix.activity.PersonalPlanActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@Config(shadows = PayingVivaWallet.class)
public class PersonalPlanActivityTest extends CoursesHub {

    @Test
    public void bookingIsSubmittedAndPaidOnlyWhenVivaWalletPays() {
        CoursesActivity courses = courses();
        click(courses, R.id.cardPersonalPlan);
        PersonalPlanActivity plan = follow(courses, PersonalPlanActivity.class);
        // The fee, description and tutor image come from the server, so the test waits for the fee
        // text.
        waitUntil(() -> shows(plan, "Fee: £ 50"));
        assertTrue(shows(plan, "A one-to-one session with an OET tutor"));
        assertTrue(plan.tutorImage.getDrawable() != null);

        // Submit is refused while no date and time are chosen.
        says(plan, R.id.txtSubmit, "Please select date and time");

        click(plan, R.id.txtDateTime);
        pressOk();                                          // date picker, then time picker
        pressOk();
        // The chosen value is written as a two-digit day and month, a four-digit year, then hours
        // and minutes and a trailing part.
        assertTrue(text(plan, R.id.txtDateTime).matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d .+"));
        type(plan, R.id.edtDesc, "Writing sub-test");

        says(plan, R.id.txtSubmit, "Payment declined");
        waitUntil(() -> true);
        // After a decline, no order id is kept and the screen stays open.
        assertEquals("", plan.orderId);
        assertFalse(plan.isFinishing());

        PayingVivaWallet.pays = true;
        click(plan, R.id.txtSubmit);
        awaitToast("Appointment booked");
        assertTrue(plan.isFinishing());
    }

    @Test
    public void anAppointmentTheServerRefusesAfterPaymentIsShown() {
        PersonalPlanActivity plan = open(PersonalPlanActivity.class);
        waitUntil(() -> shows(plan, "Fee: £ 50"));
        // Called directly, the booking reaches the server without a date and time, and the server
        // refuses it with its own message.
        plan.onPaymentSuccess();                            // no date and time chosen
        awaitToast("Please choose a date and time");
        serverDown();
        plan.onPaymentSuccess();
        awaitToast(FAILED);
    }

    @Test
    public void noPaymentStartsWhileTheFeeIsMissing() {
        serverDown();                                       // the fee request fails
        PersonalPlanActivity plan = open(PersonalPlanActivity.class);
        // The loader hides once the failed fee request has finished.
        waitUntil(() -> plan.loader.getVisibility() == View.GONE);
        click(plan, R.id.txtDateTime);
        pressOk();
        pressOk();
        // Toasts from the failed load are cleared, so the check below sees only the one that the
        // submit shows.
        ShadowToast.reset();
        says(plan, R.id.txtSubmit, FAILED);
    }

    /**
     * Clicks the positive button of the newest dialog, then lets the click's callbacks run, so
     * that a second call reaches the dialog the first one opened.
     */
    private static void pressOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
    }
}
