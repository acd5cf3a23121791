/*
 * Walks the exam-group path from the courses hub to a booking, with PayingVivaWallet shadowing the
 * payment step so its static pays switch decides whether payment succeeds. The first test books
 * end to end, the second walks the booking form's checks one field at a time and the price sum,
 * and the last two call onPaymentSuccess and callPaymentAPI directly to see how a server refusal
 * and an unreachable server are shown. CoursesHub's @After resets pays, the locale and the service
 * URL after every test.
 */
package com.belsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.belsanix.activity.BookExamGroupActivity;
import com.belsanix.activity.CoursesActivity;
import com.belsanix.activity.ExamGroupActivity;
import com.belsanix.activity.ExamGroupDetailActivity;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Exam groups: list, detail, booking. */
@Config(shadows = PayingVivaWallet.class)
public class ExamGroupTest extends CoursesHub {

    @Test
    public void examIsBookedOnceVivaWalletPaysAndBothScreensClose() {
        CoursesActivity courses = courses();
        click(courses, R.id.cardExamGroup);
        ExamGroupActivity list = follow(courses, ExamGroupActivity.class);
        tapRow(list, R.id.rcv_testRound, "OET Medicine");
        ExamGroupDetailActivity detail = follow(list, ExamGroupDetailActivity.class);
        // The exam price is shown with a pound sign and two decimals.
        assertTrue(shows(detail, "Price: £455.00"));
        click(detail, R.id.txtBook);
        // started, not follow, because the same intent is needed later to send the booking's
        // result back to detail.
        Intent booking = started(detail);
        BookExamGroupActivity book = open(BookExamGroupActivity.class, booking);
        assertEquals("Exam Title: OET Medicine", text(book, R.id.txtCourse));
        type(book, R.id.edtCandidateNumber, "C-1001");
        chooseLocation(book);
        type(book, R.id.edtFName, "Ann");
        type(book, R.id.edtLName, "Example");
        type(book, R.id.edtPhoneNumber, "07700900999");
        type(book, R.id.edtEmail, "ann@example.com");
        click(book, R.id.rbAccYes);                         // one night: + 44
        // 455 for the exam plus 44 for accommodation gives 499, so choosing accommodation counts
        // one night at 44.
        assertEquals("Total Payable £499.00", text(book, R.id.txtTotal));
        click(book, R.id.chkTerms);
        // With pays false the wallet declines, so the booking request is never made.
        says(book, R.id.txtBook, "Payment declined");
        // Idles once so any pending work has run before orderId is read; it is still empty.
        waitUntil(() -> true);
        assertEquals("", book.orderId);

        PayingVivaWallet.pays = true;
        click(book, R.id.txtBook);
        awaitToast("Exam booked");
        assertEquals(Activity.RESULT_OK, shadowOf(book).getResultCode());
        // Delivering RESULT_OK for the booking intent makes detail finish too, so both screens
        // close.
        shadowOf(detail).receiveResult(booking, Activity.RESULT_OK, null);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void bookingFormIsCheckedInOrderAndNightsAddToTheTotal() {
        // Under a locale with decimal commas the totals below must still read with a dot, as in
        // £132.00.
        commaDecimals();
        BookExamGroupActivity book = book("1");
        // Each click reports only the first missing field, so filling them one by one walks the
        // order: candidate number, location, names, phone, email, exam date, nights, terms.
        says(book, R.id.txtBook, "Please enter candidate number");
        type(book, R.id.edtCandidateNumber, "C-1002");
        says(book, R.id.txtBook, "Please select test location");
        chooseLocation(book);
        says(book, R.id.txtBook, "Please enter first name");
        type(book, R.id.edtFName, "Ann");
        says(book, R.id.txtBook, "Please enter last name");
        type(book, R.id.edtLName, "Example");
        says(book, R.id.txtBook, "Please enter phone number");
        type(book, R.id.edtPhoneNumber, "07700900999");
        says(book, R.id.txtBook, "Please enter email address");
        type(book, R.id.edtEmail, "ann.example.com");
        // An email without @ is refused with its own message.
        says(book, R.id.txtBook, "Please enter valid Customer Email");
        type(book, R.id.edtEmail, "ann@example.com");
        // Choosing an upcoming exam makes the exam date required.
        click(book, R.id.rbUpcomingYes);
        says(book, R.id.txtBook, "Please enter exam date");

        click(book, R.id.txtExamDate);                      // an upcoming exam: no past dates
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar today = Calendar.getInstance();
        today.add(Calendar.MINUTE, -1);
        // A minimum date later than a minute ago means the picker offers no past dates.
        assertTrue(picker.getDatePicker().getMinDate() > today.getTimeInMillis());
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // The chosen date is written as two digits, two digits and four digits joined by dashes.
        waitUntil(() -> text(book, R.id.txtExamDate).matches("\\d\\d-\\d\\d-\\d{4}"));

        click(book, R.id.rbAccYes);
        type(book, R.id.edtNights, "");
        // This exam's price is 0 and empty nights count as none, so the total is £0.00.
        assertEquals("Total Payable £0.00", text(book, R.id.txtTotal));
        says(book, R.id.txtBook, "Please enter number of nights");
        type(book, R.id.edtNights, "3");
        // 3 nights at £44 each is £132.00.
        assertEquals("Total Payable £132.00", text(book, R.id.txtTotal));
        says(book, R.id.txtBook, "Please check terms");
        click(book, R.id.chkTerms);
        // Every check passes; only the declined payment stops the booking.
        says(book, R.id.txtBook, "Payment declined");
    }

    @Test
    public void aBookingTheServerRefusesAfterPaymentIsShown() {
        // The service knows no exam "9", so the booking after payment gets the service's refusal
        // text as a toast.
        BookExamGroupActivity book = book("9");             // an exam withdrawn since the list was shown
        chooseLocation(book);
        book.onPaymentSuccess();
        awaitToast("Unknown exam or location");
        // With the service unreachable the reply is empty and the generic FAILED toast is shown
        // instead.
        serverDown();
        book.onPaymentSuccess();
        awaitToast(FAILED);
    }

    @Test
    public void aPaymentRecordTheServerRefusesIsShown() {
        BookExamGroupActivity book = book("1");
        // The service refuses order "0", and its text is shown as the toast.
        book.orderId = "0";
        book.callPaymentAPI();
        awaitToast("Unknown order");
        serverDown();
        book.callPaymentAPI();
        awaitToast(FAILED);
    }

    private static BookExamGroupActivity book(String examId) {
        // Only id, course and price are given; with price "0" the total comes from nights alone.
        return open(BookExamGroupActivity.class, new Intent(RuntimeEnvironment.getApplication(), BookExamGroupActivity.class)
                .putExtra("exam", "{\"id\":\"" + examId + "\",\"course\":\"OET Practice Sitting\",\"price\":\"0\"}"));
    }

    private static void chooseLocation(BookExamGroupActivity book) {
        click(book, R.id.txtLocation);
        // The locations are fetched from the service, so the list dialog appears only after the
        // reply.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals("London", text(book, R.id.txtLocation));
    }
}
