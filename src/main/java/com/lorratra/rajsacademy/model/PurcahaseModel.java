package com.lorratra.rajsacademy.model;

/**
 * Plain holder for one purchase: course name, purchase date and price, kept as given.
 */
public class PurcahaseModel {
    String coursename;
    String purchasedate;
    String price;

    /**
     * All three are strings, so argument order is the only guard. purchasedate and price are never
     * parsed here.
     */
    public PurcahaseModel(String coursename, String purchasedate, String price) {
        this.coursename = coursename;
        this.purchasedate = purchasedate;
        this.price = price;
    }

    public String getCoursename() {
        return coursename;
    }

    public String getPurchasedate() {
        return purchasedate;
    }

    public String getPrice() {
        return price;
    }
}
