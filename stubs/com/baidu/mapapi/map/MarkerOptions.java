/*
 * Stand-in for the Baidu map SDK's marker description (com.baidu.mapapi.map.MarkerOptions). The
 * anchor is the point of the icon, as fractions of its width and height, that sits on the position;
 * by default the middle of its bottom edge.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

    /** The stand-in shows markers at once, so the animation type is not used. */
    public enum MarkerAnimateType { grow }

    LatLng position;
    BitmapDescriptor icon;
    Bundle extraInfo;
    float anchorX = 0.5f, anchorY = 1f;
    int zIndex;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public MarkerOptions animateType(MarkerAnimateType type) {
        return this;
    }

    public MarkerOptions anchor(float x, float y) {
        anchorX = x;
        anchorY = y;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    @Override
    Overlay newOverlay() {
        return new Marker(this);
    }
}
