/*
 * A LitePal model for one saved address with its latitude and longitude. The empty constructor
 * serves LitePal's reads and the three-value one new entries; with no setters, a row's values are
 * fixed once it is built.
 */
package com.alvenix.rainbow.bean;

import org.litepal.crud.DataSupport;

/**
 * 工作地址的本地历史：一行一个地址和它的坐标。字段名即表的列名与服务器 JSON 的键。
 */
public class RBWorkHistoryData extends DataSupport {

    private String address;
    private double latitude;
    private double longitude;

    public RBWorkHistoryData() {
    }

    public RBWorkHistoryData(String address, double latitude, double longitude) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
