/*
 * Plain holder that carries a guide's name and coordinates between LocalGuideInfoDb and the
 * screens. The coordinates stay strings, so no parsing or range check happens here, and any text
 * or null passes through unchanged.
 */
package com.solmetia.fusion.tracker.models;

/**
 * A local guide's name and coordinates, kept as the text the user entered.
 */
public class LocalGude {

    private String name, lat, longitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
