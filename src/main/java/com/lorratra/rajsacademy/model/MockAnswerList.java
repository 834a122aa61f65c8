package com.lorratra.rajsacademy.model;

/**
 * One answer sent to the server; Gson writes these two fields under their own names, so they are
 * named as the server reads them.
 */
public class MockAnswerList {
    String question_id;
    String option;

    public MockAnswerList(String question_id, String option) {
        this.question_id = question_id;
        this.option = option;
    }

    public String getOption() {
        return option;
    }

    /**
     * Only the option can change; the question id is fixed once the object is built.
     */
    public void setOption(String option) {
        this.option = option;
    }
}
