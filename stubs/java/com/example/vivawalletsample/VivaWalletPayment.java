// Stand-in for the VivaWallet payment flow (com.example.vivawalletsample.VivaWalletPayment), which no
// registry serves. It takes no payment: every flow is declined (Toast "Payment declined") and
// onPaymentSuccess() is never called, unless test code sets approveForTests.
package com.example.vivawalletsample;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

public class VivaWalletPayment {
    /** Set only by test code: when true the flow reports success on the main thread. */
    public static boolean approveForTests = false;

    public static void initPaymentFlow(FragmentManager fragmentManager, double amountMinorUnits, String customerName,
                                       ArrayList<String> tags, ProgressDialog progressDialog,
                                       final OnPaymentCompletedListener listener) {
        if (approveForTests) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onPaymentSuccess();
                }
            });
        } else {
            Toast.makeText(progressDialog.getContext(), "Payment declined", Toast.LENGTH_SHORT).show();
        }
    }
}
