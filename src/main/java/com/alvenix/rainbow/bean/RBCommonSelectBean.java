/*
 * Carries the title, the option strings and the current choice together and is serializable, so
 * all three can be passed as one object.
 */
package com.alvenix.rainbow.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用的单选弹框
 */
public class RBCommonSelectBean implements Serializable{
    /**
     * The empty ArrayList is always replaced by the constructor's argument, so passing null leaves
     * list null.
     */
    private List<String> list=new ArrayList<>();
    private String title;
    private String selectContent;

    public RBCommonSelectBean(String title, String selectContent, List<String> list) {
        this.title = title;
        this.selectContent = selectContent;
        this.list = list;
    }

    public List<String> getList() {
        // Returns the held list itself, so a caller's edits change this bean.
        return list;
    }

    public String getSelectContent() {
        return selectContent;
    }

    public String getTitle() {
        return title;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public void setSelectContent(String selectContent) {
        this.selectContent = selectContent;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
