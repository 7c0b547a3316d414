package com.alvenix.rainbow.bean;

/**
 * A house or public facility from the basic info: its id and name.
 */
public class RBHouseSupportInfo {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
