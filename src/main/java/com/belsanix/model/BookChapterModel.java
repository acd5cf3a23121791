/*
 * Holds one chapter's id, chapter name and audio value as public strings with plain getters and
 * setters, so direct field access and the accessors read and write the same values.
 */
package com.belsanix.model;

public class BookChapterModel {

    public String id;
    public String audio;
    public String chapter_name;

    public String getAudio() {
        return audio;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public String getId() {
        return id;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setChapter_name(String chapter_name) {
        this.chapter_name = chapter_name;
    }

    public void setId(String id) {
        this.id = id;
    }
}
