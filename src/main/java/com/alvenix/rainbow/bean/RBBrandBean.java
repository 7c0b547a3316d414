/*
 * Carries one brand's data as plain fields with paired getters and setters; the two image fields
 * are stored as raw paths and returned as full addresses by prepending ApiConfig's ossBaseUrl.
 */
package com.alvenix.rainbow.bean;

import com.alvenix.rainbow.api.ApiConfig;

public class RBBrandBean {

    private int brandHouseNum;
    /**
     * createTime and updateTime are kept as raw long values with no conversion in this class.
     */
    private long createTime;
    private int houseOwnerId;
    private int id;
    private String introduce;
    private int isPerfer;
    private String logoUrl;
    private long updateTime;
    private String viewUrl;

    public int getBrandHouseNum() {
        return brandHouseNum;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getHouseOwnerId() {
        return houseOwnerId;
    }

    public int getId() {
        return id;
    }

    public String getIntroduce() {
        return introduce;
    }

    public int getIsPerfer() {
        return isPerfer;
    }

    public String getLogoUrl() {
        // The setter stores the raw path while this getter returns base plus path, so a
        // get-then-set round trip doubles the prefix; for example, base "B/" and logoUrl "l.png"
        // give "B/l.png".
        return ApiConfig.getInstance().ossBaseUrl +logoUrl;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getViewUrl() {
        // Built the same way as getLogoUrl, with the base read fresh on every call.
        return ApiConfig.getInstance().ossBaseUrl +viewUrl;
    }

    public void setBrandHouseNum(int brandHouseNum) {
        this.brandHouseNum = brandHouseNum;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setHouseOwnerId(int houseOwnerId) {
        this.houseOwnerId = houseOwnerId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setIsPerfer(int isPerfer) {
        this.isPerfer = isPerfer;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setViewUrl(String viewUrl) {
        this.viewUrl = viewUrl;
    }
}
