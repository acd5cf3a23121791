/*
 * Shows a list of mock exams fetched from the server and lets the user open one directly or after
 * paying for it through Google Play Billing. On each resume the screen picks an exam mode from the
 * "exams" intent extra, posts it with the stored user id to the getquiz endpoint, rebuilds
 * examTipsList from the JSON reply and binds a new adapter. The billing client connects during
 * view setup. A tap on a priced exam in mode "0" queries its SKU and opens a buy dialog that
 * launches the billing flow. Purchase results arrive in onPurchasesUpdated, which acknowledges new
 * purchases and reports them through submitQuizPayment. A successful reply calls startExam, which
 * reads the fields saved by the last item tap.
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
import android.widget.LinearLayout;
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
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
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
import com.belsanix.utils.PaymentHelper;
import com.belsanix.utils.PrefUtils;
import com.paypal.android.sdk.payments.PayPalService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the PurchasesUpdatedListener when the billing client is built, so the
 * outcome of every launchBillingFlow started here comes back to onPurchasesUpdated.
 */
public class MockExamMenuScreen extends AppCompatActivity implements PurchasesUpdatedListener {

    private String TAG = MockExamMenuScreen.class.getSimpleName();
    public Activity activity = MockExamMenuScreen.this;

    public Toolbar toolbar;
    public RecyclerView recyclerView;

    /**
     * Cleared and refilled in place on a successful fetch; setAdapter wraps this same list each
     * time, so the adapter always shows the latest contents.
     */
    private List<ExamTipsModel> examTipsList = new ArrayList<>();
    public ExamTipsAdapter examTipsAdapter;
    public CircularFillableLoaders progressView;
    public LinearLayout listeningPartLayout;

    public BillingClient billingClient;
    public SkuDetails skuDetails;
    /**
     * Set to true only when billing setup finishes with OK. A disconnect only logs and leaves it
     * true.
     */
    public boolean billingReady = false;

