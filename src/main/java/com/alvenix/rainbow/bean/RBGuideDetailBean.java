/*
 * Holds a guide's creation time, its description and a list of entries whose element type T is
 * chosen by the user.
 */
package com.alvenix.rainbow.bean;

import java.util.List;

public class RBGuideDetailBean<T> {

    long createTime;
    String description;
    /**
     * list stays null until setList is called.
     */
    private List<T> list;

    public long getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }

    public List<T> getList() {
        return list;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
