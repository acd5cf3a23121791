package com.belsanix;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentManager;

import com.example.vivawalletsample.OnPaymentCompletedListener;
import com.example.vivawalletsample.VivaWalletPayment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.util.ArrayList;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Tests' own switch for the card-payment stand-in, named in their {@code @Config(shadows = …)}: while {@link #pays}
 * is set the flow reports success on the main thread; otherwise the stand-in runs and declines. The tests clear it after each test.
 */
@Implements(VivaWalletPayment.class)
public class PayingVivaWallet {
    static boolean pays;

    @Implementation
    public static void initPaymentFlow(FragmentManager fragmentManager, double amountMinorUnits, String customerName,
                                       ArrayList<String> tags, ProgressDialog progressDialog,
                                       OnPaymentCompletedListener listener) {
        if (pays) {
            new Handler(Looper.getMainLooper()).post(listener::onPaymentSuccess);
        } else {
            reflector(Original.class).initPaymentFlow(fragmentManager, amountMinorUnits, customerName, tags,
                    progressDialog, listener);
        }
    }

    @ForType(VivaWalletPayment.class)
    interface Original {
        @Static
        @Direct
        void initPaymentFlow(FragmentManager fragmentManager, double amountMinorUnits, String customerName,
                             ArrayList<String> tags, ProgressDialog progressDialog, OnPaymentCompletedListener listener);
    }
}
