package com.alvenix.rainbow.bean;

/**
 * A tag of the filter flow layouts: its text, its id and whether it is selected.
 */
public class RBRoomFeatureData {

    private String name;
    private int id;
    private boolean select;

    public RBRoomFeatureData(String name) {
        this.name = name;
    }

    public RBRoomFeatureData(String name, int id) {
        this(name);
        this.id = id;
    }

    public RBRoomFeatureData(String name, int id, boolean select) {
        this(name, id);
        this.select = select;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
