/*
 * Collects a registrant's details, can apply a company discount code, takes payment, and then
 * records the registration on the server in two requests. The course price and registration fee
 * arrive as intent extras and are summed into courseFee, which sets the total label; a successful
 * code lookup rewrites that label. Submitting validates the form and starts the payment flow with
 * an amount parsed back out of the total label, and the payment library reports back through
 * onPaymentSuccess. That callback posts the registration and stores the returned orderId, and only
 * then calls confirmOnlinePayment, which sets RESULT_OK and finishes the activity when the server
 * accepts it.
 */
package com.belsanix.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.vivawalletsample.OnPaymentCompletedListener;
import com.example.vivawalletsample.VivaWalletPayment;
import com.mikhaellopez.circularfillableloaders.CircularFillableLoaders;
import com.belsanix.R;
import com.belsanix.utils.Constants;
import com.belsanix.utils.JSONHelper;
import com.belsanix.utils.OnAsyncLoader;
import com.belsanix.utils.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnPaymentCompletedListener and passes itself to initPaymentFlow, so a completed
 * payment comes back here as onPaymentSuccess.
 */
public class RegistrationActivity extends AppCompatActivity  implements OnPaymentCompletedListener {

    /**
     * Built as non-cancelable and indeterminate in Initialization, then handed to the payment
     * flow; nothing in this activity shows or dismisses it directly.
     */
    public ProgressDialog progressDialog;
    public Toolbar toolbar;
    public EditText firstNameInput, lastNameInput, emailInput, phoneInput, companyCodeInput;

    public CheckBox agreeCheckBox;
    public RadioGroup occupationGroup, examGroup;
    /**
     * These are the values sent as occupation and oet_exam_before. Only the radio group listeners
     * replace them, so a user who never touches a group submits the default shown here.
     */
    public String occupation = "Doctor", oetExamTaken = "Yes";
    public TextView calendarText, applyText, courseFeeText, registrationFeeText, totalText, submitText;
    /**
     * Set from the submit_online_course response and read by confirmOnlinePayment, so it is filled
     * only after that first request succeeds.
     */
    public String orderId = "";
    public final Calendar calendar = Calendar.getInstance();
    public String companyType = "";
    /**
     * companyPrice and companyType come from a successful code lookup and stay 0 and empty
     * otherwise; courseFee is price plus fee and is the base for both discount formulas.
     */
    public Double companyPrice = Double.valueOf(0), discountAmount = Double.valueOf(0), courseFee = Double.valueOf(0);
    /**
     * Raw strings from the intent; the two ids are passed unchanged into the submit request, and
     * price and fee are parsed to build courseFee.
     */
    public String onlineCoursesId = "", tableSheetId = "", fee = "", price = "";
    public static final int REQUEST_FORM = 5698;

