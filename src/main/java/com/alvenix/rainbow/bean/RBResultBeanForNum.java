/*
 * Pairs a houseList of any type T with an int roomNum. Each is set on its own, and no code here
 * derives one from the other.
 */
package com.alvenix.rainbow.bean;

public class RBResultBeanForNum<T> {
    T houseList;
    private int roomNum;

    public T getHouseList() {
        return houseList;
    }

    public int getRoomNum() {
        return roomNum;
    }

    public void setHouseList(T houseList) {
        this.houseList = houseList;
    }

    public void setRoomNum(int roomNum) {
        this.roomNum = roomNum;
    }

    @Override
    public String toString() {
        return "RBResultBeanForNum{" +
                "houseList=" + houseList +
                ", roomNum=" + roomNum +
                '}';
    }
}
