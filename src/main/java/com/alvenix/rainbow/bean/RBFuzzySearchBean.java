/*
 * Represents one row of fuzzy search results for a list adapter. getItemType, from the
 * MultiItemEntity interface, tells the adapter which row layout to use, while searchType says
 * which kind of result the row is. Section header rows use sectionTitle, and other rows use id,
 * name, logoUrl and houseNum.
 */
package com.alvenix.rainbow.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class RBFuzzySearchBean implements MultiItemEntity, Serializable {

    /**
     * itemType is meant to be SECTION, TEXT or IMG_TEXT, but it starts at 0, which matches none of
     * them, until setItemType is called.
     */
    private int itemType;
    public static final int SECTION = 1;
    public static final int TEXT = 2;
    public static final int IMG_TEXT = 3;

    //    品牌
    public static final int SEARCH_TYPE_BRAND = 0;
    //    小区
    public static final int SEARCH_TYPE_ESTATE = 1;
    //    区域
    public static final int SEARCH_TYPE_AREA = 2;
    //    地铁
    public static final int SEARCH_TYPE_METRO = 3;

    private String sectionTitle;
    private int id;
    private String logoUrl;
    private String name;
    private int houseNum;
    /**
     * searchType defaults to 0, which equals SEARCH_TYPE_BRAND, so a row whose type is never set
     * reads as a brand result.
     */
    private int searchType;
    /**
     * clickable starts false and has its own setter; nothing here ties it to the item type or the
     * search type.
     */
    private boolean clickable;

    public int getHouseNum() {
        return houseNum;
    }

    public int getId() {
        return id;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getLogoUrl() {
        // logoUrl is returned as stored, with no base address prepended.
        return logoUrl;
    }

    public String getName() {
        return name;
    }

    public int getSearchType() {
        return searchType;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setHouseNum(int houseNum) {
        this.houseNum = houseNum;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    @Override
    public String toString() {
        return "RBFuzzySearchBean{" +
                "itemType=" + itemType +
                ", sectionTitle='" + sectionTitle + '\'' +
                ", id=" + id +
                ", logoUrl='" + logoUrl + '\'' +
                ", name='" + name + '\'' +
                ", houseNum=" + houseNum +
                ", searchType=" + searchType +
                ", clickable=" + clickable +
                '}';
    }
}
