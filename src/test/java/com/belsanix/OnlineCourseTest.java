/*
 * Drives the online-course booking screens under Robolectric, with PayingVivaWallet shadowing
 * VivaWalletPayment. One test walks from the courses hub to a booked seat, and one checks the
 * registration form's field checks in order and how discount codes change the total. Two more call
 * the activity's server callbacks directly, so that a refusal and a down server are each reported
 * as a toast. Payment is declined until a test sets PayingVivaWallet.pays, so each test sees the
 * declined path before the paid one.
 */
package com.belsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belsanix.activity.ChampionActivity;
import com.belsanix.activity.CourseListActivity;
import com.belsanix.activity.CourseSheetActivity;
import com.belsanix.activity.CoursesActivity;
import com.belsanix.activity.RegistrationActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Champion -> Online Courses: course list, seat sheet, registration. */
@Config(shadows = PayingVivaWallet.class)
public class OnlineCourseTest extends CoursesHub {

    @Test
    public void freeSeatIsRegisteredAndShownTakenOnceVivaWalletPays() {
        // Hub to Champion to the Online Courses list; follow() takes each screen that the previous
        // click started.
        CoursesActivity courses = courses();
        click(courses, R.id.cardChampion);
        ChampionActivity champion = follow(courses, ChampionActivity.class);
        click(champion, R.id.cardOnlineCourses);
        CourseListActivity list = follow(champion, CourseListActivity.class);
        tapRow(list, R.id.rcv_testRound, "Week 2");
        CourseSheetActivity sheet = follow(list, CourseSheetActivity.class);
        // The sheet fills its rows and tutor line asynchronously, so the test waits before
        // clicking the tutor card, whose dialog carries the tutor's description.
        waitUntil(() -> shows(sheet, "Tutor: Omar Haddad"));
        click(sheet, R.id.cardTutor);
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Former OET assessor"));

        // An empty seat starts RegistrationActivity, and its intent is kept so that the form's
        // result can later be handed back to the sheet with the same intent.
        tapRow(sheet, R.id.rcv_testRound, CourseSheetActivity.EMPTY_SLOT);
        Intent form = started(sheet);
        RegistrationActivity registration = open(RegistrationActivity.class, form);
        // The form opens with the chosen week's full fee as its total.
        assertEquals("Course fee (all inclusive): £140.00", text(registration, R.id.txtTotal));
        fill(registration);
        // With pays unset, a complete form gets through every check, reaches VivaWalletPayment and
        // is declined, and the form stays open for another try.
        says(registration, R.id.txtSubmit, "Payment declined");
        assertFalse(registration.isFinishing());

        // From here the payment reports success on the main looper, so submitting books the seat
        // and the form sets RESULT_OK.
        PayingVivaWallet.pays = true;
        click(registration, R.id.txtSubmit);
        awaitToast("Seat booked");
        assertEquals(Activity.RESULT_OK, shadowOf(registration).getResultCode());
        // After RESULT_OK is delivered to the sheet, the seat row carries the registrant's name,
        // and tapping a taken seat must start no activity.
        shadowOf(sheet).receiveResult(form, Activity.RESULT_OK, null);
        tapRow(sheet, R.id.rcv_testRound, "Ann Example");
        assertNull("a taken seat opens nothing", shadowOf(sheet).getNextStartedActivity());
    }

