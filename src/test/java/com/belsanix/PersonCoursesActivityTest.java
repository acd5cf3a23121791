/*
 * Tests the in-person course booking form opened from the Champion screen, with VivaWalletPayment
 * shadowed by PayingVivaWallet so that payment is declined until a test sets pays. The form loads
 * its venue and a three-row course spinner from the server, and picking a course sets the fee.
 * Add-on radio buttons, a night count and a company code together give the total payable. Submit
 * checks the fields in a fixed order before paying, and onPaymentSuccess, called directly, shows
 * the server's refusal or the failure toast.
 */
package com.belsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.belsanix.activity.ChampionActivity;
import com.belsanix.activity.PersonCoursesActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Champion -> In-Person Courses. */
@Config(shadows = PayingVivaWallet.class)
public class PersonCoursesActivityTest extends CoursesHub {

    @Test
    public void courseIsBookedOnceVivaWalletPays() {
        ChampionActivity champion = open(ChampionActivity.class);
        click(champion, R.id.cardInPersonCourses);
        PersonCoursesActivity form = follow(champion, PersonCoursesActivity.class);
        // The venue address appears once the course data has loaded.
        waitUntil(() -> shows(form, "12 Example Street, London"));
        assertEquals("OET Open Day", form.courseList.get(0).getCourse_name());
        // Row 2 is the third of the three courses, whose fee is £1250.00; with no add-ons chosen,
        // the total equals the fee.
        pick(form, 2);
        waitUntil(() -> text(form, R.id.txtCourseFee).equals("Fee £1250.00"));
        assertEquals("Total Payable £1250.00", text(form, R.id.txtTotalPayable));
        type(form, R.id.edtFirstName, "Ann");
        type(form, R.id.edtPhoneNumber, "07700900999");
        type(form, R.id.edtEmail, "ann@example.com");
        click(form, R.id.rdbtnupcomingNo);
        click(form, R.id.rdbtnexamNo);
        click(form, R.id.checkbox);
        // With every question answered "No", the submit gets past all checks, reaches
        // VivaWalletPayment and is declined.
        says(form, R.id.txtSubmit, "Payment declined");
        waitUntil(() -> true);
        // A declined payment leaves orderId empty, so no order was recorded.
        assertEquals("", form.orderId);

        // The payment now succeeds on the main looper, the course is booked and the form finishes.
        PayingVivaWallet.pays = true;
        click(form, R.id.txtSubmit);
        awaitToast("Course booked");
        assertTrue(form.isFinishing());
    }

    @Test
    public void formIsCheckedInOrderAndAddOnsAndCompanyCodeMakeTheTotal() {
        commaDecimals();
        PersonCoursesActivity form = open(PersonCoursesActivity.class);
        // The spinner is filled asynchronously, so the test waits for all three rows before the
        // first submit.
        waitUntil(() -> ((Spinner) form.findViewById(R.id.spinner)).getCount() == 3);
        says(form, R.id.txtSubmit, "Please Enter First Name");
        type(form, R.id.edtFirstName, "Ann");
        says(form, R.id.txtSubmit, "Please Enter Phone Number");
        type(form, R.id.edtPhoneNumber, "07700900999");
        says(form, R.id.txtSubmit, "Please Enter Email Address");
        type(form, R.id.edtEmail, "ann@example");
        says(form, R.id.txtSubmit, "Please Enter Proper Email Address");
        type(form, R.id.edtEmail, "ann@example.com");
        says(form, R.id.txtSubmit, "Please Select Course");
        pick(form, 2);
        says(form, R.id.txtSubmit, "Please Select Upcoming Exam");
        // Answering Yes to an upcoming exam adds the need for a date; switching to No removes it
        // again.
        click(form, R.id.rdbtnupcomingYes);
        says(form, R.id.txtSubmit, "Please Select Date for Upcoming Exam");
        click(form, R.id.rdbtnupcomingNo);
        says(form, R.id.txtSubmit, "Please Select Plab Exam");
        click(form, R.id.rdbtnexamYes);
        says(form, R.id.txtSubmit, "Please Check Terms of Use");

        click(form, R.id.rdbtnSharedYes);                  // + 27
        click(form, R.id.rdbtnPrivateYes);                 // + 44 a night
        click(form, R.id.rdbtnMealYes);                    // + 4.95
        // One night gives 1250 + 27 + 44 + 4.95 = 1325.95; setting the count to 2 adds another 44,
        // which gives 1369.95.
        assertEquals("Total Payable £1325.95", text(form, R.id.txtTotalPayable));
        type(form, R.id.edtPrivateCount, "2");
        assertEquals("Total Payable £1369.95", text(form, R.id.txtTotalPayable));
        // PCT20 takes 20 % off the whole total: 1369.95 × 0.8 = 1095.96.
        type(form, R.id.edtCode, "PCT20");
        click(form, R.id.txtApply);
        waitUntil(() -> text(form, R.id.txtTotalPayable).equals("Total Payable £1095.96"));
        click(form, R.id.rdbtnMealNo);                     // 20 % off 1365
        // Without the meal, 1250 + 27 + 88 = 1365 and 1365 × 0.8 = 1092.00, so the code stays
        // applied while the add-ons change.
        assertEquals("Total Payable £1092.00", text(form, R.id.txtTotalPayable));
        click(form, R.id.checkbox);
        says(form, R.id.txtSubmit, "Payment declined");
    }

    @Test
    public void aCourseTheServerRefusesAfterPaymentIsShown() {
        PersonCoursesActivity form = open(PersonCoursesActivity.class);
        waitUntil(() -> ((Spinner) form.findViewById(R.id.spinner)).getCount() == 3);
        // Called directly, the booking reaches the server with no course chosen, and the server's
        // refusal is toasted.
        form.onPaymentSuccess();                            // no course chosen
        awaitToast("Unknown course");
        // With the server down, the same call toasts FAILED.
        serverDown();
        form.onPaymentSuccess();
        awaitToast(FAILED);
    }

    /**
     * Waits until all three courses have loaded, selects the row, then lets the selection's
     * callbacks run so the fee is updated.
     */
    private static void pick(PersonCoursesActivity form, int row) {
        Spinner spinner = form.findViewById(R.id.spinner);
        waitUntil(() -> spinner.getCount() == 3);
        spinner.setSelection(row);
        waitUntil(() -> true);
    }
}
