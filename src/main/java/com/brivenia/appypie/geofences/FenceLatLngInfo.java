/*
 * Holds the values of one fence circle exactly as the strings that were read. Any parsing of
 * latitude, longitude or radius, and any failure of that parsing, falls to whoever reads these
 * getters.
 */
package com.brivenia.appypie.geofences;

/**
 * One circle of a geofence entry, as read from its "geoFence" list.
 */
public class FenceLatLngInfo {

    private String destination;
    private String latitude;
    private String longitude;
    private String radius;
    private String regionDistanceType;

    /**
     * The constructor stores each value unchecked, so null or non-numeric strings pass through as
     * they are.
     */
    public FenceLatLngInfo(String destination, String latitude, String longitude, String radius, String regionDistanceType) {
        this.destination = destination;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.regionDistanceType = regionDistanceType;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getRadius() {
        return radius;
    }

    public String getRegionDistanceType() {
        return regionDistanceType;
    }
}
