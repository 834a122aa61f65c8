package com.lorratra.rajsacademy.model;

/**
 * Plain holder for one selected course card; the third value is the course type, read back
 * through getClass_id.
 */
public class TopSubject {
    String sub_id;
    String sub_name;
    String class_id;

    public TopSubject(String sub_id, String sub_name, String class_id) {
        this.sub_id = sub_id;
        this.sub_name = sub_name;
        this.class_id = class_id;
    }

    public String getSub_id() {
        return sub_id;
    }

    public String getSub_name() {
        return sub_name;
    }

    public String getClass_id() {
        return class_id;
    }
}
