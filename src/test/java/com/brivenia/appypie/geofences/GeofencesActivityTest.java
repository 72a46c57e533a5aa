/*
 * Creates the service with two fences that have no schedule. For each notification posted, the
 * test takes the intent its tap would send, checks that the intent targets GeofencesActivity, and
 * starts that activity. It then checks that the header shows the app's name, that the message view
 * shows the fence's URL, and that the image view is shown only for the fence with "fenceMsgImage".
 */
package com.brivenia.appypie.geofences;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brivenia.appypie.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** GeofencesActivity as a tap on the service's notification opens it. */
@RunWith(RobolectricTestRunner.class)
public class GeofencesActivityTest {

    @Test
    public void tappingEachNotificationOpensItsFenceMessage() {
        // locate() runs here because the other class's setUp does not. Fences with no schedule do
        // not depend on the time zone being pinned.
        GeofenceServiceTest.locate();
        // Both fences fire, and each gets its own notification id, so neither notification
        // replaces the other.
        assertEquals(2, GeofenceServiceTest.start(
                GeofenceServiceTest.fence("2", "KM", "'scheduleType':'anyTime','fenceMessage':'a','fenceMsgUrl':'http://a'"),
                GeofenceServiceTest.fence("2", "KM", "'scheduleType':'anyTime','fenceMessage':'b','fenceMsgUrl':'http://b',"
                        + "'fenceMsgImage':'file:///b.png'")));
        for (Notification n : GeofenceServiceTest.posted()) {
            Intent tap = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(GeofencesActivity.class.getName(), tap.getComponent().getClassName());
            GeofencesActivity a = Robolectric.buildActivity(GeofencesActivity.class, tap).setup().get();
            String m = n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
            assertEquals("Brivenia", ((TextView) a.findViewById(R.id.text_header)).getText().toString());
            assertEquals("http://" + m, ((TextView) a.findViewById(R.id.textMessage)).getText().toString());
            assertEquals(m.equals("a") ? View.GONE : View.VISIBLE, a.findViewById(R.id.imageView).getVisibility());
        }
    }
}
