// Stand-in for the map SDK's camera state: target, zoom and overlook.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * This stub has no rotation, unlike Baidu's MapStatus, which also has a rotate field and a
 * Builder.rotate setter.
 */
public class MapStatus {
    public final LatLng target;
    public final float zoom;
    public final float overlook;
    /** The screen point the target is shown at; null for the centre. */
    public final Point targetScreen;

    MapStatus(LatLng target, float zoom, float overlook, Point targetScreen) {
        this.target = target;
        this.zoom = zoom;
        this.overlook = overlook;
        this.targetScreen = targetScreen;
    }

    public static class Builder {
        private LatLng target;
        private float zoom = 12f;
        private float overlook;
        private Point targetScreen;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder overlook(float overlook) {
            this.overlook = overlook;
            return this;
        }

        public Builder targetScreen(Point targetScreen) {
            this.targetScreen = targetScreen;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, zoom, overlook, targetScreen);
        }
    }
}
