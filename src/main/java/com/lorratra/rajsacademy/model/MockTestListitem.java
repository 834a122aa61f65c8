/*
 * Pairs a mock test id with a chapter name, both set in the single constructor that sits above the
 * field declarations; setters allow later changes.
 */
package com.lorratra.rajsacademy.model;

public class MockTestListitem {
    public MockTestListitem(String test_id, String chapter_name) {
        this.test_id = test_id;
        this.chapter_name = chapter_name;
    }

    String test_id;
    String chapter_name;

    public String getTest_id() {
        return test_id;
    }

    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public void setChapter_name(String chapter_name) {
        this.chapter_name = chapter_name;
    }
}
