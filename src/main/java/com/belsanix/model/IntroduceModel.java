/*
 * Holds one entry's id, question title, time and video file strings plus a boolean flag, with
 * plain accessors.
 */
package com.belsanix.model;

public class IntroduceModel {
    public String id;
    /**
     * Primitive boolean, so it reads false until set; its getter is isVideo() and its setter
     * setVideo(boolean), not names built from the full field name.
     */
    public boolean isVideo;
    public String question_title;
    public String time;
    public String video_file;

    public String getId() {
        return id;
    }

    public String getQuestion_title() {
        return question_title;
    }

    public String getTime() {
        return time;
    }

    public String getVideo_file() {
        return video_file;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setQuestion_title(String question_title) {
        this.question_title = question_title;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public void setVideo_file(String video_file) {
        this.video_file = video_file;
    }
}
