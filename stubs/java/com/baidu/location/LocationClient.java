// Stand-in for the Baidu location SDK (com.baidu.location): a device that reports one fixed place on start(), on the main thread.
// The place is a setting: system properties yoga.lat and yoga.lng (default: central Shanghai).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class LocationClient {
    private final ArrayList<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                BDLocation location = new BDLocation(Double.parseDouble(System.getProperty("yoga.lat", "31.2304")),
                        Double.parseDouble(System.getProperty("yoga.lng", "121.4737")), 0f);
                for (BDLocationListener l : new ArrayList<>(listeners))
                    l.onReceiveLocation(location);
            }
        });
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }
}
