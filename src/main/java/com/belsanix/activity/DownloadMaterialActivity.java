/*
 * Offers two material sections: books, opened directly when online, and weekly updates, which need
 * a Google Play Billing subscription. Initialization connects a BillingClient whose setup callback
 * sets billingReady. Tapping weekly updates fetches the subscription product id from the web
 * service. startPaymentFlow then opens MaterialActivity for an existing acknowledged subscription
 * or queries the SKU and launches the purchase flow. The activity is its own
 * PurchasesUpdatedListener, so onPurchasesUpdated gets the flow's outcome, acknowledges new
 * purchases and opens MaterialActivity when the acknowledgement responds.
 */
package com.belsanix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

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
import com.belsanix.utils.Constants;
import com.belsanix.utils.JSONHelper;
import com.belsanix.utils.OnAsyncLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadMaterialActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    public Toolbar toolbar;
    public CardView booksCard;
    public CardView weeklyUpdatesCard;
    public CircularFillableLoaders progressView;
    public BillingClient billingClient;
    /**
     * Holds the SKU details from the most recent query, used to build the billing flow parameters.
     */
    public SkuDetails skuDetails;
    /**
     * Set only when billing setup finishes with OK; startPaymentFlow does nothing while it is
     * false.
     */
    public boolean billingReady = false;
    public Activity activity;

    /**
     * Keeps this activity as a field so the anonymous loader and billing callbacks can pass it as
     * the Activity or Context they need.
     */
    public DownloadMaterialActivity() {
        activity = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_download_material);
        Initialization();
    }

    public void Initialization() {
        toolbar = findViewById(R.id.toolBar);
        booksCard = findViewById(R.id.cardBooks);
        weeklyUpdatesCard = findViewById(R.id.cardWeeklyUpdates);
        progressView = findViewById(R.id.progressView);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The billing library requires enablePendingPurchases before build, and setListener(this)
        // routes purchase results to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases().setListener(this).build();
        // The connection completes asynchronously, so a weekly-updates tap before setup finishes
        // reaches startPaymentFlow with billingReady still false.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                Log.v("XXX", "Billing Client Disconnected");
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.v("XXX", "Billinng Success");
                    billingReady = true;
                }
            }
        });
        booksCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.isInternetAvailable(DownloadMaterialActivity.this)) {
                    Intent intent = new Intent(DownloadMaterialActivity.this, BookListScreen.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(DownloadMaterialActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });

        weeklyUpdatesCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getProductId();
            }
        });

    }

    /**
     * Sends a request with null params and passes the returned product id on to startPaymentFlow.
     */
    private void getProductId() {
        String url = "https://www.courses.example/webservice/subscription_product_id";
        new JSONHelper(activity, url, null, new OnAsyncLoader() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Only a true status together with a product_id key starts payment; any other
                    // response just hides the progress view through onStop.
                    if (json.has("status") && json.getBoolean("status")) {
                        if (json.has("product_id")) {
                            startPaymentFlow(json.getString("product_id"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
     * Checks owned subscriptions before offering a purchase, so a user who already holds the
     * product goes straight to the material.
     */
    private void startPaymentFlow(String productId) {
        if (billingReady) {
            ArrayList skuList = new ArrayList<>();
            // The id is lowercased both here and in the ownership check, so a server value such as
            // "Weekly_Sub" is matched as "weekly_sub".
            skuList.add(productId.toLowerCase());
            Log.v("XXX", "productId: "+productId);
            Log.v("XXX", "" + skuList.size());
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
            // queryPurchases returns the subscription purchases known to the Play Store client
            // synchronously, without a callback.
            Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
            // When the purchase list is null, neither the material screen nor the purchase flow
            // opens.
            if (purchasesResult.getPurchasesList() != null) {
                for (Purchase purchase : purchasesResult.getPurchasesList()) {
                    // All three conditions must hold; a purchase that is pending or not yet
                    // acknowledged falls through to a new purchase flow.
                    if (purchase.getSkus().contains(productId.toLowerCase()) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.isAcknowledged()) {
                        startActivity(new Intent(DownloadMaterialActivity.this, MaterialActivity.class));
                        return;
                    }
                }
                billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        // Only the first SKU is used; an empty or null list means no purchase flow
                        // starts.
                        if (skuDetailsList != null && skuDetailsList.size() > 0) {
                            skuDetails = skuDetailsList.get(0);
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                            billingClient.launchBillingFlow(activity, flowParams);
                            Log.v("XXXX", "skuDetailsList:get:  " + skuDetailsList.get(0));
                        }
                    }
                });
            }
        }
    }


    /**
     * Consumes every in-app purchase found, one async request per purchase token, and only logs
     * each response code.
     */
    private void consumePurchases() {
        Purchase.PurchasesResult result = billingClient.queryPurchases("inapp");
        if (result.getPurchasesList() != null) {
            for (Purchase purchase : result.getPurchasesList()) {
                ConsumeParams.Builder params = ConsumeParams.newBuilder();
                params.setPurchaseToken(purchase.getPurchaseToken());
                billingClient.consumeAsync(params.build(), new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        Log.e("consume", billingResult.getResponseCode() + " " + purchaseToken);
                    }
                });
            }
        }
    }

    @Override
    public void onPurchasesUpdated(
            BillingResult billingResult,
            @Nullable List<Purchase> purchases
    ) {

        // Purchases are handled only when the result is OK and a list is supplied; the other
        // response codes are handled in the branches below.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            // Reads the first purchase for logging, so this branch expects the list to hold at
            // least one purchase.
            Log.v("XXX", "onPurchaseUpdate:: " + purchases.get(0).getOrderId());
            for (Purchase purchase : purchases) {
                try {

                    // Only completed purchases that are not yet acknowledged are handled; pending
                    // ones and already acknowledged ones are skipped here.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        if (!purchase.isAcknowledged()) {
                            Log.v("XXX", "isAckowledge");
                            AcknowledgePurchaseParams acknowledgePurchaseParams =
                                    AcknowledgePurchaseParams.newBuilder()
                                            .setPurchaseToken(purchase.getPurchaseToken())
                                            .build();
                            billingClient.acknowledgePurchase(
                                    acknowledgePurchaseParams,
                                    new AcknowledgePurchaseResponseListener() {
                                        @Override
                                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                            // The material screen opens once the acknowledgement
                                            // call answers, whatever response code it carries.
                                            startActivity(
                                                    new Intent(
                                                            DownloadMaterialActivity.this,
                                                            MaterialActivity.class
                                                    )
                                            );
                                        }
                                    }
                            );


                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.v("XXX", "If Else Error: " + billingResult.getResponseCode());
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            startActivity(new Intent(this, MaterialActivity.class));
        } else {
            Log.v("XXX", "Else Error: " + billingResult.getResponseCode());
            Log.v("XXX", "Else Error: " + billingResult.getDebugMessage());
        }
    }
}
