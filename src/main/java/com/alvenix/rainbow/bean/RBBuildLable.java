package com.alvenix.rainbow.bean;

/**
 * A compound label of the mixed search results.
 */
public class RBBuildLable {

    private String name;

    public String getName() {
        return name;
    }
}
