/*
 * Shows a list of videos fetched from a web service and gates the priced ones behind Google Play
 * in-app billing. onCreate connects a BillingClient and requests the list, and the response is
 * parsed into VideoListModel items that setAdapter binds to the RecyclerView. A tapped item
 * becomes selectedVideo. Free items, or items for which PaymentHelper.isPaymentDone returns true,
 * play at once; any other item starts an asynchronous SKU lookup that fills skuDetails and opens a
 * purchase dialog. A completed Play purchase, or a Buy press on a free or flagged item, reaches
 * purchaseVideo, which records the purchase on the server, starts VideoPlayActivity and rebuilds
 * the list.
 */
package com.belsanix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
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
import com.google.android.material.snackbar.Snackbar;
import com.mikhaellopez.circularfillableloaders.CircularFillableLoaders;
import com.belsanix.R;
import com.belsanix.adapter.VideoListAdapter;
import com.belsanix.model.VideoListModel;
import com.belsanix.utils.Constants;
import com.belsanix.utils.JSONHelper;
import com.belsanix.utils.OnAsyncLoader;
import com.belsanix.utils.PaymentHelper;
import com.belsanix.utils.PrefUtils;
import com.paypal.android.sdk.payments.PayPalConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the BillingClient's purchases listener in onCreate, so Play reports the results of
 * billing flows launched here through onPurchasesUpdated.
 */
