/*
 * Lists placement tests fetched from a web service each time the screen resumes, and sells locked
 * tests through Google Play in-app billing. onResume posts the stored user id, parses the returned
 * array into ExamTipsModel rows, and setAdapter rebuilds the list. A row tap stores that test's
 * product id, title, time and audio link in fields and, once billing is connected, queries that
 * product's SKU details into skuDetails. Finished tests open the results, paid ones start the
 * exam, and unpaid ones show a buy dialog. A completed purchase is acknowledged and reported to
 * the server by verifyQuizPayment, which then starts the exam from the fields saved at the last
 * tap, so a tap must come before any purchase.
 */
package com.belsanix.activity;

import android.app.Activity;
import android.app.AlertDialog;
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.mikhaellopez.circularfillableloaders.CircularFillableLoaders;
import com.belsanix.R;
import com.belsanix.adapter.ExamTipsAdapter;
import com.belsanix.model.ExamTipsModel;
import com.belsanix.utils.Constants;
import com.belsanix.utils.ItemClickListener;
import com.belsanix.utils.JSONHelper;
import com.belsanix.utils.OnAsyncLoader;
import com.belsanix.utils.PrefUtils;
import com.paypal.android.sdk.payments.PayPalService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing PurchasesUpdatedListener lets the billing client, built with this activity as
 * listener, deliver purchase outcomes to onPurchasesUpdated.
 */
public class PlacementTestExamMenuScreen extends AppCompatActivity implements PurchasesUpdatedListener {
    private final String TAG = getClass().getSimpleName();

