/*
 * Sorts the device's physical screen into one of five named resolutions by its longer side. The
 * measured side and the chosen name are both cached in statics for later calls.
 */
package com.heytap.findmyphone.comm.util;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtils {

    private static int cachedMaxSide;
    private static String cachedResolution;

    /**
     * 获取屏幕的分辨率 <=480*854, 540*960, 720*1280 ,1080*1920 ,1440*2560
     */
    public static String getScreenResolution(Context context) {
        if (cachedResolution == null) {
            int[] resolutions = {854, 960, 1280, 1920, 2560};
            String[] namedResolutions = {"480x854", "540x960", "720x1280", "1080x1920", "1440x2560"};

            int maxSide = getScreenMaxSide(context);
            // The binary search leaves low at the last entry not above maxSide and high at the
            // first entry above it, e.g. maxSide 2340 ends with low=3 (1920) and high=4 (2560).
            int low = -1, high = resolutions.length;

            while (high - low > 1) {
                int mid = (high + low) >>> 1;
                if (maxSide < resolutions[mid]) {
                    high = mid;
                } else {
                    low = mid;
                }
            }

            // Below 854 every entry is above maxSide, so low stays -1 and the smallest name is
            // cached.
            if (low < 0) {
                cachedResolution = namedResolutions[0];
            } else if (high > resolutions.length - 1) {
                // No entry is above maxSide, e.g. 3200, so the largest name is returned directly.
                return namedResolutions[namedResolutions.length - 1];
            } else {
                int stepToHigh = resolutions[high] - maxSide;
                int stepToLow = maxSide - resolutions[low];

                // Ties go to the higher name; for 2340, the distance is 420 down to 1920 and 220
                // up to 2560, so "1440x2560" is chosen.
                if (stepToHigh > stepToLow) {
                    cachedResolution = namedResolutions[low];
                } else {
                    cachedResolution = namedResolutions[high];
                }
            }
        }
        return cachedResolution;
    }



    /**
     * 获取屏幕长边值
     */
    public static int getScreenMaxSide(Context context) {
        // 0 means not yet measured. getRealSize includes system bars. A null context returns 0,
        // which the search maps to the smallest name.
        if (cachedMaxSide == 0 && context != null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getRealSize(size);
            cachedMaxSide = Math.max(size.x, size.y);
        }
        return cachedMaxSide;
    }
}
