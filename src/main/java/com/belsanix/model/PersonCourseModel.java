/*
 * Holds one in-person course: id, name, start and end dates, time and price, all as strings, plus
 * centerAddress. Every field has both a getter and a setter, and nothing is parsed or checked.
 */
package com.belsanix.model;

/**
 * One in-person course; centerAddress holds the top-level center_location of the response.
 */
public class PersonCourseModel {

    private String id;
    private String course_name;
    private String start_date;
    private String end_date;
    private String time;
    private String price;
    /**
     * Named in camel case, unlike the per-item fields, because it is not an item key; each course
     * has to receive it through setCenterAddress.
     */
    private String centerAddress;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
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

    public String getCenterAddress() {
        return centerAddress;
    }

    public void setCenterAddress(String centerAddress) {
        this.centerAddress = centerAddress;
    }
}
