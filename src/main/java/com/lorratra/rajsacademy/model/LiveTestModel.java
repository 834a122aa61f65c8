/*
 * Holds one test entry for listing, with every field kept as a String, even the question count,
 * time and negative mark, so callers convert numbers themselves. There is no declared constructor,
 * so an instance starts with all fields null and is filled only through the setters.
 */
package com.lorratra.rajsacademy.model;

public class LiveTestModel {
    private String exam_status;
    private String test_id;
    private String test_name;
    private String negative_mark;
    private String published_date;
    private String number_of_questions;
    private String time;

    public String getButton_text() {
        return button_text;
    }

    public void setButton_text(String button_text) {
        this.button_text = button_text;
    }

    /**
     * Declared after its accessors, which has no effect in Java; like every other field here it
     * stays null until setButton_text is called.
     */
    private String button_text;

    public String getExam_status() {
        return exam_status;
    }

    public void setExam_status(String exam_status) {
        this.exam_status = exam_status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTest_id() {
        return test_id;
    }

    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }

    public String getTest_name() {
        return test_name;
    }

    public void setTest_name(String test_name) {
        this.test_name = test_name;
    }

    public String getNegative_mark() {
        return negative_mark;
    }

    public void setNegative_mark(String negative_mark) {
        this.negative_mark = negative_mark;
    }

    public String getPublished_date() {
        return published_date;
    }

    public void setPublished_date(String published_date) {
        this.published_date = published_date;
    }

    public String getNumber_of_questions() {
        return number_of_questions;
    }

    public void setNumber_of_questions(String number_of_questions) {
        this.number_of_questions = number_of_questions;
    }
}
