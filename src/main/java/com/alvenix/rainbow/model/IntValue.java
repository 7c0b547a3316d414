/*
 * Holds one int fixed at construction, exposed only through a getter.
 */
package com.alvenix.rainbow.model;

public class IntValue {

    private int value;

    public IntValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
