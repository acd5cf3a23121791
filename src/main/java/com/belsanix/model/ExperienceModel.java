/*
 * Holds an id, an image URL string and a button name for one entry, with plain accessors and a
 * toString that prints all three.
 */
package com.belsanix.model;

public class ExperienceModel {

    private String button_name;

    private String image_url;

    private String id;

    public String getButton_name() {
        return button_name;
    }

    public void setButton_name(String button_name) {
        this.button_name = button_name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Unset fields print as the word null, so before any setter runs this gives ClassPojo
        // [button_name = null, image_url = null, id = null].
        return "ClassPojo [button_name = " + button_name + ", image_url = " + image_url + ", id = " + id + "]";
    }
}
