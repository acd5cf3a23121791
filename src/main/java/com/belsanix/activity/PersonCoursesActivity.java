/*
 * Runs an in-person course booking form. It loads courses into a spinner and keeps a running total
 * built from the course fee, optional shared and private accommodation, meals and a company code.
 * onCreate calls Initialization, which requests courses through CourseListLoader and wires
 * listeners that each update the fee fields and rewrite txtTotalPayable. Submit runs
 * checkValidation, which starts the VivaWalletPayment flow; onPaymentSuccess then posts the
 * booking through CourseSubmitLoader, which stores orderId and calls verifyPayment, and a
 * confirmed payment finishes the activity. The amount charged and sent as final_total is parsed
 * from txtTotalPayable's text.
 */
package com.belsanix.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.vivawalletsample.OnPaymentCompletedListener;
import com.example.vivawalletsample.VivaWalletPayment;
import com.mikhaellopez.circularfillableloaders.CircularFillableLoaders;
import com.belsanix.R;
import com.belsanix.model.PersonCourseModel;
import com.belsanix.utils.Constants;
import com.belsanix.utils.JSONHelper;
import com.belsanix.utils.OnAsyncLoader;
import com.belsanix.utils.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the payment listener when checkValidation starts the payment
 * flow, so onPaymentSuccess is where the booking is submitted.
 */
public class PersonCoursesActivity extends AppCompatActivity implements OnPaymentCompletedListener {

    private EditText edtFirstName, edtLastName, edtPhoneNumber, edtEmail, edtMealCount, edtMealTotal;
    private EditText edtSharedCount, edtSharedTotal, edtPrivateCount, edtPrivateTotal, edtCode;
    private RadioGroup rdbtngrpUpcoming, rdbtngrpExam, rdbtngrpShared, rdbtngrpPrivate, rdbtngrpMeal;
    private RadioButton rdbtnupcomingYes, rdbtnupcomingNo, rdbtnexamYes, rdbtnexamNo, rdbtnSharedYes, rdbtnSharedNo;
    private RadioButton rdbtnPrivateYes, rdbtnPrivateNo, rdbtnMealYes, rdbtnMealNo;
    /**
     * Package-private so that CourseListLoader, in the same package, can set the spinner's
     * adapter; address is exposed for the same reason.
     */
    Spinner spinner;
    private CheckBox checkbox;
    /**
     * Form state, kept as strings and sent with the booking. UpcomingExam and Exam stay empty
     * until a radio choice is made, then hold Yes or No. Shared, Private and Meal become 1 or 0.
     * Course stays 0 until a non-placeholder course is chosen. Company_type stays empty until a
     * code is applied.
     */
    private String UpcomingExam = "", Exam = "", Shared = "", Private = "", Meal = "", Course = "0", Company_type = "";
    private TextView txtTotalPayable, txtCourseFee, txtCalendar, txtSubmit, txtApply;
    TextView address;
    /**
     * Holds the chosen exam date and seeds the date picker, so reopening the picker starts on the
     * last date picked.
     */
    public final Calendar calendar = Calendar.getInstance();
    /**
     * Shown and hidden by the onStart and onStop callbacks of every request, including both loader
     * classes.
     */
    public CircularFillableLoaders loaderView;
    public Toolbar toolbar;
    /**
     * Configured in Initialization and handed to the payment flow in checkValidation.
     */
    public ProgressDialog progressDialog;
    /**
     * Filled by CourseListLoader. courseNames and coursePrices carry a placeholder at index 0, so
     * spinner position p maps to courseList index p - 1.
     */
    public ArrayList<PersonCourseModel> courseList = new ArrayList<>();
    public List<String> courseNames = new ArrayList<>();
    public List<String> coursePrices = new ArrayList<>();
    /**
     * Scratch object that CourseListLoader overwrites for each course it parses.
     */
    public PersonCourseModel selectedCourse = new PersonCourseModel();
    /**
     * Fees for the extras, set by the listeners at fixed unit prices: 27 per shared unit, 44 per
     * private unit and 4.95 per meal.
     */
    public double sharedFee = 0, privateFee = 0, mealFee = 0;
    /**
     * companyDiscount is a fixed amount when Company_type is 1 and a percentage when it is 0. For
     * type 1, totalPayable holds the discounted total; for type 0, it holds the discount amount
     * itself.
     */
    public double courseFee = 0, companyDiscount = 0, totalPayable = 0;
    /**
     * Set once a code lookup succeeds. Every fee listener checks it before deciding whether to
     * apply the discount.
     */
    public boolean companyCodeApplied = false;
    /**
     * Set by CourseSubmitLoader from the submission reply and read by verifyPayment.
     */
    public String orderId = "";

