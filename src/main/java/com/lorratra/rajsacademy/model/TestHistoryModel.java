package com.lorratra.rajsacademy.model;

/**
 * Plain holder for one taken test: its id, name, date and time, kept as given.
 */
public class TestHistoryModel {
    String test_id;
    String test_name;
    /**
     * date and time are separate, unparsed strings. Sorting them as text gives the right order
     * only if the sent format allows it.
     */
    String date;
    String time;

    public TestHistoryModel(String test_id, String test_name, String date, String time) {
        this.test_id = test_id;
        this.test_name = test_name;
        this.date = date;
        this.time = time;
    }

    public String getTest_id() {
        return test_id;
    }

    public String getTest_name() {
        return test_name;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }
}
