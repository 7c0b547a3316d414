/*
 * Holds one listing record as plain data, with a getter and setter per field; the only computed
 * value is the cover, whose getter prepends ApiConfig's ossBaseUrl to the stored path.
 */
package com.alvenix.rainbow.bean;

import com.alvenix.rainbow.api.ApiConfig;

public class RBBoutiqueData {

    private String areaId;
    private String areaName;
    private int buildId;
    private String coverApp;
    private String describe;
    /**
     * dist is kept exactly as the setter received it; no unit conversion or rounding happens in
     * this class.
     */
    private double dist;
    private String name;
    private int tradingAreaId;
    private String tradingAreaName;

    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public int getBuildId() {
        return buildId;
    }

    public String getCoverApp() {
        // The base is read from ApiConfig on each call and joined with no separator, so base "B/"
        // and coverApp "c.png" give "B/c.png"; passing this result back to setCoverApp would add
        // the base twice.
        return ApiConfig.getInstance().ossBaseUrl + coverApp;
    }

    public String getDescribe() {
        return describe;
    }

    public double getDist() {
        return dist;
    }

    public String getName() {
        return name;
    }

    public int getTradingAreaId() {
        return tradingAreaId;
    }

    public String getTradingAreaName() {
        return tradingAreaName;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setBuildId(int buildId) {
        this.buildId = buildId;
    }

    public void setCoverApp(String coverApp) {
        this.coverApp = coverApp;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setDist(double dist) {
        this.dist = dist;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTradingAreaId(int tradingAreaId) {
        this.tradingAreaId = tradingAreaId;
    }

    public void setTradingAreaName(String tradingAreaName) {
        this.tradingAreaName = tradingAreaName;
    }
}
