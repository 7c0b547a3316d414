package com.alvenix.rainbow.bean;

/**
 * A hot search word.
 */
public class RBHotKeyWordData {

    private String name;

    public String getName() {
        return name;
    }
}
