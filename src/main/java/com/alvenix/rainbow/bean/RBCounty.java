/*
 * Models a county with a list of sub-areas, where each County entry is an inner object bound to
 * its parent. Gson fills areaId from the JSON key "id". The two-argument constructor sets only
 * countyId and name and leaves cityId and areaId null. toString prints the list through each
 * entry's own toString.
 */
package com.alvenix.rainbow.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RBCounty {
    public RBCounty() {
    }
    public RBCounty(String countyId,String countyName) {
        this.countyId=countyId;
        this.name=countyName;
    }

    String cityId;
    String name;
    /**
     * Gson maps the JSON key id to this field instead of a key named areaId.
     */
    @SerializedName("id")
    String areaId;
    /**
     * Starts as an empty list, so getList returns null only after setList has been given null.
     */
    List<County> list = new ArrayList<>();
    String countyId;
    boolean isSelect;

    public String getAreaId() {
        return areaId;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCountyId() {
        return countyId;
    }

    public List<County> getList() {
        return list;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCountyId(String countyId) {
        this.countyId = countyId;
    }

    public void setList(List<County> list) {
        this.list = list;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    public String toString() {
        return "RBCounty{" +
                "cityId='" + cityId + '\'' +
                ", name='" + name + '\'' +
                ", areaId=" + areaId +
                ", list=" + list +
                ", countyId=" + countyId +
                ", isSelect=" + isSelect +
                '}';
    }

    /**
     * County is a non-static inner class, so each instance holds a reference to the RBCounty that
     * created it, and building one needs an outer instance, as in county.new County(name, id).
     */
    public class County {
        String areaName;
        String areaId;
        boolean isSelect;
        public County(String areaName,String areaId) {
           this.areaName=areaName;
            this.areaId=areaId;
        }

        public String getAreaId() {
            return areaId;
        }

        public String getAreaName() {
            return areaName;
        }
        /**
         * Reads the parent RBCounty's countyId, so every County of one parent returns the same
         * value, and a later setCountyId on the parent shows up here.
         */
        public String getCountyId(){
            return countyId;
        }
        /**
         * Likewise returns the parent's name rather than anything stored in the County.
         */
        public String getCountyName(){
            return name;
        }
        public boolean isSelect() {
            return isSelect;
        }

        public void setAreaId(String areaId) {
            this.areaId = areaId;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        @Override
        public String toString() {
            return "{" +
                    "areaName='" + areaName + '\'' +
                    ", areaId=" + areaId +
                    '}';
        }
    }


}
