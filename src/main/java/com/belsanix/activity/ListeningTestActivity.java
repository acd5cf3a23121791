/*
 * Lists the listening sample tests, reloads them from the server each time the screen resumes, and
 * sends a tap either into a test screen or into a purchase dialog. The rows live in
 * listeningPartModelList. SampleTestListLoader fills that list through getPartModels and redraws
 * it through refreshAdapter. When an unpaid row is tapped, showTestInfoDialog saves the test's id,
 * audio URLs and position in public fields and then opens the payment flow. After payment,
 * onPaymentSuccess and SampleTestPaymentLoader read those same fields, so they must still hold the
 * chosen test when payment completes.
 */
package com.belsanix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.vivawalletsample.OnPaymentCompletedListener;
import com.example.vivawalletsample.VivaWalletPayment;
import com.mikhaellopez.circularfillableloaders.CircularFillableLoaders;
import com.belsanix.R;
import com.belsanix.adapter.ListeningPartAAdapter;
import com.belsanix.model.ListeningPartModel;
import com.belsanix.utils.Constants;
import com.belsanix.utils.JSONHelper;
import com.belsanix.utils.PrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The payment flow gets this instance as its listener in showTestInfoDialog, which is how
 * onPaymentSuccess is reached after a purchase.
 */
public class ListeningTestActivity extends AppCompatActivity implements OnPaymentCompletedListener {
    public Toolbar toolbar;
    public RecyclerView recyclerView;
    /**
     * testId, audioUrl1, audioUrl2 and position hold the row chosen in the last purchase dialog.
     * SampleTestPaymentLoader reads them directly to decide which screen to open after payment.
     */
    public String testId = "";
    public String audioUrl1 = "";
    public String audioUrl2 = "";
    public int position;
    public ListeningPartAAdapter adapter;
    /**
     * Points at this same instance; it is assigned in the constructor, so anonymous listeners and
     * the loader classes can use it before onCreate runs.
     */
    public Activity activity;
    public ProgressDialog progressDialog;
    String tag = getClass().getSimpleName();
    public CircularFillableLoaders loadingView;
    /**
     * Shared with the loaders through the static helpers; onResume clears it and
     * SampleTestListLoader appends to it.
     */
    private List<ListeningPartModel> listeningPartModelList = new ArrayList<>();

    public ListeningTestActivity() {
        activity = this;
    }

    /**
     * Returns the live list rather than a copy, so models added by SampleTestListLoader appear in
     * the list the adapter is built over.
     */
    public static List getPartModels(ListeningTestActivity activity) {
        return activity.listeningPartModelList;
    }

    /**
     * Lets SampleTestListLoader trigger setAdapter, which is private, once parsing has finished.
     */
    public static void refreshAdapter(ListeningTestActivity activity) {
        activity.setAdapter();
    }

    /**
     * Static bridge to the private dialog method, called from the row click handler with the
     * tapped model's fields.
     */
    public static void openTestInfoDialog(ListeningTestActivity activity, View mainLayout, String testTitle, String price, String testId, String audioUrl1, String audioUrl2, int position) {
        activity.showTestInfoDialog(mainLayout, testTitle, price, testId, audioUrl1, audioUrl2, position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listening_test);
        // Must run before toolBar, because toolBar passes the toolbar field found here to
        // setSupportActionBar.
        findViewById();
        toolBar();
    }

