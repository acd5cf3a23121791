/*
 * Lets a user book a paid personal-plan appointment. It fetches the tutor image, description and
 * fee, then lets the user pick a date and time. Payment goes through VivaWalletPayment, after
 * which two more server calls record the booking and confirm the payment. Control runs from
 * onCreate into Initialization, then the submit click starts payment, whose success callback
 * onPaymentSuccess posts the appointment and, once the server returns an order id, calls
 * callPaymentAPI, which closes the screen on success. The fields fee, appointmentDate,
 * appointmentTime and orderId carry values between these steps, and each server call shows the
 * loader while it runs.
 */
package com.belsanix.activity;

import app.text.util.TextHelpers;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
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

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalPlanActivity extends AppCompatActivity implements OnPaymentCompletedListener {

    public Toolbar toolbar;
    public ImageView tutorImage;
    public TextView descriptionView, amountView, dateTimeView, submitView;
    public EditText descriptionInput;
    public CircularFillableLoaders loader;
    public ProgressDialog progressDialog;
    /**
     * All start empty: fee is filled by the plan load, the date and time by the pickers, and
     * orderId by the appointment submission; later steps read these fields rather than receiving
     * them as arguments.
     */
    public String fee = "", appointmentDate = "", appointmentTime = "", orderId = "";

    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout; it
     * also starts the initial plan load and registers both click handlers.
     */
    public void Initialization()
    {
        toolbar = findViewById(R.id.toolBar);
        tutorImage = findViewById(R.id.imgTutor);
        descriptionView = findViewById(R.id.txtDescription);
        amountView = findViewById(R.id.txtAmount);
        descriptionInput = findViewById(R.id.edtDesc);
        dateTimeView = findViewById(R.id.txtDateTime);
        submitView = findViewById(R.id.txtSubmit);
        loader = findViewById(R.id.progressView);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Non-cancelable, indeterminate dialog that is not shown here but handed to
        // VivaWalletPayment when the user submits.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);

        //load the tutor image, description and fee of the personal plan
        if (Constants.isInternetAvailable(PersonalPlanActivity.this)) {
            // Sends no parameters; the response supplies the tutor image URL, the description and
            // the fee amount.
            new JSONHelper(this, "https://www.api-host.example/webservice/get_personal_plan_appointment", new HashMap<String, String>(), new OnAsyncLoader() {
                @Override
                public void onResult(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // Only a response with status true fills the views, so on any other
                        // response fee stays empty and submit later refuses to start payment.
                        if (object.has("status") && object.getBoolean("status")) {
                            Glide.with(getApplicationContext())
                                    .load(object.getString("tutor_image"))
                                    .centerCrop()
                                    .placeholder(R.drawable.ic_user)
                                    .into(tutorImage);
                            descriptionView.setText(object.getString("description"));
                            // The fee is kept as the raw string: submit parses it for payment, and
                            // onPaymentSuccess sends it back unchanged as amount.
                            fee = object.getString("amount");
                            amountView.setText("Fee: £ " + fee);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(PersonalPlanActivity.this, "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onStart() {
                    loader.setVisibility(View.VISIBLE);
                }

                @Override
                public void onStop() {
                    loader.setVisibility(View.GONE);
                }
            });
        } else {
            // Without a connection the screen closes at once, so the plan is never loaded.
            finish();
            Toast.makeText(PersonalPlanActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        dateTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One Calendar serves both pickers: it starts at the current moment so they open
                // on today and the current time, and the time callback then overwrites it with the
                // chosen values.
                final Calendar calendar = Calendar.getInstance();
                DatePickerDialog datePicker = new DatePickerDialog(PersonalPlanActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, final int month, final int dayOfMonth) {
                        TimePickerDialog timePicker = new TimePickerDialog(PersonalPlanActivity.this, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                // DatePicker reports a zero-based month, which is the same
                                // convention Calendar.set expects, so month is passed through
                                // unchanged.
                                calendar.set(year, month, dayOfMonth, hourOfDay, minute);
                                appointmentDate = new SimpleDateFormat("dd-MM-yyyy").format(calendar.getTime());
                                // The date is day-month-year with dashes, and the time is 12-hour
                                // with an AM/PM marker, so hour 14 and minute 5 become "02:05 PM";
                                // these exact strings are what the server receives.
                                appointmentTime = new SimpleDateFormat("hh:mm a").format(calendar.getTime());
                                Log.e("selected date is: ", appointmentDate);
                                Log.e("selected time is: ", appointmentTime);

                                // The label text also acts as the "date chosen" flag that the
                                // submit handler checks.
                                dateTimeView.setText(appointmentDate + " " + appointmentTime);
                            }
                        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
                        timePicker.show();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // Setting the minimum to now keeps past days out of the date picker.
                datePicker.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis());
                datePicker.show();
            }
        });

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Payment needs both a chosen date and time, signalled by a non-empty label, and a
                // loaded fee; an empty fee means the plan request did not succeed.
                if (!dateTimeView.getText().toString().isEmpty()) {
                    //start payment here...
                    if (fee.isEmpty()) {
                        Toast.makeText(PersonalPlanActivity.this, "Something went wrong try again later", Toast.LENGTH_LONG).show();
                    } else if (Constants.isInternetAvailable(PersonalPlanActivity.this)) {
                        String userName = PrefUtils.getStringPref("user_name", getApplicationContext());
                        ArrayList<String> tags = new ArrayList<String>();
                        tags.add("Android");
                        tags.add("Exam Prep App");
                        tags.add("PErsonal Plan");
                        // Multiplies the fee by 100 before payment, so "25.50" becomes 2550.0.
                        double amount = Double.parseDouble(fee)*100;
                        // This activity is passed as the listener, so a completed payment comes
                        // back through onPaymentSuccess.
                        VivaWalletPayment.initPaymentFlow(getSupportFragmentManager(), amount, userName, tags, progressDialog, PersonalPlanActivity.this);
                    } else {
                        Toast.makeText(PersonalPlanActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(PersonalPlanActivity.this, "Please select date and time", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Runs after the payment flow reports success. It posts the booking with the chosen date,
     * time, typed description and fee, and only a successful response leads on to callPaymentAPI.
     */
    @Override
    public void onPaymentSuccess() {
        Log.e("payment success", "success");
        if (Constants.isInternetAvailable(PersonalPlanActivity.this)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", PrefUtils.getStringPref(Constants.userIdKey, PersonalPlanActivity.this));
            params.put("appo_date", appointmentDate);
            params.put("appo_time", appointmentTime);
            // The description field's text goes to TextHelpers together with the key "description"
            // and this same map.
            TextHelpers.putEditText(descriptionInput, params, "description");
            params.put("amount", fee);

            new JSONHelper(this, "https://www.api-host.example/webservice/submit_personal_plan_appointment", params, new OnAsyncLoader() {
                @Override
                public void onResult(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // On status true the server's order id is stored and confirmation follows;
                        // otherwise the server's message is shown and no confirmation call is
                        // made.
                        if (object.has("status") && object.getBoolean("status")) {
                            Log.v("XX", "order_id: "+object.getString("order_id"));
                            // orderId must be set before callPaymentAPI, because that method reads
                            // the field rather than taking the id as an argument.
                            orderId = ""+object.getString("order_id");
                            if (Constants.isInternetAvailable(PersonalPlanActivity.this)) {
                                callPaymentAPI();
                            } else {
                                Toast.makeText(PersonalPlanActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(PersonalPlanActivity.this, "" + object.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(PersonalPlanActivity.this, "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onStart() {
                    loader.setVisibility(View.VISIBLE);
                }

                @Override
                public void onStop() {
                    loader.setVisibility(View.GONE);
                }
            });
        } else {
            Toast.makeText(PersonalPlanActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Confirms payment for the order in orderId, so it is only reached after onPaymentSuccess has
     * stored one. On status true it shows the server message and closes the screen; otherwise it
     * shows the message and leaves the screen open.
     */
    public void callPaymentAPI() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", PrefUtils.getStringPref(Constants.userIdKey, PersonalPlanActivity.this));
        params.put("order_id", orderId);

        new JSONHelper(this, "https://www.api-host.example/webservice/personal_plan_appointment_payment", params, new OnAsyncLoader() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.has("status") && object.getBoolean("status")) {
                        //end payment
                        Toast.makeText(PersonalPlanActivity.this,
                                "" + object.getString("message"),
                                Toast.LENGTH_SHORT)
                                .show();
                        finish();
                    } else {
                        Toast.makeText(PersonalPlanActivity.this, "" + object.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(PersonalPlanActivity.this, "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStart() {
                loader.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStop() {
                loader.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before Initialization looks up its views.
        setContentView(R.layout.activity_personal_plan);
        Initialization();
    }
}
