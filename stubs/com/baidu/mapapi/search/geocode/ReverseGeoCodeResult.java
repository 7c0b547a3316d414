/*
 * Stand-in for the Baidu search SDK's reverse geocoding answer
 * (com.baidu.mapapi.search.geocode.ReverseGeoCodeResult). A point outside the city the stand-in
 * knows gets empty address parts.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

    public static class AddressComponent {
        public int adcode, countryCode;
        public String city = "", countryName = "", district = "", province = "", street = "", streetNumber = "";

        public int describeContents() {
            return 0;
        }
    }

    final AddressComponent detail = new AddressComponent();
    String address = "";

    public AddressComponent getAddressDetail() {
        return detail;
    }

    public String getAddress() {
        return address;
    }
}
