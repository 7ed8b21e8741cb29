/*
 * Turns the distance between a reference point and a latitude/longitude pair into a localized
 * label, and checks coordinate arrays against a sentinel floor.
 */
package com.oplus.findphone.client.util;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.coloros.findphone.client2.R;
import com.oplus.findphone.client.FindPhoneApplication;

import java.util.Locale;

public class DistanceUtils {
    /**
     * Sentinel floor: isValidLocation accepts a coordinate only if it is strictly greater than
     * -1000.
     */
    private static final double DISTANCE_MAX = -1000.0d;
    private static final double DISTANCE_METER = 10.0d;

    public static String formatDistance(LatLng lgLocal, double doubleLatitude, double doubleLongitude) {
        // A null reference point or any negative coordinate returns null instead of a label.
        if (lgLocal == null || doubleLatitude < 0.0d || doubleLongitude < 0.0d) {
            return null;
        }
        double distance = DistanceUtil.getDistance(lgLocal, new LatLng(doubleLatitude, doubleLongitude));
        LogUtils.logDebugOnly("FindDistanceUtil", "computeDistance distance = " + distance);
        // Below 10 m the "be with you" string is returned, and from 10 m to under 100 m the "less
        // than hundred" string. Otherwise kilometres are shown with one decimal: for example, 1234
        // m gives "1.2" plus the kilometre suffix, and Locale.CHINA keeps the decimal point a
        // period.
        if (distance < DISTANCE_METER) {
            return FindPhoneApplication.getAppContext().getString(R.string.distance_be_with_you);
        }
        if (distance < 100.0d) {
            return FindPhoneApplication.getAppContext().getString(R.string.distance_less_than_hundred);
        }
        return String.format(Locale.CHINA, "%.1f", new Object[]{Double.valueOf(distance / 1000.0d)}) + FindPhoneApplication.getAppContext().getString(R.string.distance_kilometer);
    }

    public static boolean isValidLocation(double[] location) {
        // Arrays with fewer than two entries are invalid; only the first two entries are checked.
        if (location.length < 2) {
            return false;
        }
        return location[0] > DISTANCE_MAX && location[1] > DISTANCE_MAX;
    }
}
