/*
 * Models a line with its list of stations, using Gson names that map the JSON key stationInfo to
 * the station list and id to lineId, and, for each station, id and name to its fields. Each
 * station is an inner Line tied to its enclosing RBLine, from which it reads the line's id, name
 * and number. Both levels carry their own selection flag.
 */
package com.alvenix.rainbow.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RBLine {
    String cityId;
    String lineNum;
    /**
     * Starts as an empty ArrayList, so getList is non-null unless setList(null) is called.
     */
    @SerializedName("stationInfo")
    List<Line> list = new ArrayList<>();
    String name;
    @SerializedName("id")
    int lineId;
    boolean isSelect;

    /**
     * Leaves cityId and lineNum null and the station list empty.
     */
    public RBLine(String name, int lineId, boolean isSelect) {
        this.name = name;
        this.lineId = lineId;
        this.isSelect = isSelect;
    }

    public String getCityId() {
        return this.cityId;
    }

    public int getLineId() {
        return this.lineId;
    }

    public String getLineNum() {
        return this.lineNum;
    }

    public List<Line> getList() {
        return this.list;
    }

    public String getName() {
        return this.name;
    }

    public boolean isSelect() {
        return this.isSelect;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setLineId(int lineId) {
        this.lineId = lineId;
    }

    public void setLineNum(String lineNum) {
        this.lineNum = lineNum;
    }

    public void setList(List<Line> list) {
        this.list = list;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public String toString() {
        return "RBLine{lineName='" + this.name + '\'' + ", stationList=" + this.list + ", lineId=" + this.lineId + '}';
    }

    /**
     * A non-static inner class, so every Line holds its enclosing RBLine and must be created
     * through one, as outer.new Line(...). The line id, name and number getters read that instance
     * live, so renaming the RBLine changes what all of its stations report.
     */
    public class Line {
        boolean isSelect;
        @SerializedName("id")
        int stationId;
        @SerializedName("name")
        String stationName;

        public Line(int stationId, String stationName) {
            this.stationId = stationId;
            this.stationName = stationName;
        }

        /**
         * Reads the enclosing line's field rather than a copy, so two stations of one line always
         * return the same value.
         */
        public int getLineId() {
            return RBLine.this.lineId;
        }

        public String getLineName() {
            return RBLine.this.name;
        }

        public String getLineNum() {
            return RBLine.this.lineNum;
        }

        public int getStationId() {
            return this.stationId;
        }

        public String getStationName() {
            return this.stationName;
        }

        public boolean isSelect() {
            return this.isSelect;
        }

        public void setSelect(boolean isSelect) {
            this.isSelect = isSelect;
        }

        public void setStationId(int stationId) {
            this.stationId = stationId;
        }

        public void setStationName(String stationName) {
            this.stationName = stationName;
        }

        public String toString() {
            // Shows only the station's own id and name, so the enclosing line's details are absent
            // when RBLine.toString prints its list.
            return "{Id=" + this.stationId + ", Name='" + this.stationName + "'}";
        }
    }
}
