/*
 * Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient). It reports the
 * device position set in the system property "baidu.location", read at each start:
 * "latitude,longitude,city,district,street,number", e.g. "22.5431,114.0579,深圳市,福田区,福中三路,1号".
 * Without it the device has no fix and the client reports TypeServerError. Each start() gives one
 * report on the main thread, unless stop() comes first; as on a device, where a fix takes time, it
 * comes FIX_DELAY_MS after the start, not at once.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private static final long FIX_DELAY_MS = 500;

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
        final BDLocation location = new BDLocation();
        location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        String fix = System.getProperty("baidu.location");
        if (fix == null) {
            location.locType = BDLocation.TypeServerError;
        } else {
            String[] f = fix.split(",", 6);
            location.locType = BDLocation.TypeNetWorkLocation;
            location.setLatitude(Double.parseDouble(f[0]));
            location.setLongitude(Double.parseDouble(f[1]));
            location.radius = 40;
            location.district = f[3];
            location.street = f[4];
            location.streetNumber = f[5];
            location.addrStr = "中国" + f[2] + f[3] + f[4] + f[5];
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                if (started) {
                    listener.onReceiveLocation(location);
                }
            }
        }, FIX_DELAY_MS);
    }

    public void stop() {
        started = false;
    }

    /** The stand-in has one datum, so the fix comes back as a copy at the same point. */
    public static BDLocation getBDLocationInCoorType(BDLocation location, String type) {
        BDLocation copy = new BDLocation();
        copy.setLatitude(location.getLatitude());
        copy.setLongitude(location.getLongitude());
        return copy;
    }
}
