// Stand-in for the RxPermissions library (com.tbruyelle.rxpermissions2.RxPermissions), which no registry
// serves. request() emits once, on subscribe, whether all permissions are granted now; if not, it asks
// for the missing ones through ActivityCompat.requestPermissions without waiting for the answer.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

public class RxPermissions {
    /** Request code of the stand-in's own permission request; the app handles only 102. */
    private static final int REQUEST_CODE = 4242;

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> missing = new ArrayList<>();
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                        missing.add(permission);
                }
                if (!missing.isEmpty())
                    ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
                return missing.isEmpty();
            }
        });
    }
}