    @Test
    public void registrationChecksTheFormAndTakesCompanyDiscountsOffTheTotal() {
        // commaDecimals() runs first, yet every total below is still expected with a dot as the
        // decimal point.
        commaDecimals();
        // The helper's extras give fee 20 plus price 120, which make the £140.00 base that both
        // discount codes work from.
        RegistrationActivity registration = registration();
        // Each submit names the first empty or invalid field, in the order first name, last name,
        // email, email format, phone, terms; "ann@" has no domain, so it fails the format check.
        says(registration, R.id.txtSubmit, "Please Enter First Name");
        type(registration, R.id.edtFirstName, "Ann");
        says(registration, R.id.txtSubmit, "Please Enter Last Name");
        type(registration, R.id.edtLastName, "Example");
        says(registration, R.id.txtSubmit, "Please Enter Email Address");
        type(registration, R.id.edtEmail, "ann@");
        says(registration, R.id.txtSubmit, "Please Enter Proper Email Address");
        type(registration, R.id.edtEmail, "ann@example.com");
        says(registration, R.id.txtSubmit, "Please Enter Phone Number");
        type(registration, R.id.edtPhoneNumber, "07700900999");
        says(registration, R.id.txtSubmit, "Please Check Terms of Use");

        // An applied code changes the total only after the server answers, so the next line polls
        // for the new text.
        applyCode(registration, "FLAT10");                  // flat £10 off £140
        waitUntil(() -> text(registration, R.id.txtTotal).equals("Course fee (all inclusive): £130.00"));
        click(registration, R.id.checkbox);
        // With the terms box ticked every field passes, and the payment is declined because pays
        // is unset.
        says(registration, R.id.txtSubmit, "Payment declined");
        // A second form is opened so that the percentage code works on the undiscounted total, not
        // on top of FLAT10: 140 × 0.8 = 112.00, shown under the "Total Payable" label.
        RegistrationActivity other = registration();
        applyCode(other, "PCT20");                          // 20 % off £140
        waitUntil(() -> text(other, R.id.txtTotal).equals("Total Payable £112.00"));
    }

    @Test
    public void aRegistrationTheServerRefusesAfterPaymentIsShown() {
        // Both fee and price are zero, and the seat id names a seat that the server already holds
        // as booked.
        RegistrationActivity registration = open(RegistrationActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                RegistrationActivity.class).putExtra("online_courses_id", "1").putExtra("fee", "0").putExtra("price", "0")
                .putExtra("table_sheet_id", "12"));             // Sam Lee's seat
        // Calling onPaymentSuccess directly skips the payment flow, so only the server's
        // registration call is exercised, and its refusal message is toasted.
        registration.onPaymentSuccess();
        awaitToast("Seat already taken");
        // With the server down, the same call ends in the shared FAILED toast.
        serverDown();
        registration.onPaymentSuccess();
        awaitToast(FAILED);
    }

    @Test
    public void aPaymentRecordTheServerRefusesIsShown() {
        RegistrationActivity registration = registration();
        // The server does not know order id "0", so confirmOnlinePayment toasts its refusal.
        registration.orderId = "0";
        registration.confirmOnlinePayment();
        awaitToast("Unknown order");
        serverDown();
        registration.confirmOnlinePayment();
        awaitToast(FAILED);
    }

    /**
     * Opens a registration form for course 2, seat 22, with fee 20 and price 120, a total of
     * £140.00.
     */
    private static RegistrationActivity registration() {
        return open(RegistrationActivity.class, new Intent(RuntimeEnvironment.getApplication(), RegistrationActivity.class)
                .putExtra("online_courses_id", "2").putExtra("fee", "20").putExtra("price", "120")
                .putExtra("table_sheet_id", "22"));
    }

    /**
     * Types the code and taps Apply; the total updates asynchronously, so callers poll for it.
     */
    private static void applyCode(RegistrationActivity registration, String code) {
        type(registration, R.id.edtCode, code);
        click(registration, R.id.txtApply);
    }

    /**
     * Fills every field with valid values and ticks the terms box, so that a submit gets past all
     * checks to the payment.
     */
    private static void fill(RegistrationActivity registration) {
        type(registration, R.id.edtFirstName, "Ann");
        type(registration, R.id.edtLastName, "Example");
        type(registration, R.id.edtEmail, "ann@example.com");
        type(registration, R.id.edtPhoneNumber, "07700900999");
        click(registration, R.id.checkbox);
    }
}
