/*
 * Carries one reviewed question as eight strings set in the constructor and read through getters.
 * Nothing here compares original_answer with my_answer, so deciding whether an answer is right
 * falls to the code that reads both getters.
 */
package com.lorratra.rajsacademy.model;

/**
 * Plain holder for one answered question: the question, its four options, the right answer and
 * the user's answer, all kept as strings.
 */
public class TestAnswerListItem {
    String qstnno;
    String qstn;
    String option1;
    String option2;
    String option3;
    String option4;
    String original_answer;
    String my_answer;

    /**
     * Arguments run in field order, with the right answer before the user's. Both are strings, so
     * swapping them compiles but reverses any comparison a reader makes.
     */
    public TestAnswerListItem(String qstnno, String qstn, String option1, String option2, String option3,
            String option4, String original_answer, String my_answer) {
        this.qstnno = qstnno;
        this.qstn = qstn;
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        this.option4 = option4;
        this.original_answer = original_answer;
        this.my_answer = my_answer;
    }

    public String getQstn() {
        return qstn;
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

    public String getOriginal_answer() {
        return original_answer;
    }

    public String getMy_answer() {
        return my_answer;
    }
}
