/*
 * Generic envelope for one response, holding an int retCode, a retMessage string and a result of
 * any type T. toString concatenates all three, and a null message or result prints as the text
 * null.
 */
package com.alvenix.rainbow.bean;

public class RBResultBean<T> {

    private int retCode;
    private String retMessage;
    T result;

    public T getResult() {
        return result;
    }

    public int getRetCode() {
        return retCode;
    }

    public String getRetMessage() {
        return retMessage;
    }

    public void setResult(T result) {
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
