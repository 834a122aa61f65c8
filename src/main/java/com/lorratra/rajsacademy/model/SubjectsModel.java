package com.lorratra.rajsacademy.model;

/**
 * Plain holder for one subject of a course: its id, its name and an image reference, kept as given.
 */
public class SubjectsModel {
    String id;
    String name;
    /**
     * image is stored but has no getter, so callers can read only id and name.
     */
    String image;

    public SubjectsModel(String id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
