/*
 * Data holder for one row of a quiz, mock-exam or tips list: id, title, time, note, price, audio
 * link, product id and two flags. Both flags are primitive booleans and read false until set,
 * while the string fields read null until set.
 */
package com.belsanix.model;

/**
 * One quiz, mock exam or tip row of an ExamTipsAdapter list. Fields are named as the JSON keys.
 */
public class ExamTipsModel {

    private String id;
    /**
     * Primitive, so a row never given a value reads as not the end mock test.
     */
    private boolean end_mock_test;
    private String product_id;
    private String audio_link;
    private String title;
    private String time;
    private String note;
    private String price;
    /**
     * The paid state; together with the price it decides whether a tap is reported as locked.
     */
    private boolean payment;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isEnd_mock_test() {
        return end_mock_test;
    }

    public void setEnd_mock_test(boolean end_mock_test) {
        this.end_mock_test = end_mock_test;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getAudio_link() {
        return audio_link;
    }

    public void setAudio_link(String audio_link) {
        this.audio_link = audio_link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isPayment() {
        return payment;
    }

    public void setPayment(boolean payment) {
        this.payment = payment;
    }
}
