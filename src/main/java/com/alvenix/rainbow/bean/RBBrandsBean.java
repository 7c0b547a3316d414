/*
 * Holds one brand entry whose map field carries a payload of the caller's chosen type T; logoUrl
 * is returned with ApiConfig's ossBaseUrl prepended and every other field as stored.
 */
package com.alvenix.rainbow.bean;

import com.alvenix.rainbow.api.ApiConfig;

public class RBBrandsBean<T> {

    /**
     * The fields have package access, so classes in this package can read and write them directly
     * and bypass the prefixing done in getLogoUrl.
     */
    int count;
    int id;
    int isPerfer;
    String logoUrl;
    T map;
    /**
     * minMoney is a String, so any numeric parsing or formatting is left to the caller.
     */
    String minMoney;
    String name;
    int position;

    public int getCount() {
        return count;
    }

    public int getId() {
        return id;
    }

    public int getIsPerfer() {
        return isPerfer;
    }

    public String getLogoUrl() {
        return ApiConfig.getInstance().ossBaseUrl + logoUrl;
    }

    public T getMap() {
        return map;
    }

    public String getMinMoney() {
        return minMoney;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsPerfer(int isPerfer) {
        this.isPerfer = isPerfer;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setMap(T map) {
        this.map = map;
    }

    public void setMinMoney(String minMoney) {
        this.minMoney = minMoney;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
