/*
 * Mostly read-only holder for one writing task: titles, preview, the user's file, the feedback
 * file, grade, comment, status, dates and a description. Only id has a setter. The other ten
 * fields have getters alone, so they cannot be changed through this class once filled.
 */
package com.belsanix.model;

/**
 * One writing task of a collection with the user's upload and its correction. Fields are named as the JSON keys.
 */
public class SubWritingCorrectionModel {

    private String id;
    private String main_title;
    private String preview;
    private String comment;
    private String created_date;
    private String grade;
    private String decription;
    private String final_time;
    /**
     * file_name holds the user's upload and feedback_file the correction; both are plain strings,
     * and nothing here opens either file.
     */
    private String file_name;
    private String feedback_file;
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMain_title() {
        return main_title;
    }

    public String getPreview() {
        return preview;
    }

    public String getComment() {
        return comment;
    }

    public String getCreated_date() {
        return created_date;
    }

    public String getGrade() {
        return grade;
    }

    public String getDecription() {
        return decription;
    }

    public String getFinal_time() {
        return final_time;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getFeedback_file() {
        return feedback_file;
    }

    public String getStatus() {
        return status;
    }
}
