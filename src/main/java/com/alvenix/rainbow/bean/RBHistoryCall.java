/*
 * Records one phone call started about a room, keeping the room id, the type code and the call
 * time as a row stored through LitePal's DataSupport.
 */
package com.alvenix.rainbow.bean;

import org.litepal.crud.DataSupport;

public class RBHistoryCall extends DataSupport {
//    房间id
    private int roomId;
//    房间类型
    private int type;
//    发起电话时间
    private long time;

    /**
     * The only constructor takes all three values, so no row is built without them.
     */
    public RBHistoryCall(int roomId, int type, long time) {
        this.roomId = roomId;
        this.type = type;
        this.time = time;
    }

    public int getRoomId() {
        return roomId;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }
}
