package com.lorratra.rajsacademy.model;

/**
 * Plain holder pairing a chapter id with its chapter name.
 */
public class TheoryModel {
    String chapter_id;
    String chapter_name;

    /**
     * Id first, then name. Both are strings, so a swapped pair compiles and shows the id as the
     * name.
     */
    public TheoryModel(String chapter_id, String chapter_name) {
        this.chapter_id = chapter_id;
        this.chapter_name = chapter_name;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public String getChapter_name() {
        return chapter_name;
    }
}
