/*
 * Stand-in for the Baidu search SDK's geocoder (com.baidu.mapapi.search.geocode.GeoCoder): it
 * answers on the main thread from the stand-in's gazetteer. An address is found at the first place
 * it names; a point is named after the nearest place, when there is one within reach.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Gazetteer;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void geocode(GeoCodeOption option) {
        final GeoCodeResult result = new GeoCodeResult();
        List<Gazetteer.Place> found = Gazetteer.matching(option.city, option.address);
        if (found.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.location = found.get(0).location;
        }
        answer(result, null);
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        Gazetteer.Place place = Gazetteer.nearest(option.location);
        if (place != null) {
            result.detail.adcode = 440300;
            result.detail.countryName = "中国";
            result.detail.province = Gazetteer.PROVINCE;
            result.detail.city = Gazetteer.CITY;
            result.detail.district = place.district;
            result.detail.street = place.name;
            result.address = Gazetteer.PROVINCE + Gazetteer.CITY + place.district + place.name + "附近";
        }
        answer(null, result);
    }

    private void answer(final GeoCodeResult found, final ReverseGeoCodeResult named) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null && found != null) {
                listener.onGetGeoCodeResult(found);
            } else if (listener != null) {
                listener.onGetReverseGeoCodeResult(named);
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