    private void findViewById() {
        // The dialog is handed to the payment flow and later dismissed by SampleTestPaymentLoader;
        // it cannot be cancelled by the user in the meantime.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);

        recyclerView = findViewById(R.id.rcv_testRound);
        toolbar = findViewById(R.id.toolbar_top);
        loadingView = findViewById(R.id.progressView);

        // A LinearLayoutManager with default settings gives a single vertical list of tests.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded on every resume, so a test bought on another screen shows its new
        // state when the user comes back. When offline, the list and adapter are left as they
        // were.
        if (Constants.isInternetAvailable(activity)) {
            // Clearing first keeps a reload from appending a second copy of every test to the rows
            // already shown.
            listeningPartModelList.clear();
            String userId = PrefUtils.getStringPref(Constants.userIdKey, ListeningTestActivity.this);
            HashMap<String, String> parms = new HashMap<>();
            Log.v("XXX", "userId: " + userId);
            parms.put("user_id", userId);

            // Posts only user_id; SampleTestListLoader receives the response and fills the list.
            new JSONHelper(activity, "https://api.testprep.example/webservice/getsampletest", parms,
                    new SampleTestListLoader(this));
        } else {
            Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a fresh adapter over the shared list on every call, so each refresh replaces the
     * previous adapter and its click handler.
     */
    private void setAdapter() {
        adapter = new ListeningPartAAdapter(listeningPartModelList, ListeningTestActivity.this, new ListeningTestActivity.ItemClickListener() {
            @Override
            public void onItemClick(View view, int pos, ListeningPartModel model) {
                Log.v("XXXX", "ad pos: " + pos);
                // Routing: a paid test with is_already_set true opens a result screen; a paid test
                // without it opens the first-extract screen. Any unpaid test opens the purchase
                // dialog. Row positions 0, 1 and 2 choose Test1, Test2 or Test3. A paid row at any
                // other position does nothing.
                if (model.isPayment()) {
                    if (model.is_already_set()) {
                        if (pos == 0) {
                            // Each extra is prefixed with an empty string, so a null id or URL is
                            // passed as the text "null" rather than as a missing extra.
                            activity.startActivity(new Intent(ListeningTestActivity.this, Test1ExtractResultActivity.class)
                                    .putExtra("test_id", "" + model.getId())
                                    .putExtra("audio1", "" + model.getAudio_url_1()).putExtra("audio2", "" + model.getAudio_url_2()));
                        } else if (pos == 1) {
                            activity.startActivity(new Intent(ListeningTestActivity.this, Test2ExtractResultActivity.class)
                                    .putExtra("test_id", "" + model.getId())
                                    .putExtra("audio1", "" + model.getAudio_url_1()).putExtra("audio2", "" + model.getAudio_url_2()));
                        } else if (pos == 2) {
                            activity.startActivity(new Intent(ListeningTestActivity.this, Test3ExtractResultActivity.class)
                                    .putExtra("test_id", "" + model.getId())
                                    .putExtra("audio1", "" + model.getAudio_url_1()).putExtra("audio2", "" + model.getAudio_url_2()));
                        }
                    } else {
                        Log.v("XXX", "test: " + model.getAudio_url_1());
                        Log.v("XXX", "test: " + model.getId());

                        if (pos == 0) {
                            activity.startActivity(new Intent(activity, Test1ExtractOneActivity.class)
                                    .putExtra("test_id", "" + model.getId())
                                    .putExtra("audio1", "" + model.getAudio_url_1()).putExtra("audio2", "" + model.getAudio_url_2()));
                        } else if (pos == 1) {
                            activity.startActivity(new Intent(activity, Test2ExtractOneActivity.class)
                                    .putExtra("test_id", "" + model.getId())
                                    .putExtra("audio1", "" + model.getAudio_url_1()).putExtra("audio2", "" + model.getAudio_url_2()));
                        } else if (pos == 2) {
                            activity.startActivity(new Intent(activity, Test3ExtractOneActivity.class)
                                    .putExtra("test_id", "" + model.getId())
                                    .putExtra("audio1", "" + model.getAudio_url_1()).putExtra("audio2", "" + model.getAudio_url_2()));
                        }
                    }
                } else {
                    // The row's own view is passed on and used only to look up a parent for
                    // inflating the dialog layout.
                    openTestInfoDialog(ListeningTestActivity.this, view, model.getTest_name(), model.getPrice(), model.getId(), model.getAudio_url_1(), model.getAudio_url_2(), pos);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds and shows the purchase dialog for one test, then remembers that test so the payment
     * callbacks can act on it. Buy, terms and privacy each need a connection, and each dismisses
     * the dialog before leaving it.
     */
    private void showTestInfoDialog(View mainLayout, String testTitle, String price, String testId, String audioUrl1, String audioUrl2, int position) {
        ViewGroup viewGroup = mainLayout.findViewById(android.R.id.content);
        // Inflated with attachToRoot false, so the dialog view is not added to the row; the parent
        // only supplies layout parameters.
        View dialogView = LayoutInflater.from(ListeningTestActivity.this.activity).inflate(R.layout.test_info_dilog, viewGroup, false);
        Button btnContinue = dialogView.findViewById(R.id.btn_buy);
        TextView tvTitle = dialogView.findViewById(R.id.tv_dialogTitle);
        TextView tvTermsCondition = dialogView.findViewById(R.id.tv_termAndCondition);
        CircularFillableLoaders progressView = dialogView.findViewById(R.id.progressView);
        tvTermsCondition.setPaintFlags(tvTermsCondition.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        TextView tvPrivacyPolicy = dialogView.findViewById(R.id.tv_privacyPolicy);
        TextView tvCurrency = dialogView.findViewById(R.id.tv_price);
        // The price string is shown as received with a pound sign in front, e.g. "12.50" shows as
        // "£12.50".
        tvCurrency.setText("\u00A3" + price);
        tvPrivacyPolicy.setPaintFlags(tvPrivacyPolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvTitle.setText(testTitle);

        final AlertDialog.Builder dilogbuilder = new AlertDialog.Builder(ListeningTestActivity.this.activity);
        dilogbuilder.setView(dialogView);
        final AlertDialog dialog = dilogbuilder.create();
        // A transparent window background leaves only the inflated layout's own background visible
        // around the content.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        // Overwritten on each dialog opening, so only the most recently opened test is the one
        // recorded and opened after payment.
        this.testId = testId;
        this.audioUrl1 = audioUrl1;
        this.audioUrl2 = audioUrl2;
        this.position = position;
        Log.v("XXX" , "pos: " + this.position);

        //btnContinue
        btnContinue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (Constants.isInternetAvailable(activity)) {
                    dialog.dismiss();
                    Log.v("XXX" , "buy clicked");
                    String field = "user_name";
                    String userName = PrefUtils.getStringPref(field, getApplicationContext());

                    // The same three product names are sent for every test, whichever one is being
                    // bought.
                    ArrayList<String> productNames = new ArrayList<>();
                    productNames.add("Android");
                    productNames.add("OET Doctors");
                    productNames.add("Listening Part ");

                    FragmentManager fm = getSupportFragmentManager();

                    // Converts the displayed price into hundredths, e.g. "12.50" becomes 1250.0. A
                    // price that is not a number makes parseDouble throw NumberFormatException
                    // here, before the payment flow starts.
                    Double price1 = Double.parseDouble(price) * 100;
                    // Passes the shared progressDialog and this activity as the completion
                    // listener, which links this purchase to onPaymentSuccess.
                    VivaWalletPayment.initPaymentFlow(fm, price1, userName, productNames, progressDialog, ListeningTestActivity.this);
                } else {
                    Toast.makeText(ListeningTestActivity.this.activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Terms and privacy open the same WebViewScreen, told which page to show by the isFor
        // extra.
        tvTermsCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Constants.isInternetAvailable(activity)) {
                    dialog.dismiss();
                    ListeningTestActivity.this.activity.startActivity(new Intent(ListeningTestActivity.this.activity, WebViewScreen.class).putExtra("isFor", Constants.termsAndConditions));
                } else {
                    Toast.makeText(ListeningTestActivity.this.activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Constants.isInternetAvailable(activity)) {
                    dialog.dismiss();
                    ListeningTestActivity.this.activity.startActivity(new Intent(ListeningTestActivity.this.activity, WebViewScreen.class).putExtra("isFor", Constants.privacyPolicy));
                } else {
                    Toast.makeText(ListeningTestActivity.this.activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * Shows an up arrow whose tap behaves like the system back button.
     */
    private void toolBar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Listening Part A");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ListeningTestActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void onPaymentSuccess() {
        Log.e("payment success", "success");
        if (Constants.isInternetAvailable(activity)) {
            String userId = PrefUtils.getStringPref(Constants.userIdKey, ListeningTestActivity.this);
            HashMap<String, String> parms = new HashMap<>();
            Log.v("XXX", "userId: " + userId);
            parms.put("user_id", userId);
            parms.put("test_id", testId);
            new JSONHelper(activity, "https://api.testprep.example/webservice/sampletestpayment", parms,
                    new SampleTestPaymentLoader(this));
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Implemented by the anonymous handler in setAdapter and invoked by ListeningPartAAdapter with
     * the tapped row's view, position and model.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int pos, ListeningPartModel model);
    }
}
