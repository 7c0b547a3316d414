/*
 * Holds one district record as four strings, id, levelType, name and pid, with plain getters and
 * setters and a toString that prints them quoted.
 */
package com.alvenix.rainbow.bean;

public class RBDistrictInfo {

    String id;
    /**
     * levelType is a String, so comparisons against a level must use equals rather than ==.
     */
    String levelType;
    String name;
    String pid;

    public String getId() {
        return id;
    }

    public String getLevelType() {
        return levelType;
    }

    public String getName() {
        return name;
    }

    public String getPid() {
        return pid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLevelType(String levelType) {
        this.levelType = levelType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    @Override
    public String toString() {
        return "RBDistrictInfo{" +
                "id='" + id + '\'' +
                ", levelTyped='" + levelType + '\'' +
                ", name='" + name + '\'' +
                ", pid='" + pid + '\'' +
                '}';
    }
}
