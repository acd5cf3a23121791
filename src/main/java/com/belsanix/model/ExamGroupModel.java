/*
 * Data holder for one exam date. It keeps the id, course, description, the exam,
 * registration-closing and result dates, the time and the price, all as strings. Nothing here
 * parses, checks or converts them.
 */
package com.belsanix.model;

/**
 * One exam date offered for booking, as the get_exam service sends it. Fields are named as the JSON keys.
 */
public class ExamGroupModel {

    private String id;
    private String course;
    private String description;
    /**
     * The dates are plain strings, so any comparison or formatting must parse them first.
     */
    private String exam_date;
    private String registration_closing_date;
    private String result_date;
    private String time;
    /**
     * A string, so any arithmetic or currency formatting is left to the reader.
     */
    private String price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourse() {
        return course;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getExam_date() {
        return exam_date;
    }

    public String getRegistration_closing_date() {
        return registration_closing_date;
    }

    public String getResult_date() {
        return result_date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
