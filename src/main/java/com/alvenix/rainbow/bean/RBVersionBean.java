/*
 * Describes one app release: app type, release and version strings, version name, download URL and
 * update log, the low_release_version and low_version_code pair, and fields for creation, update
 * and disabling. Eight of the sixteen fields are typed Object, so whatever is set comes back
 * untyped, and callers must check and cast it before use.
 */
package com.alvenix.rainbow.bean;

/**
 * 更新时实体
 */
public class RBVersionBean {

    /**
     * Because id is declared Object rather than a number, setId accepts any value, including null,
     * and getId returns it without conversion.
     */
    private Object id;
    private int appType;
    private String releaseVersion;
    /**
     * versionCode is a String, so String.compareTo orders codes by character: "10" sorts before
     * "9" because '1' precedes '9'. A numeric comparison needs the string parsed first.
     */
    private String versionCode;
    private String versionName;
    private String downUrl;
    private String updateLog;
    /**
     * isLowSupport and disabled are Object, not boolean, so a cast to Boolean must allow for null
     * and for other types that would throw ClassCastException.
     */
    private Object isLowSupport;
    private Object createTime;
    private Object createUserId;
    private Object createUser;
    private Object updateUserId;
    private Object updateUser;
    private Object disabled;
    /**
     * The low_ fields keep their underscores, and their accessors repeat them verbatim as
     * getLow_release_version and getLow_version_code, unlike the camel-case names of the rest.
     */
    private String low_release_version;
    private String low_version_code;

    public Object getId() {
        return id;
    }

    public int getAppType() {
        return appType;
    }

    public String getReleaseVersion() {
        return releaseVersion;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public Object getIsLowSupport() {
        return isLowSupport;
    }

    public Object getCreateTime() {
        return createTime;
    }

    public Object getCreateUserId() {
        return createUserId;
    }

    public Object getCreateUser() {
        return createUser;
    }

    public Object getUpdateUserId() {
        return updateUserId;
    }

    public Object getUpdateUser() {
        return updateUser;
    }

    public Object getDisabled() {
        return disabled;
    }

    public String getLow_release_version() {
        return low_release_version;
    }

    public String getLow_version_code() {
        return low_version_code;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setReleaseVersion(String releaseVersion) {
        this.releaseVersion = releaseVersion;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    public void setIsLowSupport(Object isLowSupport) {
        this.isLowSupport = isLowSupport;
    }

    public void setCreateTime(Object createTime) {
        this.createTime = createTime;
    }

    public void setCreateUserId(Object createUserId) {
        this.createUserId = createUserId;
    }

    public void setCreateUser(Object createUser) {
        this.createUser = createUser;
    }

    public void setUpdateUserId(Object updateUserId) {
        this.updateUserId = updateUserId;
    }

    public void setUpdateUser(Object updateUser) {
        this.updateUser = updateUser;
    }

    public void setDisabled(Object disabled) {
        this.disabled = disabled;
    }

    public void setLow_release_version(String low_release_version) {
        this.low_release_version = low_release_version;
    }

    public void setLow_version_code(String low_version_code) {
        this.low_version_code = low_version_code;
    }

    /**
     * String fields are wrapped in single quotes while appType and the Object fields are printed
     * bare. A null string therefore shows as 'null' and a null Object as null.
     */
    @Override
    public String toString() {
        return "VersionBean{" +
                "id=" + id +
                ", appType=" + appType +
                ", releaseVersion='" + releaseVersion + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", versionName='" + versionName + '\'' +
                ", downUrl='" + downUrl + '\'' +
                ", updateLog='" + updateLog + '\'' +
                ", isLowSupport=" + isLowSupport +
                ", createTime=" + createTime +
                ", createUserId=" + createUserId +
                ", createUser=" + createUser +
                ", updateUserId=" + updateUserId +
                ", updateUser=" + updateUser +
                ", disabled=" + disabled +
                ", low_release_version='" + low_release_version + '\'' +
                ", low_version_code='" + low_version_code + '\'' +
                '}';
    }
}
