/*
 * Tests GeofenceService end to end. Each case stores fences as JSON under "geofenceVal" in the
 * default preferences, creates the service, runs the main looper and counts the notifications
 * newly posted. The GPS fix is about 1095 m east of every fence centre: 0.01° of longitude at 10°N
 * is 6371000 × 0.01 × π/180 × cos 10° ≈ 1095 m. The cases cover the notification text, posting
 * once per day through "NOTI_DATE", stopping on destroy, radius units, and date or weekday
 * schedules read in a given time zone.
 */
package com.brivenia.appypie.geofences;

import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The service as HomeActivity starts it, with the fences in "geofenceVal" and a GPS fix at 10N 10.01E. */
@RunWith(RobolectricTestRunner.class)
public class GeofenceServiceTest {
    /**
     * These are the fields of a fence with no schedule, whose message is "Hi".
     */
    static final String ANY = "'scheduleType':'anyTime','fenceMessage':'Hi','fenceMsgUrl':'http://m'";
    /**
     * This keeps the JVM's default time zone so tearDown can restore it after setUp shifts it.
     */
    final TimeZone zone = TimeZone.getDefault();
    String z;
    /**
     * It is static so GeofencesActivityTest can reuse the helpers and the destroy test can reach
     * the service created last.
     */
    static ServiceController<GeofenceService> service;

    /**
     * Grants both location permissions, enables GPS and sets its last known fix at 10N 10.01E,
     * which GPSTracker takes as its first location.
     */
    static void locate() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        Location l = new Location(GPS_PROVIDER);
        l.setLatitude(10);
        l.setLongitude(10.01);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(GPS_PROVIDER, l);
    }

    static List<Notification> posted() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** One entry with the given fields, circling 10N 10E (1095 m from the fix). */
    static String fence(String radius, String unit, String fields) {
        // The single-quoted JSON is accepted by org.json's lenient parser. The radius is a string
        // and the centre is numeric.
        return "{" + fields + ",'geoFence':[{'latitude':10,'longitude':10,'radius':'" + radius
                + "','regionDistanceType':'" + unit + "'}]}";
    }

    /** Stores the fences, starts the service, runs its first tick; returns how many notifications it posted. */
    static int start(String... fences) {
        // Notifications pile up across calls, so only the difference made by this call is
        // returned.
        int before = posted().size();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("geofenceVal", "{'fencingData':[" + String.join(",", fences) + "]}").commit();
        service = Robolectric.buildService(GeofenceService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        return posted().size() - before;
    }

    /** Local time is pinned near noon, so the day's windows below never cross midnight. */
    @Before
    public void setUp() {
        // The offset moves the local hour to 12. For example, UTC hour 3 gives GMT+9 and UTC hour
        // 20 gives GMT-8, so the offsets range from GMT-11 to GMT+12. Minutes are unchanged, so
        // local time falls between 12:00 and 12:59.
        int h = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - h)));
        // This is the shifted zone's id, for example "GMT+09:00". Fences carry it so their times
        // are read in the same zone as now.
        z = TimeZone.getDefault().getID();
        locate();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void anyTimeFenceAroundTheLocationPostsItsMessageUnderTheAppName() {
        // 1095 m lies inside a 2 km radius.
        assertEquals(1, start(fence("2", "KM", ANY)));
        Notification n = posted().get(0);
        assertEquals("Brivenia", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Hi", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void onceADayPerConfig() {
        String f = fence("2", "KM", ANY);
        assertEquals(1, start(f));
        // One more minute of service ticks must post nothing new for the same fence.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(1, posted().size());
        // A fresh service with the same configuration posts 0 on the same day.
        assertEquals(0, start(f));
        // Moving "NOTI_DATE" back to an old date lets the same fence post again.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("NOTI_DATE", "01/01/2000").commit();
        assertEquals(1, start(f));
    }

    @Test
    public void destroyedServiceNeitherPollsNorNotifies() {
        assertEquals(1, start(fence("2", "KM", ANY)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        service.destroy();
        // After destroy(), no location listener is left registered.
        assertEquals(0, shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().size());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("NOTI_DATE", "01/01/2000").commit();
        // Even with the day block cleared, a destroyed service posts nothing during another minute
        // of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(1, posted().size());
    }

    @Test
    public void radiusIsInKilometresMilesOrElseMetres() {
        // Against the 1095 m distance: 1.2 KM is 1200 m, so it fires; 1 km is at most 1000 m, so
        // it does not; 0.7 MI is about 1127 m, so it fires; 0.6 MI is about 966 m, so it does not;
        // 1100 with no unit is read as metres and fires; 1090 M does not.
        assertEquals(1, start(fence("1.2", "KM", ANY)));
        assertEquals(0, start(fence("1", "km", ANY)));
        assertEquals(1, start(fence("0.7", "MI", ANY)));
        assertEquals(0, start(fence("0.6", "MI", ANY)));
        assertEquals(1, start(fence("1100", "", ANY)));
        assertEquals(0, start(fence("1090", "M", ANY)));
    }

    static String at(int hours) {
        // Returns the local time moved by the given hours, formatted as "MM/dd/yyyy HH:mm:ss" for
        // the date-window fields.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR_OF_DAY, hours);
        return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.ENGLISH).format(c.getTime());
    }

    String dates(String zone, int from, int to) {
        // This builds a date window from now plus from hours to now plus to hours, labelled with
        // the given zone.
        return fence("2", "KM", "'scheduleType':'scheduleDateTime','timezone':'" + zone
                + "','scheduleDate':'" + at(from) + "','ScheduleDateEnd':'" + at(to) + "'");
    }

    /** Today's "to-from" window, and another for every other day. */
    String hours(String zone, String today, String others) {
        String f = "'scheduleType':'scheduleOpenCloseTime','timezone':'" + zone + "'";
        // Sunday is 1 in DAY_OF_WEEK, so index d - 1 picks today's key. The key names include
        // "Thur".
        int d = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        String[] days = {"Sun", "Mon", "Tue", "Wed", "Thur", "Fri", "Sat"};
        for (int i = 0; i < 7; i++) {
            f += ",'schedule" + days[i] + "':'" + (i == d - 1 ? today : others) + "'";
        }
        return fence("2", "KM", f);
    }

    @Test
    public void scheduledFencesFireOnlyInTheirDatesOrTodaysHoursInThisZone() {
        // Local time is near noon, so the window -1..1 contains now, while 1..2 lies ahead and
        // -2..-1 lies behind. The same -1..1 window labelled "Asia/Tokyo" is expected not to fire.
        assertEquals(1, start(dates(z, -1, 1)));
        assertEquals(0, start(dates(z, 1, 2)));
        assertEquals(0, start(dates(z, -2, -1)));
        assertEquals(0, start(dates("Asia/Tokyo", -1, 1)));
        // A value such as "14:00:00-10:00:00" means 10:00 to 14:00, which contains noon. The other
        // days' 08:00 to 09:00 windows do not.
        assertEquals(1, start(hours(z, "14:00:00-10:00:00", "09:00:00-08:00:00")));
        // Today covers only 10:00 to 11:00, so noon is outside it, and the other days' windows
        // that do contain noon are ignored.
        assertEquals(0, start(hours(z, "11:00:00-10:00:00", "14:00:00-10:00:00")));
        // Today's value is reversed, giving a 14:00 to 10:00 window that is expected not to
        // contain noon.
        assertEquals(0, start(hours(z, "10:00:00-14:00:00", "14:00:00-10:00:00")));
        assertEquals(0, start(hours("Asia/Tokyo", "14:00:00-10:00:00", "14:00:00-10:00:00")));
    }
}