    public RecyclerView recyclerView;
    public Toolbar toolbar;
    public CircularFillableLoaders progressLoader;
    /**
     * The adapter is handed this same list; it is cleared and refilled only when a response
     * reports success.
     */
    private List<ExamTipsModel> examTipsList = new ArrayList<>();
    public ExamTipsAdapter adapter;
    public Activity activity = this;
    /**
     * Set on each row tap and read later by startExam and verifyQuizPayment, so a purchase that
     * finishes uses whichever row was tapped last.
     */
    public String quizId, productId, testTitle, testTime, audioLink;
    public BillingClient billingClient;
    /**
     * Becomes true only when billing setup reports OK; until then row taps skip the SKU query.
     */
    public boolean billingReady = false;
    /**
     * Holds the result of the latest SKU query; while it is still null, the Buy button dismisses
     * the dialog without starting a purchase.
     */
    public SkuDetails skuDetails;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mock_exam_menu_screen);

        findViewById();
        toolBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, for example back from an exam or a purchase, so
        // completion and payment flags are reloaded each time.
        if (Constants.isInternetAvailable(activity)) {
            String userId = PrefUtils.getStringPref(Constants.userIdKey, PlacementTestExamMenuScreen.this);
            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", userId);
            params.put("exams", "2");
            new JSONHelper(PlacementTestExamMenuScreen.this, "https://www.exam-app.example/webservice/getquiz", params, new OnAsyncLoader() {
                @Override
                public void onStart() {
                    progressLoader.setVisibility(View.VISIBLE);
                }

                @Override
                public void onResult(String result) {
                    try {
                        Log.e("placement tests", result);
                        JSONObject jsonObject = new JSONObject(result);
                        // The list is replaced only when status is true and a result array is
                        // present; otherwise the previous rows stay and setAdapter still runs.
                        if (jsonObject.has("status")) {
                            if (jsonObject.getBoolean("status") && jsonObject.has("result")) {
                                examTipsList.clear();
                                JSONArray jsonArray = jsonObject.getJSONArray("result");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject objT = jsonArray.getJSONObject(i);
                                    ExamTipsModel model = new ExamTipsModel();
                                    // Every key is optional; a missing key leaves that model field
                                    // at its default, e.g. no "payment" key keeps the test treated
                                    // as unpaid.
                                    if (objT.has("id")) {
                                        model.setId(objT.getString("id"));
                                    }

                                    if (objT.has("end_mock_test")) {
                                        model.setEnd_mock_test(objT.getBoolean("end_mock_test"));
                                    }

                                    if (objT.has("product_id")) {
                                        model.setProduct_id(objT.getString("product_id"));
                                    }

                                    if (objT.has("audio_link")) {
                                        model.setAudio_link(objT.getString("audio_link"));
                                    }

                                    if (objT.has("title")) {
                                        model.setTitle(objT.getString("title"));
                                    } if (objT.has("time")) {
                                        model.setTime(objT.getString("time"));
                                    }
                                    if (objT.has("note")) {
                                        model.setNote(objT.getString("note"));
                                    }
                                    if (objT.has("price")) {
                                        model.setPrice(objT.getString("price"));
                                    }
                                    if (objT.has("payment")) {
                                        model.setPayment(objT.getBoolean("payment"));
                                    }
                                    examTipsList.add(model);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Called after both success and JSON errors, so the screen always rebuilds
                    // from whatever examTipsList holds, possibly nothing.
                    setAdapter();
                }

                @Override
                public void onStop() {
                    progressLoader.setVisibility(View.GONE);
                }
            });
        } else {
            Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }

    }


    private void findViewById() {
        recyclerView = findViewById(R.id.rcv_testRound);
        toolbar = findViewById(R.id.toolbar_top);
        progressLoader = findViewById(R.id.progressView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        // Passing this as listener routes every purchase result from launchBillingFlow to
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        // Connection is asynchronous; billingReady flips only inside this callback, so taps made
        // before setup completes never query SKU details.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.v("XXX", "Billinng Success");
                    billingReady = true;
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.v("XXX", "Billing Client Disconnected");
            }
        });
    }

    /**
     * Static entry point that just forwards to the instance's dialog builder.
     */
    public static void openTestInfo(PlacementTestExamMenuScreen activity, View view, String testName, String price) {
        activity.showTestInfoDialog(view, testName, price);
    }

    private void setAdapter() {
        adapter = new ExamTipsAdapter(examTipsList, PlacementTestExamMenuScreen.this, false, new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position, boolean isLocked, ExamTipsModel model) {
                // Lower-cased before being used both as the billing SKU and as the isFor extra for
                // ExamScreen.
                productId = model.getProduct_id().toLowerCase();
                testTitle = model.getTitle();
                testTime = model.getTime();
                audioLink = model.getAudio_link();
                // The query runs for every tap while billing is ready, locked or not, and its
                // answer arrives later, overwriting skuDetails.
                if (billingReady) {
                    List<String> skuList = new ArrayList<>();
                    skuList.add("" + productId);
                    Log.v("XXX", "productId: " + productId);
                    Log.v("XXX", "" + skuList.size());

                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

                    billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                            // Only one SKU was requested, so the first entry is taken as that
                            // product's details.
                            skuDetails = skuDetailsList.get(0);
                            Log.v("XXXX", "skuDetailsList:get:  " + skuDetailsList.get(0));
                        }
                    });
                }
                // Taps on locked rows do nothing beyond the SKU query above.
                if (!isLocked) {
                    // Completed tests open the results screen for that quiz id instead of starting
                    // again.
                    if (model.isEnd_mock_test()) {
                        startActivity(new Intent(activity, ResultScreen.class)
                                .putExtra(Constants.quizId, model.getId()).putExtra("isFromPlacement", true));
                    } else {
                        quizId = model.getId();
                        // Unpaid tests get the buy dialog; paid ones launch ExamScreen directly
                        // using the fields set above.
                        if (!model.isPayment()) {
                            openTestInfo(PlacementTestExamMenuScreen.this, v, model.getTitle(), model.getPrice());
                        } else {
                            startExam();
                        }
                    }

                }
            }
        });
        recyclerView.setAdapter(adapter);
    }


    private void showTestInfoDialog(final View v, String testName, final String price) {
        ViewGroup rootView = v.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.test_info_dilog, rootView, false);


        Button btnBuy = dialogView.findViewById(R.id.btn_buy);

        TextView titleTv = dialogView.findViewById(R.id.tv_dialogTitle);

        TextView termCondition = dialogView.findViewById(R.id.tv_termAndCondition);
        final CircularFillableLoaders tvProgressView = dialogView.findViewById(R.id.progressView);
        // Underlining makes the terms and privacy texts read as links; both open WebViewScreen
        // below.
        termCondition.setPaintFlags(termCondition.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        TextView privacyPolicy = dialogView.findViewById(R.id.tv_privacyPolicy);
        TextView priceTv = dialogView.findViewById(R.id.tv_price);
        // The price string is shown after a pound sign, e.g. "4.99" becomes "£4.99".
        priceTv.setText("\u00A3" + price);
        privacyPolicy.setPaintFlags(privacyPolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        titleTv.setText(testName);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setView(dialogView);

        final AlertDialog dialog = alertDialogBuilder.create();

        // A transparent window background leaves only the inflated layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();


        // Buy dismisses the dialog first, then starts the billing flow only if the SKU query has
        // already returned.
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.isInternetAvailable(activity)) {
                    dialog.dismiss();
                    Log.v("XXX", "buy clicked");
                    if (skuDetails == null) return;
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetails)
                            .build();
                    // The outcome of this flow comes back through onPurchasesUpdated, not here.
                    billingClient.launchBillingFlow(activity, billingFlowParams);
                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Terms and privacy differ only in the isFor constant passed to WebViewScreen.
        termCondition.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Constants.isInternetAvailable(activity)) {
                    dialog.dismiss();
                    activity.startActivity(new Intent(activity, WebViewScreen.class).
                            putExtra("isFor", Constants.termsAndConditions));
                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        privacyPolicy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Constants.isInternetAvailable(activity)) {
                    dialog.dismiss();
                    activity.startActivity(new Intent(activity, WebViewScreen.class).
                            putExtra("isFor", Constants.privacyPolicy));
                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    private void toolBar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Placement Test");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Only an OK result with a non-null purchase list is processed; cancellations and other
        // codes are just logged.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            //If item newly purchased
            Log.v("XXX", "onPurchaseUpdate:: " + purchases.get(0).getOrderId());
            for (Purchase purchase : purchases) {
                try {
                    // Pending purchases are skipped; only completed ones are acknowledged and
                    // reported.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        // Grant entitlement to the user on item purchase
                        if (!purchase.isAcknowledged()) {
                            Log.v("XXX", "isAckowledge");
                            AcknowledgePurchaseParams acknowledgePurchaseParams =
                                    AcknowledgePurchaseParams.newBuilder()
                                            .setPurchaseToken(purchase.getPurchaseToken())
                                            .build();
                            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
                        }
                        // Every completed purchase in the list, acknowledged before or not,
                        // triggers its own server call, using quizId from the last tap.
                        verifyQuizPayment();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.v("XXX", "handle purchase");
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            //Handle an error caused by a user cancelling the purchase flow.
            Log.v("XXX", "If Else Error: " + billingResult.getResponseCode());

        } else {
            //Handle any other error codes.
            Log.v("XXX", "Else Error: " + billingResult.getResponseCode());
            Log.v("XXX", "Else Error: " + billingResult.getDebugMessage());
        }
    }

    /**
     * Builds the ExamScreen intent entirely from the fields stored at the last row tap.
     */
    public void startExam() {
        Intent examScreenIntent = new Intent(activity, ExamScreen.class);
        examScreenIntent.putExtra("isFor", productId);
        examScreenIntent.putExtra(Constants.testTitle, testTitle);
        // testTime must be an integer string, e.g. "60" becomes 60; anything else makes parseInt
        // throw NumberFormatException.
        examScreenIntent.putExtra(Constants.testTime, Integer.parseInt(testTime));
        examScreenIntent.putExtra(Constants.audioLink, audioLink);
        examScreenIntent.putExtra("isFromPlacement", true);
        activity.startActivity(examScreenIntent);
    }

    /**
     * Tells the server the current quiz is paid for, and starts the exam only when the reply's
     * status is true.
     */
    public void verifyQuizPayment() {
        HashMap<String, String> mHashMap = new HashMap<>();
        mHashMap.put("user_id", PrefUtils.getStringPref(Constants.userIdKey, this));
        mHashMap.put("quiz_id", quizId);
        new JSONHelper(activity, "https://www.exam-app.example/webservice/quizpayment", mHashMap, new OnAsyncLoader() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(String result) throws JSONException {
                JSONObject jsonObject = new JSONObject(result);
                Boolean status = jsonObject.getBoolean("status");
                if (status) {
                    startExam();
                }
            }

            @Override
            public void onStop() {

            }
        });


    }

    /**
     * Receives acknowledgement results but takes no action on them.
     */
    public AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

        }

    };


    @Override
    public void onDestroy() {
        // Stops the PayPal service when this screen is destroyed.
        stopService(new Intent(this, PayPalService.class));
        super.onDestroy();
    }
}
