/*
 * Holds a home-page brand's owner id, name and slogan as stored, and returns viewUrl with
 * ApiConfig's ossBaseUrl prepended.
 */
package com.alvenix.rainbow.bean;

import com.alvenix.rainbow.api.ApiConfig;

public class RBHomeBrandBean {

    private int houseOwnerId;
    private String name;
    private String slogan;
    private String viewUrl;

    public int getHouseOwnerId() {
        return houseOwnerId;
    }

    public String getName() {
        return name;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getViewUrl() {
        // With base "B/" and viewUrl "v.jpg" this returns "B/v.jpg"; feeding the result back to
        // setViewUrl would add the base twice.
        return ApiConfig.getInstance().ossBaseUrl + viewUrl;
    }

    public void setHouseOwnerId(int houseOwnerId) {
        this.houseOwnerId = houseOwnerId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public void setViewUrl(String viewUrl) {
        this.viewUrl = viewUrl;
    }
}
