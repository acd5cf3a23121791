/*
 * Holds one question of the placement test as strings: the question, four answer choices, and its
 * serial and total counts. is_completed, result and text serve the entry that ends the test.
 * Fields that have only a getter cannot be changed through this class.
 */
package com.belsanix.model;

/**
 * One placement-test question, or the completion entry with the result. Fields are named as the JSON keys.
 */
public class LevelQuizModel {

    private String id;
    private String exam_type;
    private String question;
    /**
     * Four fixed answer slots, ans1 to ans4; a slot never filled reads null.
     */
    private String ans1;
    private String ans2;
    private String ans3;
    private String ans4;
    /**
     * s_no and total_question are strings, so a position such as "3" of "20" must be parsed before
     * any arithmetic.
     */
    private String s_no;
    private String total_question;
    private String currect;
    /**
     * Primitive boolean, false unless filled, so an ordinary question reads as not completed
     * through isIs_completed.
     */
    private boolean is_completed;
    private String result;
    private String text;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getExam_type() {
        return exam_type;
    }

    public String getQuestion() {
        return question;
    }

    public String getAns1() {
        return ans1;
    }

    public void setAns1(String ans1) {
        this.ans1 = ans1;
    }

    public String getAns2() {
        return ans2;
    }

    public void setAns2(String ans2) {
        this.ans2 = ans2;
    }

    public String getAns3() {
        return ans3;
    }

    public void setAns3(String ans3) {
        this.ans3 = ans3;
    }

    public String getAns4() {
        return ans4;
    }

    public void setAns4(String ans4) {
        this.ans4 = ans4;
    }

    public String getS_no() {
        return s_no;
    }

    public String getTotal_question() {
        return total_question;
    }

    public void setTotal_question(String total_question) {
        this.total_question = total_question;
    }

    public String getCurrect() {
        return currect;
    }

    public boolean isIs_completed() {
        return is_completed;
    }

    public String getResult() {
        return result;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
