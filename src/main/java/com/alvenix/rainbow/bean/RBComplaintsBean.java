/*
 * Holds a report reason's text and a mutable chosen flag, so a list of reasons can be toggled in
 * place and the chosen ones read back through isEnable.
 */
package com.alvenix.rainbow.bean;

/**
 * A report reason and whether it is chosen.
 */
public class RBComplaintsBean {

    private String name;
    private boolean enable;

    public RBComplaintsBean(String name, boolean enable) {
        this.name = name;
        this.enable = enable;
    }

    public String getName() {
        return name;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
