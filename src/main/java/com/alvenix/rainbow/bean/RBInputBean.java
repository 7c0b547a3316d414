/*
 * Describes one text-input request: a mode, title, hint, initial text, length and input type, plus
 * optional extras such as a maximum value, position, unit, action string and string map. Values
 * are set mostly through one of five overlapping constructors and can be changed later with
 * setters. Nothing here reads or validates them, so the consumer decides what each one means.
 */
package com.alvenix.rainbow.bean;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public class RBInputBean implements Serializable {
    /**
     * Values intended for mode. The constructors and setMode accept any int, so nothing in this
     * class limits mode to these two.
     */
    public static final int NAME_INPUT_MODE = 0;
    public static final int PHONE_INPUT_MODE = 1;
    private String actionString;
    private String hint;
    private int inputType;
    private int length;
    /**
     * Stored by reference with no copy, so later changes to the caller's map show through getMap.
     */
    private HashMap<String, String> map;
    private double maxValue;
    private int mode;
    private int position;
    private String text;
    private String title;
    private String unit;

    /**
     * SOURCE retention means the compiler discards this annotation, so it has no effect at run
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RBInputMode {
    }

    /**
     * Fields a constructor does not take keep their defaults. Here maxValue is 0.0, position is 0,
     * and actionString, unit and map are null.
     */
    public RBInputBean(int mode, String title, int length, String hint, String text, int inputType) {
        this.mode = mode;
        this.title = title;
        this.length = length;
        this.hint = hint;
        this.text = text;
        this.inputType = inputType;
    }

    public RBInputBean(int mode, String title, int length, String hint, String text, int inputType, double maxValue) {
        this.mode = mode;
        this.title = title;
        this.length = length;
        this.hint = hint;
        this.text = text;
        this.inputType = inputType;
        this.maxValue = maxValue;
    }

    public RBInputBean(int mode, String title, int length, String hint, String text, int inputType, double maxValue, int position, String unit) {
        this.mode = mode;
        this.title = title;
        this.length = length;
        this.hint = hint;
        this.text = text;
        this.inputType = inputType;
        this.maxValue = maxValue;
        this.position = position;
        this.unit = unit;
    }

    /**
     * The fullest form. It sets every field except actionString, which only the seven-argument
     * constructor fills.
     */
    public RBInputBean(int mode, String title, int length, String hint, String text, int inputType, double maxValue, int position, String unit, HashMap<String, String> map) {
        this.mode = mode;
        this.title = title;
        this.length = length;
        this.hint = hint;
        this.text = text;
        this.inputType = inputType;
        this.maxValue = maxValue;
        this.position = position;
        this.unit = unit;
        this.map = map;
    }

    /**
     * Takes actionString between title and length, so its argument order differs from the other
     * overloads. maxValue, position, unit and map stay at their defaults.
     */
    public RBInputBean(int mode, String title, String actionString, int length, String hint, String text, int inputType) {
        this.mode = mode;
        this.title = title;
        this.actionString = actionString;
        this.length = length;
        this.hint = hint;
        this.text = text;
        this.inputType = inputType;
    }

    public String getActionString() {
        return this.actionString;
    }

    public String getHint() {
        return this.hint;
    }

    public int getInputType() {
        return this.inputType;
    }

    public int getLength() {
        return this.length;
    }

    public HashMap<String, String> getMap() {
        return this.map;
    }

    public double getMaxValue() {
        return this.maxValue;
    }

    public int getMode() {
        return this.mode;
    }

    public int getPosition() {
        return this.position;
    }

    public String getText() {
        return this.text;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUnit() {
        return this.unit;
    }

    public void setActionString(String actionString) {
        this.actionString = actionString;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setMap(HashMap<String, String> map) {
        this.map = map;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String toString() {
        // map prints through HashMap's own toString.
        return "RBInputBean{title='" + this.title + '\'' + ", actionString='" + this.actionString + '\'' + ", length=" + this.length + ", hint='" + this.hint + '\'' + ", text='" + this.text + '\'' + ", inputType=" + this.inputType + ", maxValue=" + this.maxValue + ", position=" + this.position + ", unit='" + this.unit + '\'' + ", mode=" + this.mode + ", map=" + this.map + '}';
    }
}
