/*
 * Holds one tracked person's details behind plain setters and getters with no checks or
 * conversion, so latitude and longitude stay text that callers must parse themselves.
 */
package com.taltelio.model;

/**
 * One LiveTracking row: a user's id, name, place and last position, all kept as strings.
 */
public class ModelLiveTracking {
    /**
     * Package-private, so other classes in this package can also read and write these fields
     * directly, bypassing the accessors.
     */
    String id, name, place, latitude, longitude;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
