/*
 * Runs a check once a minute. Each check reads the geofence JSON saved under "geofenceVal", takes
 * a GPS fix, and raises a notification for each entry whose circle holds the device and whose
 * schedule allows it now. Each tick runs getLocation, then VerifyGeofence. VerifyGeofence clears
 * and refills GeoInfo through getdata, tests the circles with isValidationCircle, and chooses the
 * schedule test by scheduleType. ShowNotification stores today's date and the JSON text in shared
 * preferences; while both still match, later ticks skip the whole check. onDestroy stops the
 * repeating tick and the last tracker.
 */
package com.brivenia.appypie.geofences;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.brivenia.appypie.R;
import com.brivenia.appypie.customView.NotificationView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeofenceService extends Service {

    /**
     * Delay between ticks in milliseconds; 60000 is one minute.
     */
    private static int REFRESH_TIMING = 60000;
    private String GeoinfoString = null;
    /**
     * Preference keys for the date and the JSON text of the last notification. VerifyGeofence
     * reads them back to skip repeats.
     */
    private static String LastShownNoti_Date = "NOTI_DATE";
    private static String LastShownNoti_Data = "NOTI_DATA";
    List<GeofenceClass> GeoInfo = new ArrayList<>();
    GPSTracker gps;
    /**
     * Both stay 0 until the first fix, and VerifyGeofence tests nothing while either is 0.
     */
    private double latitude;
    private double longitude;

    @Override
    public void onCreate() {
        super.onCreate();

        // getString returns "" when nothing was saved, so the tick still runs and getdata logs a
        // parse failure.
        GeoinfoString = PreferenceManager.getDefaultSharedPreferences(GeofenceService.this).getString("geofenceVal", "");
        Log.i("GeofenceService", "val " + GeoinfoString);
        if (GeoinfoString != null) {
            handler = new Handler();
            runnableCode = new Runnable() {
                @Override
                public void run() {

                    InitializeGeofenceTask();
                    // Reschedules itself until onDestroy() removes it.
                    handler.postDelayed(runnableCode, REFRESH_TIMING);
                }
            };
            // The first check runs as soon as the main looper reaches it, not after the first
            // delay.
            handler.post(runnableCode);
        } else {
            Log.i("GeofenceService", "Geofences is inactivity");
        }

    }

    Runnable runnableCode;
    Handler handler;

    private void InitializeGeofenceTask() {
            getLocation();
            VerifyGeofence();
    }

    private void getLocation() {
        // A new tracker is made every tick; the last tick's is stopped first, so onDestroy()
        // reaches the only one left.
        if (gps != null) {
            gps.onDestroy();
        }
        gps = new GPSTracker(getApplicationContext());

        // check if GPS enabled
        if (gps.canGetLocation()) {
             // Set only when the tracker reports it can locate. Otherwise the previous tick's
             // coordinates are kept and tested again.
             latitude = gps.getLatitude();
             longitude = gps.getLongitude();

            Log.i("GeofenceService","Lat "+latitude+" Long "+longitude);
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    private void VerifyGeofence() {
        // Cleared each tick, because getdata appends and would otherwise pile up copies of every
        // entry.
        GeoInfo.clear();
        Calendar calendar = Calendar.getInstance();
        //Get an static date format
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        //Format the calendar to the date format
        String today = dateFormat.format(calendar.getTime());
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // "Default" never equals a formatted date, so the first run never takes the skip branch.
        String Last_Notif_date = sharedPref.getString(LastShownNoti_Date, "Default");
        String Last_Notif_data = sharedPref.getString(LastShownNoti_Data, "Default");

        // Both must match, ignoring case. A notification already shown today for this same JSON
        // text skips the check; a new day or changed JSON text checks again.
        if (Last_Notif_date.equalsIgnoreCase(today) && GeoinfoString.equalsIgnoreCase(Last_Notif_data)) {
            Log.i("GeofenceService", "Already shown the notification of same code ");

        } else {

            if (latitude != 0 && longitude != 0) {

                getdata(GeoinfoString); //processing Json

                // The break below lets each entry notify at most once per tick. Several entries
                // can still each notify in the same tick, because the stored date only gates the
                // next tick.
                for (int i = 0; i < GeoInfo.size(); i++) {//Nested for loop.
                    GeofenceClass geofenceClass = GeoInfo.get(i);
                    List<FenceLatLngInfo> latLngInfo = geofenceClass.getLatLngInfo();
                    for (int j = 0; j < latLngInfo.size(); j++) {

                        FenceLatLngInfo fenceLatLngInfo = latLngInfo.get(j);
                        if (isValidationCircle(fenceLatLngInfo.getRegionDistanceType(), fenceLatLngInfo.getRadius(), fenceLatLngInfo.getLatitude(), fenceLatLngInfo.getLongitude())) {
                            Log.i("GeofenceService", "In Notification Range...Checking other Param... ");

                            // scheduleType picks the timing test. "anyTime" notifies at once; the
                            // other two need the date-range or weekday-hours check to pass.
                            if (geofenceClass.getScheduleType().equalsIgnoreCase("anyTime")) {
                                Log.i("GeofenceService", "In Notification Range..Sch ...anytype ");

                                ShowNotification(i, today);

                            } else if (geofenceClass.getScheduleType().equalsIgnoreCase("scheduleDateTime")) {
                                //Check for same Datetime
                                Log.i("GeofenceService", "In Notification Range..sch...scheduleDateTime ");

                                if (isSameDateandtime(i)) {
                                    ShowNotification(i, today);
                                }
                            } else if (geofenceClass.getScheduleType().equalsIgnoreCase("scheduleOpenCloseTime")) {

                                if (isSamescheduleOpenCloseTime(i)) {
                                    ShowNotification(i, today);
                                }
                            } else {
                                Log.i("GeofenceService", "Unknown Schedule");
                            }
                            // The schedule is the entry's, so one matching circle decides for all
                            // of them: an entry notifies once however many circles overlap.
                            break;

                        } else {
                            Log.i("GeofenceService", "Not In Notification Range");
                        }
                    }
                }
            }
        }

    }

    /**
     * Records today and the current JSON before building the notification, so VerifyGeofence skips
     * later ticks until the date or the data changes.
     */
    private void ShowNotification(int i, String today) {

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(LastShownNoti_Date, today);
        editor.putString(LastShownNoti_Data, GeoinfoString);
        editor.commit();

        GeofenceClass geoClss = GeoInfo.get(i);
        Intent intent = new Intent(getApplicationContext(), GeofencesActivity.class);

        // GeofencesActivity reads these extras. The app name becomes the header, and the entry's
        // URL field is shown as the message text.
        intent.putExtra("IMG_URL", geoClss.getFenceMsgImage());
        intent.putExtra("MSG_HEADER", getApplicationContext().getResources().getString(R.string.app_name));
        intent.putExtra("MSG", geoClss.getFenceMsgUrl());

        // Tapping the notification opens GeofencesActivity with the intent above.
        new NotificationView(getApplicationContext(), "", "", "", geoClss.getFenceMsgImage(),geoClss.getFenceMessage(), intent);



    }

    /**
     * True only when the device zone matches and the current time lies strictly inside the
     * scheduled date range.
     */
    private boolean isSameDateandtime(int i) {
        boolean Flag = false;
        GeofenceClass geoClss = GeoInfo.get(i);
        // The fence's timezone text must name this device's zone.
        if (TimeZone.getDefault().getID().equals(geoClss.getPushTimeZone())) {
            Calendar calendar = Calendar.getInstance();
            //Get an static date format
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            //Format the calendar to the date format
            String formatteddate = dateFormat.format(calendar.getTime());

            // The current time is formatted and parsed again in the same pattern as the bounds, so
            // all three compare at one-second precision.
            if (isCurrentDateRange(formatteddate, geoClss.getPushScheduleDate(), geoClss.getPushScheduleDateEnd())) {

                Flag = true;

            } else {
                Log.i("GeofenceService", "Date and Time...Mismatched ");
            }

        } else {
            Log.i("GeofenceService", "Timezone...Mismatched ");
        }
        return Flag;
    }

    /**
     * The product of the two comparisons is positive only when both have the same sign, so now
     * must lie strictly between the bounds, in either order. If start is before now and now is
     * before end, (-1)·(-1) = 1, which is true. If start is after now and now is after end, 1·1 =
     * 1, also true. If now equals a bound, the product is 0, which is false.
     */
    private Boolean isCurrentDateRange(String formatteddate, String pushScheduleDate, String pushScheduleDateEnd) {

        Date StartDate = StringtoDate(pushScheduleDate);
        Date EndDate = StringtoDate(pushScheduleDateEnd);
        Date currDate = StringtoDate(formatteddate);

        if (StartDate.compareTo(currDate) * currDate.compareTo(EndDate) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Parses "MM/dd/yyyy HH:mm:ss" text in the device's default zone; text that does not parse
     * yields null.
     */
    private Date StringtoDate(String string) {
        //Date in String format formatted using SDF
        String DATE_FORMAT = "MM/dd/yyyy HH:mm:ss";
        DateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);

        Date date = null;
        try {
            date = sdf.parse(string);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Picks the window for today's weekday; on a Tuesday, for example, it reads pushScheduleTue. A
     * zone mismatch leaves the result false.
     */
    private boolean isSamescheduleOpenCloseTime(int i) {
        boolean Flag = false;

        GeofenceClass geoClss = GeoInfo.get(i);
        if (TimeZone.getDefault().getID().equals(geoClss.getPushTimeZone())) {
            Calendar calendar = Calendar.getInstance();
            int day = calendar.get(Calendar.DAY_OF_WEEK);
            switch (day) {
                case Calendar.SUNDAY:
                    Flag = CompareValue(geoClss.getPushScheduleSun());
                    break;
                case Calendar.MONDAY:
                    Flag = CompareValue(geoClss.getPushScheduleMon());
                    break;
                case Calendar.TUESDAY:
                    Flag = CompareValue(geoClss.getPushScheduleTue());
                    break;
                case Calendar.WEDNESDAY:
                    Flag = CompareValue(geoClss.getPushScheduleWed());
                    break;
                case Calendar.THURSDAY:
                    Flag = CompareValue(geoClss.getPushScheduleThur());
                    break;
                case Calendar.FRIDAY:
                    Flag = CompareValue(geoClss.getPushScheduleFri());
                    break;
                case Calendar.SATURDAY:
                    Flag = CompareValue(geoClss.getPushScheduleSat());
                    break;
            }

        } else {
            Log.i("GeofenceService", "Timezone...Mismatched ");
        }

        return Flag;
    }

    /**
     * For "17:00:00-09:00:00", the part after the dash (09:00:00) is the lower bound and 17:00:00
     * is the upper bound. The current time is tested against them.
     */
    private boolean CompareValue(String DayToCheck) {
        Calendar calendar = Calendar.getInstance();
        Date cTime = calendar.getTime();

        String[] SplitVal=DayToCheck.split("-");
        String from=SplitVal[1];
        String to=SplitVal[0];

        // The current time in the same "HH:mm:ss" form as the bounds.
        return isTimeBetween(new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(cTime), from, to);
    }

    /**
     * The time must be strictly after from and strictly before to, so the exact opening or closing
     * second does not match.
     */
    private Boolean isTimeBetween(String time, String from, String to) {

        Date ctime = StringtoTime(time);

        boolean After=ctime.after(StringtoTime(from));
        boolean Before=ctime.before(StringtoTime(to));

       if(After && Before){

           return true;
       }

        return false;
    }


    /**
     * Only hours, minutes and seconds are parsed, so all the times land on the same base day and
     * compare by time of day alone.
     */
    private Date StringtoTime(String time) {
        //Date in String format formatted using SDF
        String DATE_FORMAT = "HH:mm:ss";
        DateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);

        Date date = null;
        try {
            date = sdf.parse(time);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Expects {"fencingData":[{entry fields, "geoFence":[{circle fields}]}]}. optString gives ""
     * for a missing key, while a missing "fencingData" or "geoFence" array throws and ends
     * parsing.
     */
    public void getdata(String GeoinfoString) {
        List<FenceLatLngInfo> LatLngInfo = new ArrayList<>();

        try {
            JSONObject obj = new JSONObject(GeoinfoString);
            JSONArray JArray = obj.getJSONArray("fencingData");
            if (JArray != null) {

                for (int i = 0; i < JArray.length(); i++) {
                    // A fresh list for each entry, so each GeofenceClass keeps only its own
                    // circles.
                    LatLngInfo = new ArrayList<>();
                    JSONObject jsonObject = JArray.getJSONObject(i);
                    JSONArray geoFence = jsonObject.getJSONArray("geoFence");
                    for (int j = 0; j < geoFence.length(); j++) {
                        JSONObject circle = geoFence.getJSONObject(j);

                        LatLngInfo.add(new FenceLatLngInfo(
                                circle.optString("destination"),
                                circle.optString("latitude"),
                                circle.optString("longitude"),
                                circle.optString("radius"),
                                circle.optString("regionDistanceType")));

                    }

                    // The JSON keys "timezone" and "ScheduleDateEnd" feed pushTimeZone and
                    // pushScheduleDateEnd. Entries are appended as they parse, so after a
                    // JSONException the entries before the bad one stay in GeoInfo.
                    GeoInfo.add(new GeofenceClass(
                            jsonObject.optString("fenceMessage"),
                            jsonObject.optString("fenceMsgUrl"),
                            jsonObject.optString("fenceMsgInternalUrl"),
                            jsonObject.optString("fenceMsgImage"),
                            jsonObject.optString("fenceMsgSound"),
                            jsonObject.optString("timezone"),
                            jsonObject.optString("scheduleDate"),
                            jsonObject.optString("ScheduleDateEnd"),
                            jsonObject.optString("scheduleMon"),

                            jsonObject.optString("scheduleTue"),
                            jsonObject.optString("scheduleWed"),
                            jsonObject.optString("scheduleThur"),
                            jsonObject.optString("scheduleFri"),
                            jsonObject.optString("scheduleSat"),
                            jsonObject.optString("scheduleSun"),
                            jsonObject.optString("scheduleType"),LatLngInfo));
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("GeofenceService", "Json Extraction Failed");
        }

    }

    /**
     * The radius is scaled by its unit before comparing. "MI" with radius "2" gives 3218.688, "KM"
     * with "0.5" gives 500, and any other unit uses the number as given. The device counts as
     * inside when the distance is at most that radius, so the edge itself counts. Text that is not
     * a number in the radius or coordinates makes parseDouble throw NumberFormatException.
     */
    private Boolean isValidationCircle(String distanceType, String fenceRadius, String latitudeFence, String longitudeFence) {

        double Radius = 0.0;
        double distance = 0.0;
        Log.i("GeofenceService", "Distance type " + distanceType);
        if (distanceType.equalsIgnoreCase("MI")) {
            //convert mile to meter
            Radius = Double.parseDouble(fenceRadius) * 1609.344;
            distance = DistanceCalculator.distance(Double.parseDouble(latitudeFence), Double.parseDouble(longitudeFence), latitude, longitude);

        } else if (distanceType.equalsIgnoreCase("KM")) {
            Log.i("GeofenceService", "Distance type a" + distanceType);

            Radius = Double.parseDouble(fenceRadius) * 1000;

            distance = DistanceCalculator.distance(Double.parseDouble(latitudeFence), Double.parseDouble(longitudeFence), latitude, longitude);
        } else {

            Radius = Double.parseDouble(fenceRadius);

            distance = DistanceCalculator.distance(Double.parseDouble(latitudeFence), Double.parseDouble(longitudeFence), latitude, longitude);
        }
        Log.i("GeofenceService", "Distance Radius " + distance+"Radius "+Radius);
        if (distance <= Radius) {
            return true;
        } else {
            return false;
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending tick so the loop ends, then stops the tracker created by the last
        // tick.
        handler.removeCallbacks(runnableCode);
        gps.onDestroy();
    }

}
