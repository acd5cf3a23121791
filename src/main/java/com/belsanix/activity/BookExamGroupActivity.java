/*
 * Collects booking details for one exam passed in as JSON through the launching intent, takes
 * payment, then registers the booking and its payment with the server. A tap on the book button
 * runs validate(), converts the displayed total into hundredths and starts the payment flow with
 * this activity as listener. On success, onPaymentSuccess() calls submitExamAPI(), whose returned
 * order_id is stored in orderId and then sent by callPaymentAPI(), which returns RESULT_OK and
 * closes the screen. The radio groups, the location dialog and the nights field set shared fields
 * and the total text, which the request and the payment amount later read back.
 */
package com.belsanix.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;

import com.example.vivawalletsample.OnPaymentCompletedListener;
import com.example.vivawalletsample.VivaWalletPayment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mikhaellopez.circularfillableloaders.CircularFillableLoaders;
import com.belsanix.R;
import com.belsanix.model.ExamGroupModel;
import com.belsanix.model.LocationModel;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookExamGroupActivity extends AppCompatActivity implements OnPaymentCompletedListener {

    /**
     * Empty until a successful submit_exam response stores its order_id, which callPaymentAPI()
     * then sends.
     */
    public String orderId = "";
    /**
     * Built by Gson from the intent extra "exam"; its price string is the base of every total
     * shown.
     */
    public ExamGroupModel exam;
    /**
     * Set only when a row of the location dialog is picked; createBookExamRequest() reads its id.
     */
    public LocationModel selectedLocation;
    /**
     * Holds the last date chosen in the date picker; only its year, month and day are replaced on
     * each pick.
     */
    public Calendar examCalendar = Calendar.getInstance();
    /**
     * Non-cancelable, indeterminate dialog that is handed to the payment flow rather than shown
     * here.
     */
    public ProgressDialog progressDialog;
    public TextView txtStatic;
    public TextView txtCourse;
    public TextView txtExamDate;
    public EditText edtCandidateNumber;
    public TextView txtLocation;
    public EditText edtFName;
    public EditText edtLName;
    public EditText edtPhoneNumber;
    public EditText edtEmail;
    public TextView txtDate;
    public EditText edtNights;
    public TextView lblTerms;
    public TextView txtTotal;
    public CheckBox termsChckBox;
    public TextView txtBook;
    public Group accGroup;
    public Group dateGroup;
    public RadioGroup rgBefore;
    public RadioGroup rgUpcoming;
    public RadioGroup rgAcc;
    public Toolbar toolBar;
    public CircularFillableLoaders progressView;

    /**
     * The three flags stay false until the matching radio group reports a checked button whose
     * label reads "yes".
     */
    public boolean examBefore;
    public boolean examUpcoming;
    public boolean accNeeded;

    /**
     * Shows the exam title, date and base price. Locale.US forces a dot decimal separator, so the
     * amount can later be cut from the text and read with Double.parseDouble; for example, price
     * "25" shows "Total Payable £25.00".
     */
    private void setData() {
        if (exam != null) {
            txtCourse.setText("Exam Title: " + exam.getCourse());
            txtExamDate.setText("Exam Date: " + exam.getExam_date());
            StringBuilder builder = new StringBuilder("Total Payable £");
            builder.append(String.format(Locale.US, "%.2f", new Object[]{Double.parseDouble(exam.getPrice())}));
            txtTotal.setText(builder.toString());
        }
    }

    /**
     * Lists the fetched locations in a single-choice dialog; ArrayAdapter renders each
     * LocationModel through its toString().
     */
    private void showLocationDialog(List<LocationModel> list) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Location");
        ArrayAdapter<LocationModel> adapter = new ArrayAdapter<>(this, android.R.layout
                .simple_selectable_list_item);
        adapter.clear();
        adapter.addAll(list);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Storing the object keeps its id for the request, while the visible name is what
                // validate() checks for emptiness.
                selectedLocation = adapter.getItem(which);
                txtLocation.setText(selectedLocation.getLocation_name());
            }
        });
        // A null listener means Cancel only dismisses the dialog and leaves any earlier selection
        // in place.
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    /**
     * Installs the toolbar as the action bar and makes its up arrow act like the back key.
     */
    private void toolBar() {
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, which shows a toast and
     * focuses that field; true means every required value is present.
     */
    private boolean validate() {
        if(edtCandidateNumber.getText().toString().isEmpty()) {
            Toast.makeText(BookExamGroupActivity.this, "Please enter candidate number", Toast.LENGTH_SHORT).show();
            edtCandidateNumber.requestFocus();
            return false;
        }
        if(txtLocation.getText().toString().isEmpty()) {
            Toast.makeText(BookExamGroupActivity.this, "Please select test location", Toast.LENGTH_SHORT).show();
            txtLocation.requestFocus();
            return false;
        }
        if(edtFName.getText().toString().isEmpty()) {
            Toast.makeText(BookExamGroupActivity.this, "Please enter first name", Toast.LENGTH_SHORT).show();
            edtFName.requestFocus();
            return false;
        }
        if(edtLName.getText().toString().isEmpty()) {
            Toast.makeText(BookExamGroupActivity.this, "Please enter last name", Toast.LENGTH_SHORT).show();
            edtLName.requestFocus();
            return false;
        }
        if(edtPhoneNumber.getText().toString().isEmpty()){
            Toast.makeText(BookExamGroupActivity.this, "Please enter phone number", Toast.LENGTH_SHORT).show();
            edtPhoneNumber.requestFocus();
            return false;
        }
        if(edtEmail.getText().toString().isEmpty()) {
            Toast.makeText(BookExamGroupActivity.this, "Please enter email address", Toast.LENGTH_SHORT).show();
            edtEmail.requestFocus();
            return false;
        }
        // Runs only after the empty check, so an empty email gets the "enter email" message rather
        // than the format one.
        if(!isEmailValid(edtEmail.getText().toString())) {
            Toast.makeText(BookExamGroupActivity.this, "Please enter valid Customer Email", Toast.LENGTH_SHORT).show();
            edtEmail.requestFocus();
            return false;
        }
        // The date and nights are required only when the matching radio choice is "yes"; otherwise
        // their fields may stay blank.
        if(examUpcoming && txtDate.getText().toString().isEmpty()) {
            Toast.makeText(BookExamGroupActivity.this, "Please enter exam date", Toast.LENGTH_SHORT).show();
            txtDate.requestFocus();
            return false;
        }
        if(accNeeded && edtNights.getText().toString().isEmpty()) {
            Toast.makeText(BookExamGroupActivity.this, "Please enter number of nights", Toast.LENGTH_SHORT).show();
            edtNights.requestFocus();
            return false;
        }
        // The terms box gets no focus request; only the toast signals the failure.
        if(!termsChckBox.isChecked()) {
            Toast.makeText(BookExamGroupActivity.this, "Please check terms", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void updateTotal() {
    }

    /**
     * Builds the submit_exam form from the current views and flags; it relies on exam and
     * selectedLocation being set, which the earlier flow ensures.
     */
    public HashMap<String, String> createBookExamRequest(){
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", PrefUtils.getStringPref(Constants.userIdKey, BookExamGroupActivity.this));
        map.put("exam_id", exam.getId());
        map.put("candidate_number", edtCandidateNumber.getText().toString());
        map.put("location_id", selectedLocation.getId());
        map.put("first_name", edtFName.getText().toString());
        map.put("last_name", edtLName.getText().toString());
        map.put("phone", edtPhoneNumber.getText().toString());
        map.put("email", edtEmail.getText().toString());
        // Flags travel as the strings "Yes" and "No", not as booleans.
        map.put("exam_before", examBefore ? "Yes" : "No");
        map.put("exam_upcoming", examUpcoming ? "Yes" : "No");
        // Date and nights are sent whatever the flags are, so the server receives whatever text
        // those views hold, even when their groups are hidden.
        map.put("exam_date", txtDate.getText().toString());
        map.put("accommodation_need", !accNeeded ? "No" : "Yes");
        map.put("number_of_nights", edtNights.getText().toString());
        // Amount after the currency sign of the displayed total
        map.put("final_total", txtTotal.getText().toString().substring(txtTotal.getText().toString()
                .indexOf("£") + 1));
        return map;
    }

    public boolean isEmailValid(String email) {
        String expression = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        CharSequence inputStr = email;
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        return matcher.matches();
    }

    /**
     * Binds views, prepares links and the progress dialog, loads the exam, wires every listener
     * and finally sets up the toolbar.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_exam_group);

        toolBar = findViewById(R.id.toolBar);
        txtStatic = findViewById(R.id.txtStatic);
        txtCourse = findViewById(R.id.txtCourse);
        txtExamDate = findViewById(R.id.txtDate);
        edtCandidateNumber = findViewById(R.id.edtCandidateNumber);
        txtLocation = findViewById(R.id.txtLocation);
        edtFName = findViewById(R.id.edtFName);
        edtLName = findViewById(R.id.edtLName);
        edtPhoneNumber = findViewById(R.id.edtPhoneNumber);
        edtEmail = findViewById(R.id.edtEmail);
        rgBefore = findViewById(R.id.rgBefore);
        rgUpcoming = findViewById(R.id.rgUpcoming);
        txtDate = findViewById(R.id.txtExamDate);
        rgAcc = findViewById(R.id.rgAcc);
        edtNights = findViewById(R.id.edtNights);
        txtTotal = findViewById(R.id.txtTotal);
        lblTerms = findViewById(R.id.lblTerms);
        termsChckBox = findViewById(R.id.chkTerms);
        txtBook = findViewById(R.id.txtBook);
        dateGroup = findViewById(R.id.groupExamDate);
        accGroup = findViewById(R.id.groupAcc);
        progressView = findViewById(R.id.progressView);


        // Created once and reused for every payment attempt started from the book button.
        progressDialog = new ProgressDialog(BookExamGroupActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);

        Linkify.addLinks(txtStatic, Linkify.WEB_URLS);
        Linkify.addLinks(txtStatic, Linkify.ALL);
        // Html.fromHtml with a mode flag exists from API 24 (N); older devices use the
        // single-argument form.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            lblTerms.setText(Html.fromHtml(this.getResources().getString(R.string.txt_terms), Html.FROM_HTML_MODE_COMPACT));
        } else {
            lblTerms.setText(Html.fromHtml(this.getResources().getString(R.string.txt_terms)));
        }
        Linkify.addLinks(lblTerms, Linkify.ALL);
        // Without LinkMovementMethod the links in the terms label would be styled but not respond
        // to taps.
        lblTerms.setMovementMethod(LinkMovementMethod.getInstance());

        if (getIntent() != null) {
            Gson gson = new Gson();
            // The exam arrives as a JSON string, and Gson maps it onto ExamGroupModel before
            // setData() fills the header.
            exam = gson.fromJson(getIntent().getStringExtra("exam"), ExamGroupModel.class);
            setData();
            txtBook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        // Book flow: nothing leaves the device until validate() passes and a connection is
        // available.
        txtBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!validate()) {
                    return;
                }
                if(Constants.isInternetAvailable(BookExamGroupActivity.this)) {
                    // Stored user name passed to the payment flow along with the title labels
                    // below.
                    String strUserName = PrefUtils.getStringPref("user_name", getApplicationContext());
                    // Setting Payment page title details
                    ArrayList<String> arrPaymentList = new ArrayList<>();
                    arrPaymentList.add("Android");
                    arrPaymentList.add("OET Doctors");
                    arrPaymentList.add("Book Exam Group");
                    // The amount is the number after "£" in the total text, times 100; for example
                    // "Total Payable £188.00" gives 188.0 and then 18800.0. Passing this activity
                    // as the listener is what routes a completed payment to onPaymentSuccess().
                    VivaWalletPayment.initPaymentFlow(getSupportFragmentManager(), Double.parseDouble(txtTotal.getText().toString().substring(txtTotal
                            .getText().toString().indexOf("£") + 1)) * 100,
                            strUserName, arrPaymentList,progressDialog,BookExamGroupActivity.this);
                }else
                    Toast.makeText(BookExamGroupActivity.this,"No Internet Connection", Toast.LENGTH_LONG).show();
            }
        });

        rgBefore.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The choice is read from the label text of the checked button, so it depends on
                // the layout labelling the positive option "yes" in any letter case.
                examBefore = ((RadioButton) findViewById(checkedId)).getText().toString()
                        .equalsIgnoreCase("yes");
            }
        });

        rgUpcoming.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                examUpcoming = ((RadioButton) findViewById(checkedId)).getText().toString()
                        .equalsIgnoreCase("yes");
                // Hiding the date group leaves any picked date in txtDate, and that text is still
                // sent in the request.
                if(examUpcoming) {
                    dateGroup.setVisibility(View.VISIBLE);
                } else {
                    dateGroup.setVisibility(View.GONE);
                }
            }
        });

        rgAcc.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                accNeeded = ((RadioButton) findViewById(checkedId)).getText().toString()
                        .equalsIgnoreCase("yes");
                // Choosing "yes" puts "1" into the nights field, which fires the TextWatcher below
                // and adds one night to the total; with price "100" the total becomes £144.00.
                if(accNeeded) {
                    accGroup.setVisibility(View.VISIBLE);
                    edtNights.setText("1");
                } else {
                    accGroup.setVisibility(View.GONE);
                    // Choosing "no" resets the total to the base price, though the nights text
                    // itself is kept.
                    StringBuilder builder = new StringBuilder("Total Payable £");
                    builder.append(String.format(Locale.US, "%.2f", new Object[]{Double.parseDouble(exam.getPrice())}));
                    txtTotal.setText(builder.toString());
                }
            }
        });

        // Fetches the location list from the server on every tap, with no request parameters, and
        // shows it in a dialog.
        txtLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new JSONHelper(BookExamGroupActivity.this, "https://api.exam-booking.example/webservice/get_exam_location", null, new OnAsyncLoader() {
                    @Override
                    public void onResult(String result) {
                        Log.e("examgroup_list", result);
                        // onStart() shows the loader and onStop() hides it; hiding it here as well
                        // clears it once the result arrives.
                        progressView.setVisibility(View.GONE);
                        try {
                            JSONObject root = new JSONObject(result);
                            // A list is shown only when status is true and a "result" array
                            // exists; status true without "result" shows nothing.
                            if (root.has("status") && root.getBoolean("status")) {
                                if (root.has("result")) {
                                    Gson gson = new Gson();
                                    JSONArray resultArray = root.getJSONArray("result");
                                    // The TypeToken keeps the generic element type so Gson builds
                                    // LocationModel objects instead of untyped maps.
                                    ArrayList<LocationModel> list = gson.fromJson(resultArray.toString(), new
                                                    TypeToken<List<LocationModel>>() {
                                    }
                                                    .getType());
                                    showLocationDialog(list);
                                }
                            } else {
                                // A false or missing status shows the server message; a missing
                                // "message" key throws JSONException and ends in the generic toast
                                // below.
                                Toast.makeText(BookExamGroupActivity.this, ""+root.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            progressView.setVisibility(View.GONE);
                            e.printStackTrace();
                            Toast.makeText(BookExamGroupActivity.this, "Something went wrong try again later", Toast.LENGTH_SHORT).show();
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
        });

        txtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        // Only afterTextChanged matters: it recalculates the total after each edit to the nights
        // field, including the programmatic "1" set by the accommodation choice.
        edtNights.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String nights = editable.toString();
                // An empty field, for example after the user deletes the digits, falls back to the
                // base price.
                if(nights.isEmpty()){
                    StringBuilder builder = new StringBuilder("Total Payable £");
                    builder.append(String.format(Locale.US, "%.2f", new Object[]{Double.parseDouble(exam.getPrice())}));
                    txtTotal.setText(builder.toString());
                } else {
                    // Each night adds a flat 44.0 to the base price; price "100" with nights "2"
                    // gives 100 + 88 = 188, shown as "Total Payable £188.00".
                    double price = Double.parseDouble(exam.getPrice()) +
                            (44.0 * Double.parseDouble(nights));
                    StringBuilder builder = new StringBuilder("Total Payable £");
                    builder.append(String.format(Locale.US, "%.2f", new Object[]{price}));
                    txtTotal.setText(builder.toString());
                }
            }
        });

        // Toolbar setup is the last step, after all views are bound.
        toolBar();
    }

    /**
     * Opens a date picker on today's date and writes the chosen day into txtDate.
     */
    public void showDatePicker(){
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month is zero-based like Calendar's, so it can be passed straight
                // to set().
                examCalendar.set(year, month, dayOfMonth);
                // Pattern gives a two-digit day and month and a four-digit year separated by
                // dashes, and this exact string is what the request sends as exam_date.
                txtDate.setText(new SimpleDateFormat("dd-MM-yyyy").format(examCalendar.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle("Select Exam Date");
        // Setting the minimum to the current moment disables every earlier day in the picker.
        dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        dialog.show();
    }

    /**
     * Called by the payment flow once payment completes; the booking is only registered with the
     * server from here.
     */
    @Override
    public void onPaymentSuccess() {
        // If the connection is gone at this point, only a toast appears and the booking is not
        // submitted.
        if (Constants.isInternetAvailable(BookExamGroupActivity.this)) {
            submitExamAPI();
        }else
            Toast.makeText(BookExamGroupActivity.this,"No Internet Connection", Toast.LENGTH_LONG).show();
    }

    /**
     * Second server step: reports the paid order, identified by the orderId stored from
     * submit_exam, for the current user.
     */
    public void callPaymentAPI(){
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", PrefUtils.getStringPref(Constants.userIdKey, BookExamGroupActivity.this));
        map.put("order_id", orderId);

        new JSONHelper(BookExamGroupActivity.this,
                "https://api.exam-booking.example/webservice/exam_payment", map, new OnAsyncLoader() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // A response without "status" is ignored silently, with no toast and no
                    // finish.
                    if (jsonObject.has("status")){
                        if (jsonObject.getBoolean("status")){
                            Toast.makeText(BookExamGroupActivity.this, ""+jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            // RESULT_OK tells the calling screen the booking succeeded before this
                            // screen closes.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(BookExamGroupActivity.this, ""+jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(BookExamGroupActivity.this, "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onStart() {
                progressView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onStop() {
                progressView.setVisibility(View.GONE); }
        });
    }

    /**
     * First server step after payment: sends the booking form and, on success, continues with
     * callPaymentAPI().
     */
    public void  submitExamAPI(){
        // createBookExamRequest() is run twice, once for this log line and once for the request,
        // and each run builds a fresh map from the views.
        Log.e("request", new Gson().toJson(createBookExamRequest()));
        new JSONHelper(this, "https://api.exam-booking.example/webservice/submit_exam", createBookExamRequest(), new OnAsyncLoader() {

            @Override
            public void onResult(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("status")){
                        if (jsonObject.getBoolean("status")){
                            Log.v("XX","order_id: "+jsonObject.getString("order_id"));
                            // orderId has to be stored before callPaymentAPI() runs, because that
                            // method reads the field rather than taking a parameter.
                            orderId = "" + jsonObject.getString("order_id");

                            if(Constants.isInternetAvailable(BookExamGroupActivity.this))
                                callPaymentAPI();
                            else
                                Toast.makeText(BookExamGroupActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        } else {
                            // A false status stops the chain here, so callPaymentAPI() is never
                            // reached and the screen stays open.
                            Toast.makeText(BookExamGroupActivity.this, ""+jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(BookExamGroupActivity.this, "Something went wrong try again later", Toast.LENGTH_SHORT).show();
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
