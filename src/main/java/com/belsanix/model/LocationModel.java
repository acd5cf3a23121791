package com.belsanix.model;

/**
 * One exam location; toString() is the name an ArrayAdapter shows. Fields are named as the JSON keys.
 */
public class LocationModel {

    private String id;
    private String location_name;

    public LocationModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocation_name() {
        return location_name;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    @Override
    public String toString() {
        return location_name;
    }
}
