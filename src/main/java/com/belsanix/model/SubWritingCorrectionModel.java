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
    private String file_name;
    private String feedback_file;
    private String status;

    public SubWritingCorrectionModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMain_title() {
        return main_title;
    }

    public void setMain_title(String main_title) {
        this.main_title = main_title;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getDecription() {
        return decription;
    }

    public void setDecription(String decription) {
        this.decription = decription;
    }

    public String getFinal_time() {
        return final_time;
    }

    public void setFinal_time(String final_time) {
        this.final_time = final_time;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getFeedback_file() {
        return feedback_file;
    }

    public void setFeedback_file(String feedback_file) {
        this.feedback_file = feedback_file;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
