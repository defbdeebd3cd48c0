// Stand-in for the RxPermissions library (com.tbruyelle.rxpermissions, on rxjava 1): reads the
// platform's permission check and emits whether every asked permission is granted.
package com.tbruyelle.rxpermissions;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.concurrent.Callable;

import rx.Observable;

public class RxPermissions {
    private final Context context;

    private RxPermissions(Context context) {
        this.context = context;
    }

    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String p : permissions)
                    if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED)
                        return false;
                return true;
            }
        });
    }
}
