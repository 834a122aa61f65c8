package com.lorratra.rajsacademy.model;

/**
 * Plain holder for one selected course card: its id, name and type.
 */
public class TopSubject {
    String sub_id;
    String sub_name;
    /**
     * type is text, so compare it as a string, not a number.
     */
    String type;

    public TopSubject(String sub_id, String sub_name, String type) {
        this.sub_id = sub_id;
        this.sub_name = sub_name;
        this.type = type;
    }

    public String getSub_id() {
        return sub_id;
    }

    public String getSub_name() {
        return sub_name;
    }

    public String getType() {
        return type;
    }
}
