/*
 * Same envelope shape as RBResultBean, but result is typed List<T> for responses that carry
 * several items. The list reference is stored as given, so null and empty lists pass through
 * unchanged, and toString prints the list through List.toString.
 */
package com.alvenix.rainbow.bean;

import java.util.List;

public class RBResultBeanForList<T> {

    private int retCode;
    private String retMessage;
    private List<T> result;

    public List<T> getResult() {
        return result;
    }

    public int getRetCode() {
        return retCode;
    }

    public String getRetMessage() {
        return retMessage;
    }

    public void setResult(List<T> result) {
        this.result = result;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public void setRetMessage(String retMessage) {
        this.retMessage = retMessage;
    }

    @Override
    public String toString() {
        return "RBResultBean{" +
                "retCode=" + retCode +
                ", retMessage=" + retMessage +
                ", result=" + result +
                '}';
    }
}
