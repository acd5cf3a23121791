/*
 * Carries five string values for one item (title, id, pdf file, audio file and video file) through
 * public fields and matching accessors; nothing is checked or derived, so every value stays null
 * until set.
 */
package com.belsanix.model;

public class ChapterAudioModel {

    /**
     * VideoFile alone starts with a capital, which is why its setter can assign it without this.
     */
    public String title,id,pdf_file,audio_file,VideoFile;

    public String getAudio_file() {
        return audio_file;
    }

    public String getId() {
        return id;
    }

    public String getPdf_file() {
        return pdf_file;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoFile() {
        return VideoFile;
    }

    public void setAudio_file(String audio_file) {
        this.audio_file = audio_file;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPdf_file(String pdf_file) {
        this.pdf_file = pdf_file;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoFile(String videoFile) {
        VideoFile = videoFile;
    }
}
