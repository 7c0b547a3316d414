/*
 * Groups two house lists for the home screen, globalHouse and shareHouse; both stay null until
 * set, so callers check them before iterating.
 */
package com.alvenix.rainbow.bean;

import java.util.List;

/**
 * 首页整租合租列表
 */
public class RBHomeBean {

    List<RBHouseBean> globalHouse;
    List<RBHouseBean> shareHouse;

    public List<RBHouseBean> getGlobalHouse() {
        return globalHouse;
    }

    public List<RBHouseBean> getShareHouse() {
        return shareHouse;
    }

    public void setGlobalHouse(List<RBHouseBean> globalHouse) {
        this.globalHouse = globalHouse;
    }

    public void setShareHouse(List<RBHouseBean> shareHouse) {
        this.shareHouse = shareHouse;
    }


}
