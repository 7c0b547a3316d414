/*
 * Serializable user record holding a numeric id, login phone, nickname, sex code, head URL, a
 * token with its expiresIn text, and creation and update times as longs. The fields have no access
 * modifier, so code in the same package can bypass the accessors. toString lists all nine fields.
 */
package com.alvenix.rainbow.bean;

import java.io.Serializable;

public class RBUser implements Serializable {
    /**
     * A fixed UID keeps serialized RBUser data readable after compatible class changes; altering
     * it causes InvalidClassException when older data is read.
     */
    private static final long serialVersionUID = -7341858544146302740L;
    int id;
    /**
     * 登录电话
     */
    String loginPhone;
    /**
     * 用户昵称
     */
    String userName;
    /**
     * 用户性别0女1男
     */
    int sex;
    String headUrl;
    String token;
    /**
     * expiresIn is text while createTime and updateTime are longs, so callers must parse expiresIn
     * before comparing it with them; its unit is not fixed here.
     */
    String expiresIn;
    long createTime;
    long updateTime;

    public long getCreateTime() {
        return createTime;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public int getId() {
        return id;
    }

    public String getLoginPhone() {
        return loginPhone;
    }

    public int getSex() {
        return sex;
    }

    public String getToken() {
        return token;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLoginPhone(String loginPhone) {
        this.loginPhone = loginPhone;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        return "RBUser{" +
                "id=" + id +
                ", loginPhone='" + loginPhone + '\'' +
                ", userName='" + userName + '\'' +
                ", sex=" + sex +
                ", headUrl='" + headUrl + '\'' +
                ", token='" + token + '\'' +
                ", expiresIn='" + expiresIn + '\'' +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                '}';
    }
}