    /**
     * Made visible in each request's onStart and hidden in its onStop.
     */
    public CircularFillableLoaders progressView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        // Must run after setContentView, because every findViewById call inside it depends on the
        // inflated layout.
        Initialization();
    }

    /**
     * Binds the views, fills the fee labels from the intent, and attaches all listeners; the Apply
     * and Submit handlers registered here start the two network paths.
     */
    public void Initialization() {
        toolbar = findViewById(R.id.toolbar_top);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        progressDialog = new ProgressDialog(RegistrationActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);

        progressView = findViewById(R.id.progressView);
        firstNameInput = findViewById(R.id.edtFirstName);
        lastNameInput = findViewById(R.id.edtLastName);
        emailInput = findViewById(R.id.edtEmail);
        phoneInput = findViewById(R.id.edtPhoneNumber);
        companyCodeInput = findViewById(R.id.edtCode);
        occupationGroup = findViewById(R.id.rdbtngrpOccupation);
        examGroup = findViewById(R.id.rdbtngrpExam);
        RadioButton rdbtndoctor = findViewById(R.id.rdbtndoctor);
        RadioButton rdbtnnurse = findViewById(R.id.rdbtnnurse);
        RadioButton rdbtnexamYes = findViewById(R.id.rdbtnexamYes);
        RadioButton rdbtnexamNo = findViewById(R.id.rdbtnexamNo);
        calendarText = findViewById(R.id.txtCalendar);
        applyText = findViewById(R.id.txtApply);
        courseFeeText = findViewById(R.id.txtCourseFee);
        registrationFeeText = findViewById(R.id.txtRegistrationFee);
        totalText = findViewById(R.id.txtTotal);
        submitText = findViewById(R.id.txtSubmit);
        agreeCheckBox = findViewById(R.id.checkbox);

        // Both price and fee extras must be numeric strings, or Double.parseDouble throws. For
        // example, price "100" and fee "25" give courseFee 125.0 and a total label ending
        // "£125.00".
        Intent in = getIntent();
        if (in != null) {
            onlineCoursesId = getIntent().getStringExtra("online_courses_id");
            tableSheetId = getIntent().getStringExtra("table_sheet_id");
            fee = getIntent().getStringExtra("fee");
            price = getIntent().getStringExtra("price");
            courseFeeText.setText(new StringBuilder().append("Course fee: £").append(price).toString());
            registrationFeeText.setText("Registration fee (includes all materials): £" + fee);
            courseFee = Double.parseDouble(price) + Double.parseDouble(fee);
            totalText.setText(new StringBuilder().append("Course fee (all inclusive): £").append(String.format(Locale.US, "%.2f", courseFee)).toString());
        }

        // DatePicker reports months zero-based, the same convention as Calendar.MONTH, so
        // monthOfYear is stored without any offset.
        final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }
        };

        calendarText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on the calendar's current value: today at first, then the last
                // date picked.
                new DatePickerDialog(RegistrationActivity.this, dateSetListener, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        occupationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Any checked id other than the doctor button, including -1 when the group is
                // cleared, maps to "Nurse".
                if (checkedId == R.id.rdbtndoctor) {
                    occupation = "Doctor";
                } else {
                    occupation = "Nurse";
                }
            }
        });

        examGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // As with occupation, any id other than the "Yes" button, including -1, becomes
                // "No".
                if (checkedId == R.id.rdbtnexamYes) {
                    oetExamTaken = "Yes";
                } else {
                    oetExamTaken = "No";
                }
            }
        });

        applyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank code does nothing and shows no message.
                if (companyCodeInput.getText().toString().trim().length() != 0) {
                    if (Constants.isInternetAvailable(RegistrationActivity.this)) {
                        getCompanyValues();
                    } else {
                        Toast.makeText(RegistrationActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkValidation();
            }
        });
    }

    /**
     * Formats the picked date as day-month-year with zero padding; day 5 of month index 2 shows as
     * "05-03-" followed by the four-digit year.
     */
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        calendarText.setText(sdf.format(calendar.getTime()));
    }


    private void getCompanyValues() {
        HashMap<String, String> params = new HashMap<>();
        // The code is trimmed here and trimmed again at submit time, so the value looked up and
        // the value posted match.
        params.put("company_code", "" + companyCodeInput.getText().toString().trim());
        new JSONHelper(RegistrationActivity.this, "https://api.registration.example/webservice/get_company_code", params,
                new OnAsyncLoader() {
                    @Override
                    public void onResult(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.has("status")) {
                                if (jsonObject.getBoolean("status")) {
                                    // Locking the field and the Apply label after success means
                                    // only one code is applied, and the code submitted later is
                                    // the one whose price was fetched.
                                    companyCodeInput.setEnabled(false);
                                    applyText.setText("Applied");
                                    applyText.setClickable(false);
                                    // Reading through toString lets company_price parse whether
                                    // the server sends it as a JSON number or as a string.
                                    companyPrice = Double.parseDouble(jsonObject.get("company_price").toString());
                                    companyType = jsonObject.get("company_type").toString();
                                    Log.v("XXX", "cp " + companyPrice);

                                    // Flat Rate On Course Fee----------------------------------
                                    if (companyType.equals("1")) {
                                        // Flat rate: the shown total is courseFee minus
                                        // companyPrice, so 125 - 20 gives "£105.00", and the label
                                        // keeps the "Course fee (all inclusive)" prefix.
                                        discountAmount = courseFee - companyPrice;
                                        totalText.setText("Course fee (all inclusive): £" + String.format(Locale.US, "%.2f", courseFee - companyPrice));
                                        Log.v("XXX", "dp " + discountAmount);
                                    }

                                    // Percent Rate On Course Fee ---------------------------
                                    if (companyType.equals("0")) {
                                        // Percent rate: 125 × 10 / 100 gives 12.5 off, so the
                                        // label reads "Total Payable £112.50". For any
                                        // company_type other than "1" or "0", the label stays
                                        // unchanged, although the code still shows as Applied.
                                        discountAmount = (courseFee * companyPrice) / 100;
                                        totalText.setText("Total Payable £" + String.format(Locale.US, "%.2f", (courseFee - discountAmount)));
                                    }
                                } else {
                                    // When status is false, the server's message is shown and the
                                    // field stays editable for another try; a response with no
                                    // status key does nothing.
                                    Toast.makeText(RegistrationActivity.this, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON, or a missing company_price or company_type, ends up
                            // here.
                            e.printStackTrace();
                            Toast.makeText(RegistrationActivity.this, "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onStart() {
                        progressView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onStop() {
                        progressView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Checks run in order, and only the first failing field gets a toast. The terms checkbox and
     * connectivity are checked only after all fields pass.
     */
    public void checkValidation() {
        if (firstNameInput.getText().toString().trim().length() == 0) {

            Toast.makeText(RegistrationActivity.this, "Please Enter First Name", Toast.LENGTH_SHORT).show();
        } else if (lastNameInput.getText().toString().trim().length() == 0) {

            Toast.makeText(RegistrationActivity.this, "Please Enter Last Name", Toast.LENGTH_SHORT).show();
        } else if (emailInput.getText().toString().trim().length() == 0) {

            Toast.makeText(RegistrationActivity.this, "Please Enter Email Address", Toast.LENGTH_SHORT).show();
        } else if (!isEmailValid(emailInput.getText().toString().trim())) {

            Toast.makeText(RegistrationActivity.this, "Please Enter Proper Email Address", Toast.LENGTH_SHORT).show();
        } else if (phoneInput.getText().toString().trim().length() == 0) {

            Toast.makeText(RegistrationActivity.this, "Please Enter Phone Number", Toast.LENGTH_SHORT).show();
        } else if (occupation.trim().length() == 0) {

            Toast.makeText(RegistrationActivity.this, "Please Select Occupation", Toast.LENGTH_SHORT).show();
        } else if (oetExamTaken.trim().length() == 0) {

            Toast.makeText(RegistrationActivity.this, "Please Select OET Exam", Toast.LENGTH_SHORT).show();
        } else {
            // Payment starts only when the terms box is ticked and a connection is available.
            if(agreeCheckBox.isChecked()){
                if (Constants.isInternetAvailable(RegistrationActivity.this)) {

                    // The stored user_name goes to the payment flow as the name. The amount is the
                    // number after '£' multiplied by 100, so "Total Payable £112.50" becomes
                    // 11250.0 and an undiscounted "£125.00" becomes 12500.0.
                    final String name = PrefUtils.getStringPref("user_name", getApplicationContext());
                    ArrayList<String> customTagList = new ArrayList<String>();
                    // Fixed tags passed along with the payment.
                    customTagList.add("Android");
                    customTagList.add("Exam Prep App");
                    customTagList.add("Register Seat ");

                    // The total label may carry either prefix, so the amount is read after the pound sign
                    String totalLabel = totalText.getText().toString();

                    /* Payment Calling Code */
                    VivaWalletPayment.initPaymentFlow(getSupportFragmentManager(), Double.parseDouble(totalLabel.substring(totalLabel.indexOf('£') + 1)) * 100.00,
                            name, customTagList, progressDialog, RegistrationActivity.this);
                } else {
                    Toast.makeText(RegistrationActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
            else{
                Toast.makeText(RegistrationActivity.this, "Please Check Terms of Use", Toast.LENGTH_SHORT).show();

            }
        }
    }

    public static boolean isEmailValid(String email) {
        boolean isValid = false;

        String expression = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        CharSequence inputStr = email;

        // The pattern is compiled on every call, and matches() requires the whole string to fit,
        // not just a substring.
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Runs after the payment library reports success, so the user has already paid by the time the
     * registration is posted. This posts the form, and the order id from its response then drives
     * confirmOnlinePayment.
     */
    @Override
    public void onPaymentSuccess() {
        Log.e("payment success","success");
        if (Constants.isInternetAvailable(RegistrationActivity.this)) {
            HashMap<String, String> params = new HashMap<>();
            // The user id is read from preferences under Constants.userIdKey, the same key
            // confirmOnlinePayment uses.
            params.put("user_id", PrefUtils.getStringPref(Constants.userIdKey, RegistrationActivity.this));
            params.put("online_courses_id", onlineCoursesId);
            params.put("table_sheet_id", tableSheetId);
            params.put("first_name", "" + firstNameInput.getText().toString().trim());
            params.put("last_name", "" + lastNameInput.getText().toString().trim());
            params.put("email", "" + emailInput.getText().toString().trim());
            params.put("phone", "" + phoneInput.getText().toString().trim());
            params.put("occupation", "" + occupation);
            params.put("oet_exam_before", "" + oetExamTaken);
            // Sends whatever text the date label holds, which is the layout's own text if no date
            // was ever picked.
            params.put("oet_exam_date", "" + calendarText.getText().toString().trim());
            params.put("course_type", "Online Group");
            // The branch depends only on whether the field has text. A code that was typed but
            // never applied sends companyPrice as "0.0" and an empty companyType.
            if (companyCodeInput.getText().toString().trim().length() != 0) {
                params.put("company_code", "" + companyCodeInput.getText().toString().trim());
                params.put("company_price", "" + companyPrice);
                params.put("company_type", "" + companyType);
            } else {
                params.put("company_code", "");
                params.put("company_price", "");
                params.put("company_type", "");
            }
            // Skips the 13 characters of "Course fee: £" written in Initialization, so "Course
            // fee: £100" sends "100"; changing that label's prefix would change what this sends.
            params.put("price", "" + courseFeeText.getText().toString().substring(13));
            String totalLabel = totalText.getText().toString();
            // Parsed the same way as the payment amount but without the ×100, so the server
            // receives the figure in pounds, e.g. "112.50".
            params.put("final_total", "" + totalLabel.substring(totalLabel.indexOf('£') + 1));
            new JSONHelper(RegistrationActivity.this, "https://api.registration.example/webservice/submit_online_course", params,
                    new OnAsyncLoader() {
                        @Override
                        public void onResult(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.has("status")) {
                                    if (jsonObject.getBoolean("status")) {
                                        Log.v("XX", "order_id: " + jsonObject.getString("order_id"));
                                        // Stored before confirmOnlinePayment runs, because that
                                        // method reads it from the field rather than taking a
                                        // parameter.
                                        orderId = "" + jsonObject.getString("order_id");
                                        // If the connection drops here, the order id is kept but
                                        // no confirmation is sent, and the activity stays open.
                                        if (Constants.isInternetAvailable(RegistrationActivity.this)) {
                                            confirmOnlinePayment();
                                        } else {
                                            Toast.makeText(RegistrationActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        Toast.makeText(RegistrationActivity.this, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(RegistrationActivity.this, "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onStart() {
                            progressView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onStop() {
                            progressView.setVisibility(View.GONE);
                        }
                    });
        } else {
            Toast.makeText(RegistrationActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Depends on orderId having been set by the submit response in onPaymentSuccess; it is called
     * only from there.
     */
    public void confirmOnlinePayment() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", PrefUtils.getStringPref(Constants.userIdKey, RegistrationActivity.this));
        params.put("order_id", orderId);
        new JSONHelper(RegistrationActivity.this, "https://api.registration.example/webservice/online_course_payment", params,
                new OnAsyncLoader() {
                    @Override
                    public void onResult(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.has("status")) {
                                if (jsonObject.getBoolean("status")) {
                                    Toast.makeText(RegistrationActivity.this, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                    // Reports success to the caller and closes the activity. On a
                                    // false status, the message is shown and the activity stays
                                    // open.
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                } else {
                                    Toast.makeText(RegistrationActivity.this, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(RegistrationActivity.this, "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onStart() {
                        progressView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onStop() {
                        progressView.setVisibility(View.GONE);
                    }
                });
    }

}
