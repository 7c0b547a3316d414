package com.alvenix.rainbow.bean;

/**
 * One row of a house's information: a label and its value.
 */
public class RBRoomInfoData {

    private String key;
    private String value;

    public RBRoomInfoData(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