public class VideoListActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    private final String TAG = this.getClass().getSimpleName();
    public LinearLayout layoutMain, rootLayout, noInternetLayout, errorLayout, emptyScreenLayout;
    public Button retryButton;
    public Toolbar toolbar;
    public Activity hostActivity = this;
    public RecyclerView recyclerView;
    /**
     * Starts empty, so setAdapter shows the empty screen if it runs before any list arrives; a
     * successful parse replaces it with a new list rather than appending to it.
     */
    public ArrayList<VideoListModel> videoList = new ArrayList<>();
    public CircularFillableLoaders progressLoader;
    private static final int REQUEST_CODE_PAYMENT = 1;
    private static final int REQUEST_CODE_FUTURE_PAYMENT = 2;
    private static final int REQUEST_CODE_PROFILE_SHARING = 3;
    private static PayPalConfiguration config = new PayPalConfiguration()
            .environment(Constants.CONFIG_ENVIRONMENT)
            .clientId(Constants.CONFIG_CLIENT_ID)
            .merchantName("Example Merchant")
            .merchantPrivacyPolicyUri(Uri.parse("https://www.example.com/privacy"))
            .merchantUserAgreementUri(Uri.parse("https://www.example.com/legal"));
    /**
     * Set on each item click and read later by the dialog, purchaseVideo and playVideo, so all of
     * those paths act on the last tapped video.
     */
    public VideoListModel selectedVideo;
    public BillingClient billingClient;
    /**
     * Filled asynchronously by the SKU query started on a priced item click; the Buy button does
     * nothing while this is still null.
     */
    public SkuDetails skuDetails;
    /**
     * Becomes true only when billing setup finishes with OK; until then, priced item clicks skip
     * the SKU query and skuDetails keeps its current value.
     */
    public boolean billingReady = false;
    /**
     * Receives the results of acknowledgement requests; its body takes no action on them.
     */
    public AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        layoutMain = findViewById(R.id.layoutMain);
        rootLayout = findViewById(R.id.rootLayout);
        noInternetLayout = findViewById(R.id.layoutNoInternet);
        errorLayout = findViewById(R.id.errorLayout);
        retryButton = findViewById(R.id.btnRetry);
        toolbar = findViewById(R.id.toolBar);
        recyclerView = findViewById(R.id.recyclerView);
        progressLoader = findViewById(R.id.progressView);
        emptyScreenLayout = findViewById(R.id.emptyScreen);
        // With this activity set as the listener, results of purchases started by
        // launchBillingFlow come back through onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        // The connection is asynchronous and billingReady flips only in this callback, so items
        // tapped before setup completes open the dialog without a SKU lookup.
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

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Without a connection no request is made: the list and error views are hidden and the
        // no-internet view with its retry button is shown instead.
        if (Constants.isInternetAvailable(hostActivity)) {
            HashMap<String, String> hashMap = new HashMap<>();
            // The stored user id is sent with the request; purchaseVideo sends the same preference
            // value again.
            hashMap.put("user_id", PrefUtils.getStringPref(Constants.userIdKey, hostActivity));
            new JSONHelper(hostActivity, "https://api.example/webservice/getvideo", hashMap, new OnAsyncLoader() {
                @Override
                public void onStart() {
                    progressLoader.setVisibility(View.VISIBLE);
                }

                @Override
                public void onResult(String result) {
                    // Each field is checked with has before it is read, so missing fields leave
                    // the model's defaults. A value of the wrong type still throws JSONException,
                    // which jumps to the catch and shows the error view instead of the list.
                    try {
                        JSONObject responseObj = new JSONObject(result);
                        if (responseObj.has("result")) {
                            // A false or missing status shows the error view, but execution still
                            // falls through to setAdapter. With the list still empty, that call
                            // also shows the empty screen.
                            if (responseObj.has("status") && responseObj.getBoolean("status")) {
                                if (responseObj.has("result")) {
                                    JSONArray videoListArray = responseObj.getJSONArray("result");
                                    // A fresh list is built for each response, so repeating the
                                    // request never duplicates items.
                                    videoList = new ArrayList<>();
                                    for (int i = 0; i < videoListArray.length(); i++) {
                                        VideoListModel videoListModel = new VideoListModel();
                                        JSONObject resultObj = videoListArray.optJSONObject(i);
                                        if (resultObj.has("id")) {
                                            videoListModel.setId(resultObj.getString("id"));
                                        }
                                        if (resultObj.has("title")) {
                                            videoListModel.setTitle(resultObj.getString("title"));
                                        }
                                        if (resultObj.has("image")) {
                                            videoListModel.setImage(resultObj.getString("image"));
                                        }
                                        if (resultObj.has("video_id")) {
                                            // The server's video_id is stored as the model's
                                            // video, which later becomes the VideoId extra passed
                                            // to the player.
                                            videoListModel.setVideo(resultObj.getString("video_id"));
                                        }
                                        if (resultObj.has("price")) {
                                            videoListModel.setPrice(resultObj.getString("price"));
                                        }
                                        if (resultObj.has("description")) {
                                            videoListModel.setDescription(resultObj.getString("description"));
                                        }
                                        // payment is read as a boolean; when it is true, the
                                        // dialog's Buy button skips billing.
                                        if (resultObj.has("payment")) {
                                            videoListModel.setPayment(resultObj.getBoolean("payment"));
                                        }
                                        if (resultObj.has("product_id")) {
                                            // product_id is lowercased wherever it is used, both
                                            // for the purchase check and for the SKU query.
                                            videoListModel.setProduct_id(resultObj.getString("product_id"));
                                        }
                                        videoList.add(videoListModel);
                                    }
                                }
                            } else {
                                layoutMain.setVisibility(View.GONE);
                                errorLayout.setVisibility(View.VISIBLE);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        layoutMain.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        // Returning here keeps setAdapter from replacing the error view with the
                        // list or the empty screen.
                        return;
                    }
                    // Reached on success and also when the response has no result key; in that
                    // second case the list is still empty and the empty screen appears.
                    setAdapter();
                }

                @Override
                public void onStop() {
                    progressLoader.setVisibility(View.GONE);
                }
            });
        } else {
            layoutMain.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.VISIBLE);
            // recreate reruns onCreate, which rebuilds the billing client and repeats the
            // connectivity check and the request.
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    recreate();
                }
            });
        }
    }


    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // An OK result with a null purchases list takes the final else branch and is only logged.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            Log.v("XXX", "onPurchaseUpdate:: " + purchases.get(0).getOrderId());
            for (Purchase purchase : purchases) {
                try {
                    // Only purchases in the PURCHASED state unlock the video; pending ones pass
                    // through the loop without action.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        // An acknowledgement is sent only for a purchase that is not yet
                        // acknowledged, while the server call below runs in both cases.
                        if (!purchase.isAcknowledged()) {
                            Log.v("XXX", "isAckowledge");
                            AcknowledgePurchaseParams acknowledgePurchaseParams =
                                    AcknowledgePurchaseParams.newBuilder()
                                            .setPurchaseToken(purchase.getPurchaseToken())
                                            .build();
                            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
                        }
                        // purchaseVideo reads selectedVideo rather than anything from the
                        // purchase, so the video recorded is whichever item was tapped last.
                        purchaseVideo();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Logged for each purchase in the list, whatever its state and whether or not an
                // exception was caught above.
                Log.v("XXX", "handle purchase");
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.v("XXX", "If Else Error: " + billingResult.getResponseCode());
        } else {
            Log.v("XXX", "Else Error: " + billingResult.getResponseCode());
            Log.v("XXX", "Else Error: " + billingResult.getDebugMessage());

        }
    }

    /**
     * Static entry used by the item click handler; it only forwards to the instance's dialog
     * builder.
     */
    public static void showTestInfo(VideoListActivity activity, final String title, final String price) {
        activity.showTestInfoDialog(title, price);
    }

    private void showTestInfoDialog(final String title, final String price) {

        // Inflating against the content view with attachToRoot false gives the layout its parent's
        // layout params without adding it to the screen; the AlertDialog hosts it instead.
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(hostActivity).inflate(R.layout.test_info_dilog, viewGroup, false);
        Button btnBuy = dialogView.findViewById(R.id.btn_buy);
        TextView tv_dialogTitle = dialogView.findViewById(R.id.tv_dialogTitle);
        TextView tv_termAndCondition = dialogView.findViewById(R.id.tv_termAndCondition);
        TextView tv_privacyPolicy = dialogView.findViewById(R.id.tv_privacyPolicy);
        TextView tv_price = dialogView.findViewById(R.id.tv_price);
        tv_dialogTitle.setText(title);
        // The price string is shown exactly as received, prefixed by the currency symbol from the
        // escape; for example, "4.99" displays as that symbol followed by 4.99.
        tv_price.setText("\u00A3" + price);
        tv_termAndCondition.setPaintFlags(tv_termAndCondition.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv_privacyPolicy.setPaintFlags(tv_privacyPolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        // A transparent window background lets the inflated layout's own background define how the
        // dialog looks.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each dialog action checks connectivity first; when offline, it shows a toast and
                // leaves the dialog open.
                if (Constants.isInternetAvailable(hostActivity)) {
                    dialog.dismiss();
                    // Prices that are null, empty or exactly "0", and items whose payment flag is
                    // set, skip billing and go straight to purchaseVideo. A price such as "0.00"
                    // is not treated as free by this test.
                    if (price == null || price.isEmpty() || price.equals("0") || selectedVideo.isPayment()) {
                        purchaseVideo();
                    } else {
                        //code for payment google
                        Log.v("XXX", "buy clicked");
                        // skuDetails comes from the asynchronous query started on item click. If
                        // that query has not returned yet, or billing was not ready, the press
                        // ends here after the dialog has already closed.
                        if (skuDetails == null) return;
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetails)
                                .build();
                        // The outcome of the flow arrives later in onPurchasesUpdated, not here.
                        billingClient.launchBillingFlow(hostActivity, flowParams);

                    }
                } else {
                    Toast.makeText(hostActivity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tv_termAndCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.isInternetAvailable(hostActivity)) {
                    dialog.dismiss();
                    // WebViewScreen receives an isFor extra that selects which document it shows;
                    // the privacy link below uses the same screen with a different value.
                    hostActivity.startActivity(new Intent(hostActivity, WebViewScreen.class).putExtra("isFor", Constants.termsAndConditions));
                } else {
                    Toast.makeText(hostActivity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tv_privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.isInternetAvailable(hostActivity)){
                    dialog.dismiss();
                    hostActivity.startActivity(new Intent(hostActivity, WebViewScreen.class).putExtra("isFor", Constants.privacyPolicy));
                } else {
                    Toast.makeText(hostActivity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * An empty URL starts nothing. The extras use the keys VideoPlayActivity reads, and "video"
     * under the video key selects its Vimeo path rather than the audio one.
     */
    public void playVideo(String videoUrl) {
        if (!videoUrl.isEmpty()) {
            Intent intent = new Intent(hostActivity, VideoPlayActivity.class);
            intent.putExtra("title", selectedVideo.getTitle());
            intent.putExtra("VideoId", videoUrl);
            intent.putExtra("description", selectedVideo.getDescription());
            intent.putExtra("isFromVideo", true);
            intent.putExtra("chapterlistsize", "0");
            intent.putExtra("video", "video");
            startActivity(intent);
        }
    }

    /**
     * Records the selected video for the current user on the server, then plays it when the server
     * reports success and the video id is non-empty.
     */
    public void purchaseVideo() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", PrefUtils.getStringPref(Constants.userIdKey, hostActivity));
        hashMap.put("video_id", selectedVideo.getId());

        JSONHelper jsonHelper = new JSONHelper(hostActivity, "https://api.example/webservice/video_payment", hashMap, new OnAsyncLoader() {
            @Override
            public void onStart() {
                progressLoader.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResult(String result) {
                try {
                    JSONObject responseObj = new JSONObject(result);
                    if (responseObj.has("status") && responseObj.getBoolean("status")) {
                        if (responseObj.has("message")) {
                            // The server's message, when present, is shown in a Snackbar on both
                            // success and failure.
                            Snackbar.make(rootLayout, responseObj.getString("message"), Snackbar.LENGTH_LONG).show();
                        }
                        if (selectedVideo.getVideo() != null && !selectedVideo.getVideo().isEmpty()) {
                            playVideo(selectedVideo.getVideo());
                        }
                    } else {
                        if (responseObj.has("message")) {
                            Snackbar.make(rootLayout, responseObj.getString("message"), Snackbar.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a parse failure and rebuilds the adapter over the existing
                // videoList. The list itself is not reloaded here, so item fields such as payment
                // keep their earlier values.
                setAdapter();
            }

            @Override
            public void onStop() {
                progressLoader.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Chooses between the empty screen and the list, then builds a new adapter and layout manager
     * on each call, so repeated calls replace the previous binding.
     */
    public void setAdapter() {
        if (videoList.size() == 0) {
            emptyScreenLayout.setVisibility(View.VISIBLE);
            layoutMain.setVisibility(View.GONE);
        } else {
            emptyScreenLayout.setVisibility(View.GONE);
            layoutMain.setVisibility(View.VISIBLE);
            VideoListAdapter videoListAdapter = new VideoListAdapter(videoList, hostActivity, new OnClickItemListenerForVideo() {
                @Override
                public void onItemClick(VideoListModel videoListModel) {
                    selectedVideo = videoListModel;
                    // The checks short-circuit from left to right. A null, empty or "0" price
                    // plays without calling PaymentHelper; only priced items consult it, with the
                    // lowercased product id, so product "Video_A" is checked as "video_a".
                    if (videoListModel.getPrice() == null || videoListModel.getPrice().isEmpty() || videoListModel.getPrice().equals("0") || PaymentHelper.isPaymentDone(billingClient, videoListModel.getProduct_id().toLowerCase())) {
                        if (selectedVideo != null && selectedVideo.getVideo() != null && !selectedVideo.getVideo().isEmpty()) {
                            playVideo(selectedVideo.getVideo());
                        }

                    } else {
                        // The SKU query and the dialog run together: the dialog opens at once,
                        // while skuDetails fills in whenever the query returns.
                        if (billingReady) {
                            ArrayList<String> skuList = new ArrayList<> ();
                            String productId = videoListModel.getProduct_id().toLowerCase();
                            skuList.add(productId+"");
                            Log.v("XXX","productId: " + productId);
                            Log.v("XXX",skuList.size()+"");
                            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                            billingClient.querySkuDetailsAsync(params.build(),
                                    new SkuDetailsResponseListener() {
                                        @Override
                                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                                         List<SkuDetails> skuDetailsList) {
                                            // Only the first match is kept because one product id
                                            // was requested; a null or empty list leaves
                                            // skuDetails as it was.
                                            if (skuDetailsList != null && skuDetailsList.size() > 0){
                                                skuDetails = skuDetailsList.get(0);
                                                Log.v("XXXX","skuDetailsList:get:  "+skuDetailsList.get(0));
                                            }
                                        }
                                    });
                        }
                        showTestInfo(VideoListActivity.this, videoListModel.getTitle(), videoListModel.getPrice());
                    }
                }
            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(hostActivity);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(videoListAdapter);
        }
    }

    /**
     * Callback the adapter uses to hand the tapped model back; setAdapter supplies the
     * implementation shown here.
     */
    public interface OnClickItemListenerForVideo {
        void onItemClick(VideoListModel videoListModel);
    }
}
