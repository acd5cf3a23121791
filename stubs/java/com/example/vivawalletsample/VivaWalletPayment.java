// Stand-in for the VivaWallet payment flow (com.example.vivawalletsample.VivaWalletPayment), which no
// registry serves. It takes no payment: every flow is declined (Toast "Payment declined") and
// onPaymentSuccess() is never called.
package com.example.vivawalletsample;

import android.app.ProgressDialog;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

public class VivaWalletPayment {

    public static void initPaymentFlow(FragmentManager fragmentManager, double amountMinorUnits, String customerName,
                                       ArrayList<String> tags, ProgressDialog progressDialog,
                                       final OnPaymentCompletedListener listener) {
        Toast.makeText(progressDialog.getContext(), "Payment declined", Toast.LENGTH_SHORT).show();
    }
}
