package com.lorratra.rajsacademy.model;

/**
 * Plain holder pairing an id with the name shown in the list (a class type, topic or class).
 */
public class SubjectMainModel {
    String id;
    String class_type;

    /**
     * Id comes first. Both are strings, so a swapped pair compiles and shows the id as the name.
     */
    public SubjectMainModel(String id, String class_type) {
        this.id = id;
        this.class_type = class_type;
    }

    public String getId() {
        return id;
    }

    public String getClass_type() {
        return class_type;
    }
}
