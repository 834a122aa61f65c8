/*
 * Holds a sub-topic's id and name, with an optional class id. The three-argument constructor takes
 * id, class id, then name; the two-argument one sets only id and name, so getClass_id returns null
 * until setClass_id is called.
 */
package com.lorratra.rajsacademy.model;

public class SubTopic {
    public String getClass_id() {
        return class_id;
    }

    String sub_topic_id;


    /**
     * Argument order is id, class id, name, so swapping the last two when calling silently stores
     * the name as the class id.
     */
    public SubTopic(String sub_topic_id,String class_id, String sub_topic_name ) {
        this.sub_topic_id = sub_topic_id;
        this.class_id = class_id;
        this.sub_topic_name = sub_topic_name;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    String class_id;

    public String getSub_topic_id() {
        return sub_topic_id;
    }

    public void setSub_topic_id(String sub_topic_id) {
        this.sub_topic_id = sub_topic_id;
    }

    String sub_topic_name;
    public SubTopic(String sub_topic_id, String sub_topic_name) {
        this.sub_topic_id = sub_topic_id;
        this.sub_topic_name = sub_topic_name;
    }

    public String getSub_topic_name() {
        return sub_topic_name;
    }

    public void setSub_topic_name(String sub_topic_name) {
        this.sub_topic_name = sub_topic_name;
    }
}
