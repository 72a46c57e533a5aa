/*
 * Holds one geofence entry built by GeofenceService.getdata: the message and media to show, the
 * schedule that decides when it may fire, and the circles that decide where. Every value is kept
 * as the raw JSON string. GeofenceService parses the dates, times and radii when it checks them.
 */
package com.brivenia.appypie.geofences;

import java.util.ArrayList;
import java.util.List;

public class GeofenceClass {

    private String fenceMessage;
    private String fenceMsgUrl;
    private String fenceMsgInternalUrl;
    private String fenceMsgImage;
    private String fenceMsgSound;
    /**
     * Must equal the device's TimeZone ID exactly, such as "Europe/Paris", for either timed
     * schedule to match.
     */
    private String pushTimeZone;
    /**
     * Start of the "scheduleDateTime" window, parsed by GeofenceService in "MM/dd/yyyy HH:mm:ss"
     * form; pushScheduleDateEnd is the other bound.
     */
    private String pushScheduleDate;
    private String pushScheduleDateEnd;
    /**
     * Per-weekday windows for "scheduleOpenCloseTime". Each is read as two "HH:mm:ss" times joined
     * by "-". The service takes the part after the dash as the lower bound and the part before it
     * as the upper bound.
     */
    private String pushScheduleMon;
    private String pushScheduleTue;
    private String pushScheduleWed;
    private String pushScheduleThur;
    private String pushScheduleFri;
    private String pushScheduleSat;
    private String pushScheduleSun;
    /**
     * The service compares this, ignoring case, with "anyTime", "scheduleDateTime" and
     * "scheduleOpenCloseTime"; any other value never notifies.
     */
    private String scheduleType;

    /**
     * The constructor replaces this empty list with the one it is given.
     */
    List<FenceLatLngInfo> LatLngInfo = new ArrayList<>();


    public GeofenceClass(String fenceMessage, String fenceMsgUrl, String fenceMsgInternalUrl, String fenceMsgImage,
                         String fenceMsgSound, String pushTimeZone, String pushScheduleDate, String pushScheduleDateEnd,
                         String pushScheduleMon, String pushScheduleTue, String pushScheduleWed, String pushScheduleThur,
                         String pushScheduleFri, String pushScheduleSat, String pushScheduleSun, String scheduleType, List<FenceLatLngInfo> LatLngInfo) {
        this.fenceMessage = fenceMessage;
        this.fenceMsgUrl = fenceMsgUrl;
        this.fenceMsgInternalUrl = fenceMsgInternalUrl;
        this.fenceMsgImage = fenceMsgImage;
        this.fenceMsgSound = fenceMsgSound;
        this.pushTimeZone = pushTimeZone;
        this.pushScheduleDate = pushScheduleDate;
        this.pushScheduleDateEnd = pushScheduleDateEnd;
        this.pushScheduleMon = pushScheduleMon;
        this.pushScheduleTue = pushScheduleTue;
        this.pushScheduleWed = pushScheduleWed;
        this.pushScheduleThur = pushScheduleThur;
        this.pushScheduleFri = pushScheduleFri;
        this.pushScheduleSat = pushScheduleSat;
        this.pushScheduleSun = pushScheduleSun;
        this.scheduleType = scheduleType;
        // Keeps the caller's list itself, so later changes to that list show through
        // getLatLngInfo.
        this.LatLngInfo = LatLngInfo;

    }
    public String getFenceMessage() {
        return fenceMessage;
    }

    public String getFenceMsgUrl() {
        return fenceMsgUrl;
    }

    public String getFenceMsgInternalUrl() {
        return fenceMsgInternalUrl;
    }

    public String getFenceMsgImage() {
        return fenceMsgImage;
    }

    public String getFenceMsgSound() {
        return fenceMsgSound;
    }

    /**
     * Returns the stored list itself; the service walks it to test each circle.
     */
    public List<FenceLatLngInfo> getLatLngInfo() {
        return LatLngInfo;
    }


    public String getPushTimeZone() {
        return pushTimeZone;
    }

    public String getPushScheduleDate() {
        return pushScheduleDate;
    }

    public String getPushScheduleDateEnd() {
        return pushScheduleDateEnd;
    }

    public String getPushScheduleMon() {
        return pushScheduleMon;
    }

    public String getPushScheduleTue() {
        return pushScheduleTue;
    }

    public String getPushScheduleWed() {
        return pushScheduleWed;
    }

    public String getPushScheduleThur() {
        return pushScheduleThur;
    }

    public String getPushScheduleFri() {
        return pushScheduleFri;
    }

    public String getPushScheduleSat() {
        return pushScheduleSat;
    }

    public String getPushScheduleSun() {
        return pushScheduleSun;
    }

    public String getScheduleType() {
        return scheduleType;
    }
}
