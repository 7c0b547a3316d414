/*
 * Adds only constructors, which pass straight to RBWorkHistoryData; LitePal needs the empty one to
 * create rows.
 */
package com.alvenix.rainbow.bean;

/**
 * 地图找房地址的本地历史，与工作地址历史同样的列，存在自己的表里。
 */
public class RBMapLocationHistoryData extends RBWorkHistoryData {

    public RBMapLocationHistoryData() {
    }

    public RBMapLocationHistoryData(String address, double latitude, double longitude) {
        super(address, latitude, longitude);
    }
}
