/*
 * Plain holder for one fix: LocationTrackerService fills the doubles from a Location and the time
 * from CommonUtilites.convertDateTime, and LocationDb writes all three to a row. Unset coordinates
 * read as 0.0 and an unset time as null.
 */
package com.solmetia.fusion.tracker.models;

/**
 * One recorded position with the time it was taken.
 */
public class Locations {

    private double latitude, longitude;
    private String dateTime;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
