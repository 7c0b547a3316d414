/*
 * Carries one renting guide as the server sends it: id, title, subtitle, cover picture, type and
 * creation time. It has getters only, so its values come from deserialisation, and Serializable
 * lets it travel in an Intent or Bundle.
 */
package com.alvenix.rainbow.bean;

import java.io.Serializable;

/**
 * A renting guide as listed; type 0 is a recommendation.
 */
public class RBGuideBean implements Serializable {

    private int id;
    private String title;
    private String subTitle;
    private String coverPicture;
    private int type;
    private long createTime;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getCoverPicture() {
        return coverPicture;
    }

    public int getType() {
        return type;
    }

    public long getCreateTime() {
        return createTime;
    }
}
