package com.brivenia.appypie.geofences;

/**
 * Great-circle distance between two points on the Earth.
 */
public class DistanceCalculator {

    private static final double EARTH_RADIUS_METRES = 6371000;

    /**
     * The distance in metres between two points given in degrees (haversine formula).
     */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        // a is the square of half the chord between the points. For example, 0.01° of longitude at
        // 10°N gives about 1095 m.
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // The atan2 form stays accurate for both very close and nearly opposite points.
        return 2 * EARTH_RADIUS_METRES * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
