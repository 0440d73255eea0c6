/*
 * Reads the last known position without requesting updates, so the result may be stale or absent.
 * Fine location permission selects the GPS provider; otherwise coarse permission selects the
 * network provider. The result is a two-element array of latitude then longitude, left at 0.0 when
 * there is no manager, no permission or no fix.
 */
package com.ixvoro.android.bpush.util;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationUtils {

    public static double[] getLocation(Context context) {
        double[] location = new double[2];
        LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            Location last = null;
            if (PermissionUtils.hasPermission(ACCESS_FINE_LOCATION)) {
                last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            } else if (PermissionUtils.hasPermission(ACCESS_COARSE_LOCATION)) {
                last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (last != null) {
                location[0] = last.getLatitude();
                location[1] = last.getLongitude();
            }
        }
        return location;
    }
}
