package com.alvenix.rainbow.bean;

/**
 * The number of the user's booked viewings.
 */
public class RBSubscribeNumBean {

    private int num;

    public int getNum() {
        return num;
    }
}