    /**
     * productId, testTitle, testTime, audioLink and selectedExam are overwritten on every item tap
     * and read later by startExam, so they always describe the most recently tapped exam.
     */
    public String productId;
    public String testTitle;
    public String testTime;
    public String audioLink;
    /**
     * Set only when the buy dialog is about to open, and sent to the server by submitQuizPayment
     * after a purchase.
     */
    public String quizId;
    public ExamTipsModel selectedExam;
    /**
     * Empty until onResume runs, then "0" or "3". In mode "0" prices are shown and priced exams go
     * through billing.
     */
    public String examMode = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mock_exam_menu_screen);

        // Must run before toolBar, because toolBar uses the toolbar field assigned here.
        findViewById();

        toolBar();

    }

    @Override
    public void onResume() {
        super.onResume();
        // When offline, nothing is fetched and the current adapter and list stay as they were.
        if (Constants.isInternetAvailable(activity)) {

            // Only an extra equal to "0" selects mode "0". A missing extra or any other value,
            // such as "3" or "1", gives mode "3".
            if (getIntent().hasExtra("exams") && getIntent().getStringExtra("exams").equals("0")) {
                examMode = "0";
            } else
                examMode = "3";

            String user_id = PrefUtils.getStringPref(Constants.userIdKey, MockExamMenuScreen.this);
            HashMap<String, String> params = new HashMap<>();
            Log.v("XXX", "userId: " + user_id);
            params.put("user_id", user_id);
            params.put("exams", examMode);

            // JSONHelper calls onStart and onStop around the request to show and hide the loader,
            // then passes the raw response body to onResult.
            new JSONHelper(activity, "https://api.exam-service.example/webservice/getquiz", params, new OnAsyncLoader() {
                @Override
                public void onStart() {
                    progressView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onStop() {
                    progressView.setVisibility(View.GONE);
                }

                @Override
                public void onResult(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // If status is missing or false, or there is no result array, the old list
                        // is kept and setAdapter below still rebinds it.
                        if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                            if (jsonObject.has("result")) {
                                examTipsList.clear();
                                JSONArray jsonArray = jsonObject.getJSONArray("result");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);

                                    ExamTipsModel examModel = new ExamTipsModel();
                                    // Each field is copied only when its key is present, so an
                                    // absent key leaves the model's default value.
                                    if (object.has("id"))
                                        examModel.setId(object.getString("id"));
                                    if (object.has("end_mock_test"))
                                        examModel.setEnd_mock_test(object.getBoolean("end_mock_test"));
                                    if (object.has("product_id"))
                                        examModel.setProduct_id(object.getString("product_id"));
                                    if (object.has("audio_link"))
                                        examModel.setAudio_link(object.getString("audio_link"));
                                    if (object.has("title"))
                                        examModel.setTitle(object.getString("title"));
                                    if (object.has("time"))
                                        examModel.setTime(object.getString("time"));
                                    if (object.has("note"))
                                        examModel.setNote(object.getString("note"));
                                    if (object.has("price"))
                                        examModel.setPrice(object.getString("price"));
                                    if (object.has("payment"))
                                        examModel.setPayment(object.getBoolean("payment"));

                                    examTipsList.add(examModel);

                                }
                            }
                        }
                    } catch (JSONException e) {
                        // If parsing fails partway through the array, the list keeps the items
                        // already added after the clear, and those are still shown.
                        e.printStackTrace();
                        Toast.makeText(activity, "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                    }

                    // Runs after both success and failure, so each resume creates a fresh adapter
                    // with a fresh click listener.
                    setAdapter();

                }
            });

        } else {
            Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {
        // The OK branch handles the purchases delivered with this update; every other response
        // code falls through to the checks below.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {

            Log.v("XXX", "onPurchaseUpdate:: " + list.get(0).getOrderId());

            for (Purchase purchase : list) {
                try {
                    // Only completed purchases are acknowledged and reported; a pending purchase
                    // is skipped until a later update marks it purchased.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        if (!purchase.isAcknowledged()) {
                            Log.v("XXX", "isAckowledge");
                            AcknowledgePurchaseParams acknowledgePurchaseParams =
                                    AcknowledgePurchaseParams.newBuilder()
                                            .setPurchaseToken(purchase.getPurchaseToken())
                                            .build();
                            // Acknowledgement runs asynchronously, and its result is delivered to
                            // acknowledgeListener.
                            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
                        }

                        // Called for each purchased entry, whether or not it was already
                        // acknowledged. It sends the quizId saved when the buy dialog opened.
                        submitQuizPayment();
                    }
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
                Log.v("XXX", "handle purchase");
            }
        } else {
            // In Play Billing, code 1 is USER_CANCELED, so a cancelled purchase is only logged.
            if (billingResult.getResponseCode() == 1) {
                Log.v("XXX", "If Else Error: " + billingResult.getResponseCode());
            } else if (billingResult.getResponseCode() == 7) {
                startExam();
            } else {
                Log.v("XXX", "Else Error: " + billingResult.getResponseCode());
                Log.v("XXX", "Else Error: " + billingResult.getDebugMessage());
            }
        }
    }

    /**
     * queryPurchases returns the locally cached in-app purchases synchronously. Each one is
     * consumed asynchronously so the product can be bought again, and each result code and token
     * is only logged.
     */
    private void consumePurchases() {
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (purchasesResult.getPurchasesList() != null) {
            List<Purchase> list = purchasesResult.getPurchasesList();
            for (Purchase purchase : list) {
                ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String s) {
                        Log.e("consume", "" + billingResult.getResponseCode() + " " + s);
                    }
                });
            }
        }
    }

    /**
     * Receives the result of acknowledgePurchase; the body takes no action on it.
     */
    public AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

        }
    };

    private void findViewById() {

        listeningPartLayout = findViewById(R.id.ll_listeningpart);
        recyclerView = findViewById(R.id.rcv_testRound);
        toolbar = findViewById(R.id.toolbar_top);
        progressView = findViewById(R.id.progressView);

        // The layout manager uses the application context, while the adapter is given the
        // activity.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The builder needs enablePendingPurchases and a listener before build, and this activity
        // serves as that listener.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases().setListener(this).build();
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

        listeningPartLayout.setVisibility(View.VISIBLE);
        // This second call overrides the line above. The listening part is hidden only when the
        // extra is exactly "3". With no extra, the mode is "3" but the layout stays visible.
        listeningPartLayout.setVisibility(getIntent().hasExtra("exams") && getIntent().getStringExtra("exams").equals("3") ? View.GONE : View.VISIBLE);
        listeningPartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(activity, ListeningTestActivity.class));
            }
        });


    }

    private void setAdapter() {

        // The onClick flag from the adapter decides below whether the buy dialog opens after the
        // SKU lookup.
        examTipsAdapter = new ExamTipsAdapter(examTipsList, activity, false, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int pos, boolean onClick, ExamTipsModel model) {

                selectedExam = model;
                // Lowercased before it is used as the Play SKU and passed to PaymentHelper, so a
                // server value like "Mock_1" becomes "mock_1".
                productId = model.getProduct_id().toLowerCase();
                testTitle = model.getTitle();
                testTime = model.getTime();
                audioLink = model.getAudio_link();

                // The billing path needs mode "0", no recorded payment for this product, and a
                // price that is non-null, non-empty and not "0". For example, price "5" unpaid in
                // mode "0" goes to billing, price "0" goes straight to startExam, and any exam in
                // mode "3" starts directly.
                if (examMode.equalsIgnoreCase("0") && !PaymentHelper.isPaymentDone(billingClient, productId) && model.getPrice() != null && !model.getPrice().isEmpty() && !model.getPrice().equals("0")) {
                    // If billing setup has not finished, the tap does nothing.
                    if (billingReady) {
                        ArrayList skuList = new ArrayList<String>();
                        skuList.add(productId + "");
                        Log.v("XXX", "productId: " + productId);
                        Log.v("XXX", "" + skuList.size());
                        SkuDetailsParams.Builder skuDetailsParam = SkuDetailsParams.newBuilder();
                        skuDetailsParam.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

                        billingClient.querySkuDetailsAsync(skuDetailsParam.build(), new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                // The dialog opens only when Play returns at least one SKU and the
                                // adapter passed onClick as false. The first SKU is kept for the
                                // buy button.
                                if (skuDetailsList != null) {
                                    if (skuDetailsList.size() > 0) {
                                        skuDetails = skuDetailsList.get(0);
                                        if (!onClick) {
                                            quizId = model.getId();
                                            showTestInfoDialog(view, model.getTitle(), model.getPrice());
                                        }
                                        Log.v("XXXX", "skuDetailsList:get:  " + skuDetailsList.get(0));
                                    }
                                }
                            }
                        });

                    }

                } else {
                    startExam();
                }

            }
        });
        // Prices are hidden in every mode except "0".
        examTipsAdapter.setHidePrice(!examMode.equalsIgnoreCase("0"));
        recyclerView.setAdapter(examTipsAdapter);
    }

    private void showTestInfoDialog(View v, String title, String price) {
        // Searches the tapped item view's own descendants for the content id and uses the result
        // as the inflation parent.
        ViewGroup viewGroup = v.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.test_info_dilog, viewGroup, false);
        Button btnBuy = dialogView.findViewById(R.id.btn_buy);
        TextView dialogTitle = dialogView.findViewById(R.id.tv_dialogTitle);
        TextView txtPaymentType = dialogView.findViewById(R.id.txtPaymentType);
        TextView termsAndCondition = dialogView.findViewById(R.id.tv_termAndCondition);
        CircularFillableLoaders dialogProgressBar = dialogView.findViewById(R.id.progressView);
        termsAndCondition.setPaintFlags(termsAndCondition.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        TextView privacyPolicy = dialogView.findViewById(R.id.tv_privacyPolicy);
        TextView tv_price = dialogView.findViewById(R.id.tv_price);
        // The price text from the server is shown as is, with a pound sign in front, such as "£5"
        // for "5".
        tv_price.setText("£"+price+"");
        privacyPolicy.setPaintFlags(privacyPolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        dialogTitle.setText(title);
        // This dialog is opened only on the mode "0" path, so in this screen it always reads "one
        // time".
        txtPaymentType.setText(examMode.equalsIgnoreCase("0") ? "one time" : "subscription");
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setView(dialogView);
        final AlertDialog dialog = dialogBuilder.create();
        // A transparent window background lets the inflated layout's own background define the
        // dialog's shape.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        // The billing flow uses the skuDetails field from the latest SKU query, which belongs to
        // the exam whose dialog this is.
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Constants.isInternetAvailable(activity)) {
                    dialog.dismiss();
                    Log.v("XXX", "buy clicked");
                    BillingFlowParams billingParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetails)
                            .build();
                    billingClient.launchBillingFlow(activity, billingParams);
                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Both links dismiss the dialog and open WebViewScreen, with the isFor extra choosing
        // which page to show.
        termsAndCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Constants.isInternetAvailable(activity)) {
                    dialog.dismiss();
                    activity.startActivity(new Intent(activity, WebViewScreen.class).putExtra("isFor", Constants.termsAndConditions));
                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Constants.isInternetAvailable(activity)) {
                    dialog.dismiss();
                    activity.startActivity(new Intent(activity, WebViewScreen.class).putExtra("isFor", Constants.privacyPolicy));
                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void toolBar() {
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only because setSupportActionBar ran first.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("OET Mock Exams");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Relies on selectedExam and the related fields set by a tap. Exams flagged end_mock_test open
     * ResultScreen with the quiz id; all others open ExamScreen.
     */
    public void startExam() {
        if (selectedExam.isEnd_mock_test())
            startActivity(new Intent(activity, ResultScreen.class).putExtra(Constants.quizId, selectedExam.getId()));
        else {
            Intent intent = new Intent(activity, ExamScreen.class);
            intent.putExtra("isFor", productId);
            intent.putExtra(Constants.testTitle, testTitle);
            // The time string is parsed to an int, so "45" is passed as 45. A non-numeric value
            // throws NumberFormatException here.
            intent.putExtra(Constants.testTime, Integer.parseInt(testTime));
            intent.putExtra(Constants.audioLink, audioLink);
            activity.startActivity(intent);
        }
    }

    /**
     * Reports a completed purchase for quizId and the stored user. It shows no loader, and the
     * exam starts only when the reply has status true; a parse error is just printed.
     */
    public void submitQuizPayment() {

        String user_id = PrefUtils.getStringPref(Constants.userIdKey, MockExamMenuScreen.this);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("quiz_id", quizId);

        new JSONHelper(activity, "https://api.exam-service.example/webservice/quizpayment", params, new OnAsyncLoader() {
            @Override
            public void onStart() {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onResult(String result) {
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                    if (json.getBoolean("status")) {
                        startExam();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    @Override
    public void onDestroy() {
        // Stops the PayPal service before the activity is torn down, then runs the normal destroy
        // steps.
        stopService(new Intent(this, PayPalService.class));
        super.onDestroy();
    }

}