    /**
     * Must run after setContentView, because findViewById returns null until the layout is
     * inflated. It binds the views, requests the course list, then attaches listeners that each
     * recompute their own fee and rewrite the total label.
     */
    public void Initialization() {
        toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns a bar here only because setSupportActionBar was called on
        // the line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Made non-cancelable and indeterminate; in the code shown it is used only by the payment
        // flow.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        loaderView = findViewById(R.id.progressView);
        txtApply = findViewById(R.id.txtApply);
        txtTotalPayable = findViewById(R.id.txtTotalPayable);
        txtSubmit = findViewById(R.id.txtSubmit);
        txtCalendar = findViewById(R.id.txtCalendar);
        txtCourseFee = findViewById(R.id.txtCourseFee);
        address = findViewById(R.id.address);
        edtFirstName = findViewById(R.id.edtFirstName);
        edtLastName = findViewById(R.id.edtLastName);
        edtPhoneNumber = findViewById(R.id.edtPhoneNumber);
        edtEmail = findViewById(R.id.edtEmail);
        edtSharedCount = findViewById(R.id.edtSharedCount);
        edtSharedTotal = findViewById(R.id.edtSharedTotal);
        edtPrivateCount = findViewById(R.id.edtPrivateCount);
        edtPrivateTotal = findViewById(R.id.edtPrivateTotal);
        edtMealCount = findViewById(R.id.edtMealCount);
        edtMealTotal = findViewById(R.id.edtMealTotal);
        edtCode = findViewById(R.id.edtCode);
        spinner = findViewById(R.id.spinner);
        checkbox = findViewById(R.id.checkbox);
        rdbtngrpUpcoming = findViewById(R.id.rdbtngrpUpcoming);
        rdbtngrpExam = findViewById(R.id.rdbtngrpExam);
        rdbtngrpShared = findViewById(R.id.rdbtngrpShared);
        rdbtngrpPrivate = findViewById(R.id.rdbtngrpPrivate);
        rdbtngrpMeal = findViewById(R.id.rdbtngrpMeal);
        rdbtnupcomingYes = findViewById(R.id.rdbtnupcomingYes);
        rdbtnupcomingNo = findViewById(R.id.rdbtnupcomingNo);
        rdbtnexamYes = findViewById(R.id.rdbtnexamYes);
        rdbtnexamNo = findViewById(R.id.rdbtnexamNo);
        rdbtnSharedYes = findViewById(R.id.rdbtnSharedYes);
        rdbtnSharedNo = findViewById(R.id.rdbtnSharedNo);
        rdbtnPrivateYes = findViewById(R.id.rdbtnPrivateYes);
        rdbtnPrivateNo = findViewById(R.id.rdbtnPrivateNo);
        rdbtnMealYes = findViewById(R.id.rdbtnMealYes);
        rdbtnMealNo = findViewById(R.id.rdbtnMealNo);
        Constants.hideKeyboard(PersonCoursesActivity.this);
        // The course request carries the stored user id. Without a connection no request is made,
        // so no adapter is ever bound to the spinner.
        if (Constants.isInternetAvailable(PersonCoursesActivity.this)) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("user_id", PrefUtils.getStringPref(Constants.userIdKey, PersonCoursesActivity.this));
            // The JSONHelper instance is not kept. The reply is delivered to CourseListLoader,
            // which fills the lists and binds the spinner.
            new JSONHelper(PersonCoursesActivity.this, "https://www.course-portal.example/webservice/get_in_person_courses", hashMap, new CourseListLoader(PersonCoursesActivity.this));
        } else {
            Toast.makeText(PersonCoursesActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        // Runs whenever the selection changes, including a change back to the placeholder, which
        // resets courseFee to 0.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                Constants.hideKeyboard(PersonCoursesActivity.this);
                // Course takes the selected item id. ArrayAdapter uses the position as the id, so
                // the placeholder gives 0, which checkValidation and the Apply button treat as no
                // course chosen.
                Course = String.valueOf(spinner.getSelectedItemId());
                Log.v("XX", "" + Course);
                // coursePrices is indexed by the same position as courseNames, and any pound sign
                // is stripped before parsing. For example, 1250.00 gives a fee of 1250.0, and the
                // placeholder gives 0.
                courseFee = Double.parseDouble(coursePrices.get(pos).replace("£", ""));
                Log.v("XX", "" + courseFee);
                // Formatting in the US locale keeps a dot as the decimal separator whatever the
                // device locale is.
                txtCourseFee.setText("Fee £" + String.format(Locale.US, "%.2f", courseFee));
                // This is the same recalculation every fee listener repeats. Type 1 subtracts
                // companyDiscount from the sum. Type 0 stores the percentage discount in
                // totalPayable and shows the sum minus it. With no applied code, only the label
                // changes and totalPayable keeps its old value, which does not matter because
                // payment reads the label.
                if (companyCodeApplied) {
                    if (Company_type.equals("1")) {
                        // Fixed discount: a course at 200 plus shared accommodation at 27, minus a
                        // discount of 20, shows 207.00.
                        totalPayable = courseFee + sharedFee + privateFee + mealFee - companyDiscount;
                        txtTotalPayable.setText(new StringBuilder().append("Total Payable £").append(String.format(Locale.US, "%.2f", totalPayable)).toString());
                    }
                    if (Company_type.equals("0")) {
                        // Percentage discount: a sum of 200 with companyDiscount 10 gives
                        // totalPayable 20, and the label shows 180.00.
                        totalPayable = ((courseFee + sharedFee + privateFee + mealFee) * companyDiscount) / 100;
                        txtTotalPayable.setText(new StringBuilder().append("Total Payable £").append(String.format(Locale.US, "%.2f", courseFee + sharedFee + privateFee + mealFee - totalPayable)).toString());
                    }
                } else {
                    txtTotalPayable.setText(new StringBuilder().append("Total Payable £").append(String.format(Locale.US, "%.2f", courseFee + sharedFee + privateFee + mealFee)).toString());
                }
                // The prefix "Total Payable £" is 15 characters long, so substring(15) leaves only
                // the formatted amount. checkValidation and onPaymentSuccess rely on this same
                // offset.
                Log.v("XXXX", "Substring: " + txtTotalPayable.getText().toString().substring(15));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Upcoming Plab Exam
        rdbtngrpUpcoming.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Yes reveals the date field. No restores the mm-dd-yyyy placeholder that
                // checkValidation tests for, so switching back to Yes later requires a fresh date.
                if (checkedId == R.id.rdbtnupcomingYes) {
                    UpcomingExam = "Yes";
                    txtCalendar.setVisibility(View.VISIBLE);
                } else {
                    UpcomingExam = "No";
                    txtCalendar.setText("mm-dd-yyyy");
                    txtCalendar.setVisibility(View.GONE);
                }
            }
        });

        // Have you taken the PLAB Exam already
        rdbtngrpExam.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Exam only records the answer, for validation and for the booking.
                if (checkedId == R.id.rdbtnexamYes) {
                    Exam = "Yes";
                } else {
                    Exam = "No";
                }
            }
        });

        // Shared accommodation group. Yes starts at one unit; No clears the count and the fee.
        rdbtngrpShared.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Setting the count fires the count field's TextWatcher first, which writes 27
                // into the total field and sets sharedFee. The lines that follow then overwrite
                // the total with 27.00 and recompute the label.
                if (checkedId == R.id.rdbtnSharedYes) {
                    Shared = "1";
                    edtSharedCount.setText("1");
                    edtSharedTotal.setText("27.00");
                    sharedFee = 27.00;
                    if (companyCodeApplied) {
                        if (Company_type.equals("1")) {
                            totalPayable = courseFee + sharedFee + privateFee + mealFee - companyDiscount;
                            txtTotalPayable.setText(new StringBuilder().append("Total Payable £").append(String.format(Locale.US, "%.2f", totalPayable)).toString());
                        }
                        if (Company_type.equals("0")) {
                            totalPayable = ((courseFee + sharedFee + privateFee + mealFee) * companyDiscount) / 100;
                            txtTotalPayable.setText(new StringBuilder().append("Total Payable £").append(String.format(Locale.US, "%.2f", courseFee + sharedFee + privateFee + mealFee - totalPayable)).toString());
                        }
                    } else {
                        txtTotalPayable.setText(new StringBuilder().append("Total Payable £").append(String.format(Locale.US, "%.2f", courseFee + sharedFee + privateFee + mealFee)).toString());
                    }
                } else {
                    // Clearing the count makes the TextWatcher zero sharedFee and set the total to
                    // 0.00. The recalculation below then runs again with sharedFee at 0.
                    Shared = "0";
                    edtSharedCount.setText("");
                    edtSharedTotal.setText("0.00");
                    sharedFee = 0;
                    if (companyCodeApplied) {
                        if (Company_type.equals("1")) {
                            totalPayable = courseFee + sharedFee + privateFee + mealFee - companyDiscount;
                            txtTotalPayable.setText(new StringBuilder().append("Total Payable £").append(String.format(Locale.US, "%.2f", totalPayable)).toString());
                        }
                        if (Company_type.equals("0")) {
                            totalPayable = ((courseFee + sharedFee + privateFee + mealFee) * companyDiscount) / 100;
                            txtTotalPayable.setText(new StringBuilder().append("Total Payable £").append(String.format(Locale.US, "%.2f", courseFee + sharedFee + privateFee + mealFee - totalPayable)).toString());
                        }
                    } else {
                        txtTotalPayable.setText(new StringBuilder().append("Total Payable £").append(String.format(Locale.US, "%.2f", courseFee + sharedFee + privateFee + mealFee)).toString());
                    }
                }
            }
        });

        // Private accommodation group, following the same flow as the shared group but with a unit
        // price of 44.
        rdbtngrpPrivate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rdbtnPrivateYes) {
                    Private = "1";
                    edtPrivateCount.setText("1");
                    // Written as 44 rather than 44.00, which matches what the count watcher writes
                    // for one unit.
                    edtPrivateTotal.setText("44");
                    privateFee = 44.00;
                    if (companyCodeApplied) {
                        if (Company_type.equals("1")) {
                            totalPayable = courseFee + sharedFee + privateFee + mealFee - companyDiscount;
                            txtTotalPayable.setText(new StringBuilder().append("Total Payable £").append(String.format(Locale.US, "%.2f", totalPayable)).toString());
                        }
                        if (Company_type.equals("0")) {
                            totalPayable = ((courseFee + sharedFee + privateFee + mealFee) * companyDiscount) / 100;
                            txtTotalPayable.setText(new StringBuilder().append("Total Payable £").append(String.format(Locale.US, "%.2f", courseFee + sharedFee + privateFee + mealFee - totalPayable)).toString());
                        }
                    } else {
                        txtTotalPayable.setText(new StringBuilder().append("Total Payable £").append(String.format(Locale.US, "%.2f", courseFee + sharedFee + privateFee + mealFee)).toString());
                    }
                } else {
                    Private = "0";
                    edtPrivateCount.setText("");
                    edtPrivateTotal.setText("0.00");
                    privateFee = 0;
                    if (companyCodeApplied) {
                        if (Company_type.equals("1")) {
                            totalPayable = courseFee + sharedFee + privateFee + mealFee - companyDiscount;
                            txtTotalPayable.setText(new StringBuilder().append("Total Payable £").append(String.format(Locale.US, "%.2f", totalPayable)).toString());
                        }
                        if (Company_type.equals("0")) {
                            totalPayable = ((courseFee + sharedFee + privateFee + mealFee) * companyDiscount) / 100;
                            txtTotalPayable.setText(new StringBuilder().append("Total Payable £").append(String.format(Locale.US, "%.2f", courseFee + sharedFee + privateFee + mealFee - totalPayable)).toString());
                        }
                    } else {
                        txtTotalPayable.setText(new StringBuilder().append("Total Payable £").append(String.format(Locale.US, "%.2f", courseFee + sharedFee + privateFee + mealFee)).toString());
                    }
                }
            }
        });

        // Meals group, following the same flow with a unit price of 4.95.
        rdbtngrpMeal.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // As with shared accommodation, the count's TextWatcher runs first on setText and
                // already sets mealFee to 4.95; the explicit assignments here repeat that.
                if (checkedId == R.id.rdbtnMealYes) {
                    Meal = "1";
                    edtMealCount.setText("1");
                    edtMealTotal.setText("4.95");
                    mealFee = 4.95;
                    if (companyCodeApplied) {
                        if (Company_type.equals("1")) {
                            totalPayable = courseFee + sharedFee + privateFee + mealFee - companyDiscount;
                            txtTotalPayable.setText(new StringBuilder().append("Total Payable £").append(String.format(Locale.US, "%.2f", totalPayable)).toString());
                        }
                        if (Company_type.equals("0")) {
                            totalPayable = ((courseFee + sharedFee + privateFee + mealFee) * companyDiscount) / 100;
                            txtTotalPayable.setText(new StringBuilder().append("Total Payable £").append(String.format(Locale.US, "%.2f", courseFee + sharedFee + privateFee + mealFee - totalPayable)).toString());
                        }
                    } else {
                        txtTotalPayable.setText(new StringBuilder().append("Total Payable £").append(String.format(Locale.US, "%.2f", courseFee + sharedFee + privateFee + mealFee)).toString());
                    }
                } else {
                    Meal = "0";
                    edtMealCount.setText("");
                    edtMealTotal.setText("0.00");
                    mealFee = 0;
                    if (companyCodeApplied) {
                        if (Company_type.equals("1")) {
                            totalPayable = courseFee + sharedFee + privateFee + mealFee - companyDiscount;
                            txtTotalPayable.setText(new StringBuilder().append("Total Payable £").append(String.format(Locale.US, "%.2f", totalPayable)).toString());
                        }
                        if (Company_type.equals("0")) {
                            totalPayable = ((courseFee + sharedFee + privateFee + mealFee) * companyDiscount) / 100;
                            txtTotalPayable.setText(new StringBuilder().append("Total Payable £").append(String.format(Locale.US, "%.2f", courseFee + sharedFee + privateFee + mealFee - totalPayable)).toString());
                        }
                    } else {
                        txtTotalPayable.setText(new StringBuilder().append("Total Payable £").append(String.format(Locale.US, "%.2f", courseFee + sharedFee + privateFee + mealFee)).toString());
                    }
                }
            }
        });

        // Recomputes the shared accommodation fee on each edit as the trimmed count times 27. The
        // result is kept as an int, so 3 gives 81, and the total field shows 81 without decimals.
        edtSharedCount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edtSharedCount.getText().toString().trim().length() != 0) {
                    int count1 = Integer.parseInt(edtSharedCount.getText().toString().trim());
                    count1 = count1 * 27;
                    edtSharedTotal.setText("" + count1);
                    sharedFee = count1;
                    if (companyCodeApplied) {
                        if (Company_type.equals("1")) {
                            totalPayable = courseFee + sharedFee + privateFee + mealFee - companyDiscount;
                            txtTotalPayable.setText(new StringBuilder().append("Total Payable £").append(String.format(Locale.US, "%.2f", totalPayable)).toString());
                        }
                        if (Company_type.equals("0")) {
                            totalPayable = ((courseFee + sharedFee + privateFee + mealFee) * companyDiscount) / 100;
                            txtTotalPayable.setText(new StringBuilder().append("Total Payable £").append(String.format(Locale.US, "%.2f", courseFee + sharedFee + privateFee + mealFee - totalPayable)).toString());
                        }
                    } else {
                        txtTotalPayable.setText(new StringBuilder().append("Total Payable £").append(String.format(Locale.US, "%.2f", courseFee + sharedFee + privateFee + mealFee)).toString());
                    }
                } else {
                    // An empty count zeroes the fee here but leaves the label alone.
                    // afterTextChanged runs next for the same edit and recalculates the label.
                    sharedFee = 0;
                    edtSharedTotal.setText("0.00");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the emptied case is handled here, because onTextChanged has already
                // recomputed the label for a non-empty count.
                if (edtSharedCount.getText().toString().trim().length() == 0) {
                    sharedFee = 0;
                    if (companyCodeApplied) {
                        if (Company_type.equals("1")) {
                            totalPayable = courseFee + sharedFee + privateFee + mealFee - companyDiscount;
                            txtTotalPayable.setText(new StringBuilder().append("Total Payable £").append(String.format(Locale.US, "%.2f", totalPayable)).toString());
                        }
                        if (Company_type.equals("0")) {
                            totalPayable = ((courseFee + sharedFee + privateFee + mealFee) * companyDiscount) / 100;
                            txtTotalPayable.setText(new StringBuilder().append("Total Payable £").append(String.format(Locale.US, "%.2f", courseFee + sharedFee + privateFee + mealFee - totalPayable)).toString());
                        }
                    } else {
                        txtTotalPayable.setText(new StringBuilder().append("Total Payable £").append(String.format(Locale.US, "%.2f", courseFee + sharedFee + privateFee + mealFee)).toString());
                    }
                }
            }
        });

        // Same pattern as the shared count, at 44 per unit: a count of 2 gives 88.
        edtPrivateCount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edtPrivateCount.getText().toString().trim().length() != 0) {
                    int count1 = Integer.parseInt(edtPrivateCount.getText().toString().trim());
                    count1 = count1 * 44;
                    edtPrivateTotal.setText("" + count1);
                    privateFee = count1;
                    if (companyCodeApplied) {
                        if (Company_type.equals("1")) {
                            totalPayable = courseFee + sharedFee + privateFee + mealFee - companyDiscount;
                            txtTotalPayable.setText(new StringBuilder().append("Total Payable £").append(String.format(Locale.US, "%.2f", totalPayable)).toString());
                        }
                        if (Company_type.equals("0")) {
                            totalPayable = ((courseFee + sharedFee + privateFee + mealFee) * companyDiscount) / 100;
                            txtTotalPayable.setText(new StringBuilder().append("Total Payable £").append(String.format(Locale.US, "%.2f", courseFee + sharedFee + privateFee + mealFee - totalPayable)).toString());
                        }
                    } else {
                        txtTotalPayable.setText(new StringBuilder().append("Total Payable £").append(String.format(Locale.US, "%.2f", courseFee + sharedFee + privateFee + mealFee)).toString());
                    }
                } else {
                    // The label for an emptied count is refreshed by afterTextChanged below.
                    privateFee = 0;
                    edtPrivateTotal.setText("0.00");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (edtPrivateCount.getText().toString().trim().length() == 0) {
                    privateFee = 0;
                    if (companyCodeApplied) {
                        if (Company_type.equals("1")) {
                            totalPayable = courseFee + sharedFee + privateFee + mealFee - companyDiscount;
                            txtTotalPayable.setText(new StringBuilder().append("Total Payable £").append(String.format(Locale.US, "%.2f", totalPayable)).toString());
                        }
                        if (Company_type.equals("0")) {
                            totalPayable = ((courseFee + sharedFee + privateFee + mealFee) * companyDiscount) / 100;
                            txtTotalPayable.setText(new StringBuilder().append("Total Payable £").append(String.format(Locale.US, "%.2f", courseFee + sharedFee + privateFee + mealFee - totalPayable)).toString());
                        }
                    } else {
                        txtTotalPayable.setText(new StringBuilder().append("Total Payable £").append(String.format(Locale.US, "%.2f", courseFee + sharedFee + privateFee + mealFee)).toString());
                    }
                }
            }
        });

        // The meal count times 4.95 is kept as a double and formatted to two places, so a count of
        // 3 gives 14.85.
        edtMealCount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edtMealCount.getText().toString().trim().length() != 0) {
                    int count1 = Integer.parseInt(edtMealCount.getText().toString().trim());
                    double count2 = (double) count1;
                    count2 = count2 * 4.95;
                    edtMealTotal.setText(String.format(Locale.US, "%.2f", count2));
                    mealFee = count2;
                    if (companyCodeApplied) {
                        if (Company_type.equals("1")) {
                            totalPayable = courseFee + sharedFee + privateFee + mealFee - companyDiscount;
                            txtTotalPayable.setText(new StringBuilder().append("Total Payable £").append(String.format(Locale.US, "%.2f", totalPayable)).toString());
                        }
                        if (Company_type.equals("0")) {
                            totalPayable = ((courseFee + sharedFee + privateFee + mealFee) * companyDiscount) / 100;
                            txtTotalPayable.setText(new StringBuilder().append("Total Payable £").append(String.format(Locale.US, "%.2f", courseFee + sharedFee + privateFee + mealFee - totalPayable)).toString());
                        }
                    } else {
                        txtTotalPayable.setText(new StringBuilder().append("Total Payable £").append(String.format(Locale.US, "%.2f", courseFee + sharedFee + privateFee + mealFee)).toString());
                    }
                } else {
                    // As with the other counts, the label update for an emptied field happens in
                    // afterTextChanged.
                    mealFee = 0;
                    edtMealTotal.setText("0.00");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (edtMealCount.getText().toString().trim().length() == 0) {
                    mealFee = 0;
                    if (companyCodeApplied) {
                        if (Company_type.equals("1")) {
                            totalPayable = courseFee + sharedFee + privateFee + mealFee - companyDiscount;
                            // Shows the same value as totalPayable, but computed inline rather
                            // than read from the field.
                            txtTotalPayable.setText(new StringBuilder().append("Total Payable £").append(String.format(Locale.US, "%.2f", courseFee + sharedFee + privateFee + mealFee - companyDiscount)).toString());
                        }
                        if (Company_type.equals("0")) {
                            totalPayable = ((courseFee + sharedFee + privateFee + mealFee) * companyDiscount) / 100;
                            txtTotalPayable.setText(new StringBuilder().append("Total Payable £").append(String.format(Locale.US, "%.2f", courseFee + sharedFee + privateFee + mealFee - totalPayable)).toString());
                        }
                    } else {
                        txtTotalPayable.setText(new StringBuilder().append("Total Payable £").append(String.format(Locale.US, "%.2f", courseFee + sharedFee + privateFee + mealFee)).toString());
                    }
                }
            }
        });

        // DatePicker months and Calendar.MONTH are both zero-based, so monthOfYear is stored
        // unchanged before updateLabel formats it.
        final DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        // The date field is visible only after answering Yes to the upcoming exam question.
        txtCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the date held in calendar, which is the current date until
                // one is picked.
                new DatePickerDialog(PersonCoursesActivity.this, dateListener, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation gates the payment: nothing is charged or sent unless every check
                // passes and the terms box is ticked.
                checkValidation();
            }
        });

        txtApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A code is looked up only when the field has text and a real course is selected;
                // otherwise the tap does nothing.
                if (edtCode.getText().toString().trim().length() != 0 && !Course.equals("0")) {
                    if (Constants.isInternetAvailable(PersonCoursesActivity.this)) {
                        applyCompanyCode();
                    } else {
                        Toast.makeText(PersonCoursesActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    @Override
    public void onPaymentSuccess() {
        Log.e("payment success", "success");
        if (Constants.isInternetAvailable(PersonCoursesActivity.this)) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("user_id", PrefUtils.getStringPref(Constants.userIdKey, PersonCoursesActivity.this));
            // Course is the selected spinner position as text; checkValidation has already ruled
            // out the placeholder, 0.
            hashMap.put("in_person_courses_id", Course);
            hashMap.put("first_name", new StringBuilder().append("").append(edtFirstName.getText().toString().trim()).toString());
            hashMap.put("last_name", new StringBuilder().append("").append(edtLastName.getText().toString().trim()).toString());
            hashMap.put("phone", new StringBuilder().append("").append(edtPhoneNumber.getText().toString().trim()).toString());
            hashMap.put("email", new StringBuilder().append("").append(edtEmail.getText().toString().trim()).toString());
            hashMap.put("upcoming_exam", new StringBuilder().append("").append(UpcomingExam).toString());
            // The date is sent only for Yes, so a date picked before switching to No is dropped.
            if (UpcomingExam.equals("Yes")) {
                hashMap.put("exam_date", new StringBuilder().append("").append(txtCalendar.getText().toString().trim()).toString());
            } else {
                hashMap.put("exam_date", "");
            }
            hashMap.put("exam_before", new StringBuilder().append("").append(Exam).toString());
            hashMap.put("accomodation", "" + Shared);
            // Quantity and total are sent exactly as the edit fields show them, for example 81 for
            // three shared units.
            if (Shared.equals("1")) {
                hashMap.put("accomodation_qty", new StringBuilder().append("").append(edtSharedCount.getText().toString().trim()).toString());
                hashMap.put("total_accomodation", new StringBuilder().append("").append(edtSharedTotal.getText().toString().trim()).toString());
            } else {
                hashMap.put("accomodation_qty", "");
                hashMap.put("total_accomodation", "");
            }
            hashMap.put("private_accomodation", new StringBuilder().append("").append(Private).toString());
            if (Private.equals("1")) {
                hashMap.put("private_accomodation_qty", new StringBuilder().append("").append(edtPrivateCount.getText().toString().trim()).toString());
                hashMap.put("total_private_accomodation", new StringBuilder().append("").append(edtPrivateTotal.getText().toString().trim()).toString());
            } else {
                hashMap.put("private_accomodation_qty", "");
                hashMap.put("total_private_accomodation", "");
            }
            hashMap.put("meals", new StringBuilder().append("").append(Meal).toString());
            if (Meal.equals("1")) {
                hashMap.put("meals_qty", new StringBuilder().append("").append(edtMealCount.getText().toString().trim()).toString());
                hashMap.put("total_meals", new StringBuilder().append("").append(edtMealTotal.getText().toString().trim()).toString());
            } else {
                hashMap.put("meals_qty", "");
                hashMap.put("total_meals", "");
            }
            // courseFee goes through Double.toString, so a fee of 120 is sent as 120.0.
            hashMap.put("price", new StringBuilder().append("").append(courseFee).toString());
            // This test is keyed on the code field's text, not on companyCodeApplied. A code that
            // was typed but never applied sends company_price 0.0 and an empty company_type.
            if (edtCode.getText().toString().trim().length() != 0) {
                hashMap.put("company_code", new StringBuilder().append("").append(edtCode.getText().toString().trim()).toString());
                hashMap.put("company_price", new StringBuilder().append("").append(companyDiscount).toString());
                hashMap.put("company_type", "" + Company_type);
            } else {
                hashMap.put("company_code", "");
                hashMap.put("company_price", "");
                hashMap.put("company_type", "");
            }
            // strip the "Total Payable £" prefix
            hashMap.put("final_total", new StringBuilder().append("").append(txtTotalPayable.getText().toString().substring(15)).toString());
            // The reply is handled by CourseSubmitLoader, which sets orderId and then calls
            // verifyPayment.
            new JSONHelper(PersonCoursesActivity.this, "https://www.course-portal.example/webservice/submit_in_person_course", hashMap, new CourseSubmitLoader(PersonCoursesActivity.this));
        } else {
            Toast.makeText(PersonCoursesActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Looks up the typed company code. On a true status it locks the code field and the Apply
     * button, records companyDiscount and Company_type, and recalculates the label from the
     * current fees. From then on, later fee changes in every listener also apply the discount.
     */
    public void applyCompanyCode() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("company_code", new StringBuilder().append("").append(edtCode.getText().toString().trim()).toString());
        new JSONHelper(PersonCoursesActivity.this, "https://www.course-portal.example/webservice/get_company_code", hashMap, new OnAsyncLoader() {
            @Override
            public void onResult(String result) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                        // Disabling the field and the button stops the applied code from being
                        // changed or looked up again.
                        edtCode.setEnabled(false);
                        txtApply.setText("Applied");
                        txtApply.setClickable(false);
                        companyCodeApplied = true;
                        // company_price and company_type are read with get, so a true-status reply
                        // missing either key throws and ends in the catch.
                        companyDiscount = Double.parseDouble(jsonObject.get("company_price").toString());
                        Company_type = jsonObject.get("company_type").toString();
                        Log.v("XXX", "cp " + companyDiscount);
                        // type "1": fixed amount off, type "0": percentage off
                        if (Company_type.equals("1")) {
                            // Fixed type: fees of 250 with a discount of 20 give 230.00 for both
                            // totalPayable and the label.
                            totalPayable = (courseFee + sharedFee + privateFee + mealFee) - companyDiscount;
                            txtTotalPayable.setText("Total Payable £" + String.format(Locale.US, "%.2f", courseFee + sharedFee + privateFee + mealFee - companyDiscount));
                            Log.v("XXX", "dp " + totalPayable);
                        }
                        if (Company_type.equals("0")) {
                            // For type 0, totalPayable is the discount, not the total. A sum of
                            // 300 at 15 gives 45, and the label shows 255.00.
                            totalPayable = ((courseFee + sharedFee + privateFee + mealFee) * companyDiscount) / 100;
                            txtTotalPayable.setText("Total Payable £" + String.format(Locale.US, "%.2f", courseFee + sharedFee + privateFee + mealFee - totalPayable));
                        }
                    } else {
                        // A false status is expected to carry a message key; without it, getString
                        // throws and the generic toast is shown.
                        Toast.makeText(PersonCoursesActivity.this, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(PersonCoursesActivity.this, "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStart() {
                loaderView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStop() {
                loaderView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returns whether the whole string matches the pattern below. matches anchors at both ends, so
     * a partial match is not enough.
     */
    public static boolean isEmailValid(String email) {
        // The pattern accepts a local part of letters, digits, underscore, hyphen or plus, with
        // optional dot-separated segments. Then come @, a domain label, optional dotted labels,
        // and a final dot followed by at least two letters. A domain with no dotted suffix
        // therefore fails.
        String regExpn = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        CharSequence inputStr = email;

        Pattern pattern = Pattern.compile(regExpn, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);

        if (matcher.matches())
            return true;
        else
            return false;
    }

    /**
     * Checks the fields in a fixed order and shows a toast for the first failure only: first name,
     * phone, email presence and format, course, upcoming exam answer, exam date when the answer is
     * Yes, previous exam answer, then the terms checkbox. Last name is not checked. The payment
     * starts only when every check passes.
     */
    public void checkValidation() {
        String message = "";
        if (edtFirstName.getText().toString().trim().length() == 0) {
            message = "Please Enter First Name";
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        } else if (edtPhoneNumber.getText().toString().trim().length() == 0) {
            message = "Please Enter Phone Number";
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        } else if (edtEmail.getText().toString().trim().length() == 0) {
            message = "Please Enter Email Address";
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        } else if (!isEmailValid(edtEmail.getText().toString().trim())) {
            message = "Please Enter Proper Email Address";
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        } else if (Course.trim().equals("0")) {
            message = "Please Select Course";
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        } else if (UpcomingExam.trim().length() == 0) {
            message = "Please Select Upcoming Exam";
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        } else if (UpcomingExam.trim().equals("Yes") && txtCalendar.getText().toString().trim().equals("mm-dd-yyyy")) {
            message = "Please Select Date for Upcoming Exam";
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        } else if (Exam.trim().length() == 0) {
            message = "Please Select Plab Exam";
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        } else {
            // The terms checkbox is tested last, after every field check has passed.
            if (checkbox.isChecked()) {

                // The stored user name and the three descriptive tags go to the payment flow
                // together with the amount.
                final String user_name = PrefUtils.getStringPref("user_name", getApplicationContext());

                ArrayList<String> arr = new ArrayList<>();
                arr.add("Android");
                arr.add("Course Portal");
                arr.add("Book in Person Course");

                // The amount is parsed from the label after its 15-character prefix, so "Total
                // Payable £180.00" becomes 18000.0. The label must therefore already hold a
                // formatted total.
                if (Constants.isInternetAvailable(PersonCoursesActivity.this)) {
                    // amount in pence, read after the "Total Payable £" prefix
                    VivaWalletPayment.initPaymentFlow(getSupportFragmentManager(),
                            Double.parseDouble(txtTotalPayable.getText().toString().substring(15)) * 100,
                            user_name, arr, progressDialog, PersonCoursesActivity.this);
                } else {
                    Toast.makeText(PersonCoursesActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            } else {
                message = "Please Check Terms of Use";
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Writes the chosen date as MM-dd-yyyy in the US locale, the same shape as the placeholder
     * that checkValidation compares against.
     */
    private void updateLabel() {
        String myFormat = "MM-dd-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        txtCalendar.setText(sdf.format(calendar.getTime()));
    }

    /**
     * Confirms payment for the order in orderId, which CourseSubmitLoader must set first. A true
     * status shows the server message and finishes the activity; a false one only shows the
     * message.
     */
    public void verifyPayment() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", PrefUtils.getStringPref(Constants.userIdKey, PersonCoursesActivity.this));
        hashMap.put("order_id", orderId);
        new JSONHelper(PersonCoursesActivity.this, "https://www.course-portal.example/webservice/in_person_course_payment", hashMap, new OnAsyncLoader() {
            @Override
            public void onResult(String result) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                        // finish closes the booking screen only when the server confirms the
                        // payment.
                        Toast.makeText(PersonCoursesActivity.this, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(PersonCoursesActivity.this, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(PersonCoursesActivity.this, "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStart() {
                loaderView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStop() {
                loaderView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_courses);
        Initialization();
    }
}
