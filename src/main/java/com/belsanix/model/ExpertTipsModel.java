/*
 * Stores five strings for one message entry (id, subject, message, created date and an is_close
 * value), each behind a plain getter and setter, with no toString and no checks on the values.
 */
package com.belsanix.model;

public class ExpertTipsModel {

    private String created_date;
    /**
     * Kept as a String, not a boolean, so callers must compare its text themselves.
     */
    private String is_close;
    private String subject;
    private String message;
    private String id;

    public String getCreated_date() {
        return created_date;
    }

    public String getId() {
        return id;
    }

    public String getIs_close() {
        return is_close;
    }

    public String getMessage() {
        return message;
    }

    public String getSubject() {
        return subject;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_close(String is_close) {
        this.is_close = is_close;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
