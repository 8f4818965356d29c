// Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry; the real one is native):
// reports the fixed position and address of the app's settings (keys locationLatitude,
// locationLongitude, locationCountry, locationCountryCode, locationProvince, locationCity,
// locationCityCode, locationDistrict, locationStreet, locationStreetNumber) to its listeners on
// the main thread: once per start(), or every scan span until stop(). Without a position in the
// settings the fix is TypeServerError.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solvotec.frame.config.FrameConfig;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = locate();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    /** The position comes from the settings, so no device service of the context is used. */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        handler.removeCallbacks(fix);
        started = true;
        handler.post(fix);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(fix);
    }

    private BDLocation locate() {
        BDLocation location = new BDLocation();
        try {
            location.latitude = Double.parseDouble(FrameConfig.getConfigItem("locationLatitude"));
            location.longitude = Double.parseDouble(FrameConfig.getConfigItem("locationLongitude"));
        } catch (RuntimeException e) {
            // Missing or malformed position: no fix.
            return new BDLocation();
        }
        // Every fix here is reported as a network fix. The Baidu SDK instead reports the type of
        // the source it actually used, such as TypeGpsLocation.
        location.locType = BDLocation.TypeNetWorkLocation;
        if (option.isNeedAddress) {
            location.country = FrameConfig.getConfigItem("locationCountry");
            location.countryCode = FrameConfig.getConfigItem("locationCountryCode");
            location.province = FrameConfig.getConfigItem("locationProvince");
            location.city = FrameConfig.getConfigItem("locationCity");
            location.cityCode = FrameConfig.getConfigItem("locationCityCode");
            location.district = FrameConfig.getConfigItem("locationDistrict");
            location.street = FrameConfig.getConfigItem("locationStreet");
            location.streetNumber = FrameConfig.getConfigItem("locationStreetNumber");
        }
        return location;
    }
}
