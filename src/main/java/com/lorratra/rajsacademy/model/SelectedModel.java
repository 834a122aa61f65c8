/*
 * Carries one subscription row as six strings set once in the constructor and read through
 * getters. Nothing is parsed, so amount and both dates keep the exact text they came with.
 */
package com.lorratra.rajsacademy.model;

/**
 * Plain holder for one subscription; type "0" marks a course that is not yet paid for.
 */
public class SelectedModel {
    String course_id;
    String course_name;
    String amount;
    String exp_date;
    String purchase_date;
    String type;

    /**
     * All parameters are strings, so order is the only guard: swapping exp_date and purchase_date
     * compiles and silently returns each under the other's getter.
     */
    public SelectedModel(String course_id, String course_name, String amount, String exp_date, String purchase_date,
            String type) {
        this.course_id = course_id;
        this.course_name = course_name;
        this.amount = amount;
        this.exp_date = exp_date;
        this.purchase_date = purchase_date;
        this.type = type;
    }

    public String getCourse_id() {
        return course_id;
    }

    public String getCourse_name() {
        return course_name;
    }

    public String getAmount() {
        return amount;
    }

    public String getExp_date() {
        return exp_date;
    }

    public String getPurchase_date() {
        return purchase_date;
    }

    public String getType() {
        return type;
    }
}
