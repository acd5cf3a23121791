package com.belsanix.model;

/**
 * One exam location; toString() is the name an ArrayAdapter shows. Fields are named as the JSON keys.
 */
public class LocationModel {

    private String id;
    private String location_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocation_name() {
        return location_name;
    }

    @Override
    public String toString() {
        return location_name;
    }
}
