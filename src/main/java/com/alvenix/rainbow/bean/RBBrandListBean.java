/*
 * Holds one entry of a brand list and is serializable, so it can be passed whole; the logo getter
 * prepends ApiConfig's ossBaseUrl to the stored path.
 */
package com.alvenix.rainbow.bean;

import com.alvenix.rainbow.api.ApiConfig;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * removing fields changes it.
 */
public class RBBrandListBean implements Serializable {

    private String brandName;
    private int houseNum;
    private int id;
    private String logo;
    /**
     * moneyStart is a double here, while RBBrandsBean keeps its minMoney as a String.
     */
    private double moneyStart;

    public String getBrandName() {
        return brandName;
    }

    public int getHouseNum() {
        return houseNum;
    }

    public int getId() {
        return id;
    }

    public String getLogo() {
        return ApiConfig.getInstance().ossBaseUrl + logo;
    }

    public double getMoneyStart() {
        return moneyStart;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setHouseNum(int houseNum) {
        this.houseNum = houseNum;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setMoneyStart(double moneyStart) {
        this.moneyStart = moneyStart;
    }

    @Override
    public String toString() {
        // Prints the raw logo path, not the prefixed value that getLogo returns.
        return "RBBrandListBean{" +
                "id=" + id +
                ", logo='" + logo + '\'' +
                ", brandName='" + brandName + '\'' +
                ", houseNum=" + houseNum +
                ", moneyStart=" + moneyStart +
                '}';
    }
}
