/*
 * Checks DistanceUtils: formatDistance turns the gap between a point and a latitude/longitude pair
 * into a label or null, and isValidLocation accepts a coordinate array only when its latitude is
 * above a cutoff.
 */
package com.oplus.findphone.client.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DistanceUtilsTest {
    private final LatLng here = new LatLng(39.9, 116.4);

    @Test
    public void formatsNearAndFarDistances() {
        assertEquals("With you", DistanceUtils.formatDistance(here, 39.9, 116.4));
        // 0.0005 degree of latitude is roughly 55 m, so this falls in the under-100 m band and not
        // the exact-match label.
        assertEquals("Within 100 m", DistanceUtils.formatDistance(here, 39.9005, 116.4));
        // 0.1 degree of latitude is about 11.1 km.
        assertEquals("11.1km", DistanceUtils.formatDistance(here, 40.0, 116.4));
        // A latitude of -1 gives no label at all, not a distance.
        assertNull(DistanceUtils.formatDistance(here, -1, 116.4));
    }

    @Test
    public void locationIsValidOnlyAboveTheSentinel() {
        assertTrue(DistanceUtils.isValidLocation(new double[]{39.9, 116.4}));
        assertFalse(DistanceUtils.isValidLocation(new double[]{-1000, 116.4}));
        // An array holding only one value is rejected even though that value is a valid latitude.
        assertFalse(DistanceUtils.isValidLocation(new double[]{39.9}));
    }
}
