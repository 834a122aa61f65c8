/*
 * Carries one question from the server to the test screen unchanged. The constructor sets all
 * seven strings together and the getters read them back; there are no setters and no parsing, so
 * mark stays text.
 */
package com.lorratra.rajsacademy.model;

/**
 * Plain holder for one test question with its four options and its mark, all kept as strings.
 */
public class Mocktest {
    String question_id;
    String question;
    String option1;
    String option2;
    String option3;
    String option4;
    String mark;

    /**
     * Arguments follow field order. Since all seven are strings, a swapped pair still compiles and
     * shows up only as wrong text on screen.
     */
    public Mocktest(String question_id, String question, String option1, String option2, String option3,
            String option4, String mark) {
        this.question_id = question_id;
        this.question = question;
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        this.option4 = option4;
        this.mark = mark;
    }

    public String getQuestion() {
        return question;
    }

    public String getOption1() {
        return option1;
    }

    public String getOption2() {
        return option2;
    }

    public String getOption3() {
        return option3;
    }

    public String getOption4() {
        return option4;
    }

    public String getMark() {
        return mark;
    }
}
