// Stand-in for the VivaWallet sample's com.example.vivawalletsample.OnPaymentCompletedListener.
package com.example.vivawalletsample;

public interface OnPaymentCompletedListener {
    void onPaymentSuccess();
}
