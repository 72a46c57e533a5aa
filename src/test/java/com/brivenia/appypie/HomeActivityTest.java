/*
 * Launches HomeActivity through the package's own launch intent on a 360×640dp xxhdpi screen,
 * which at 3× density is 1080×1920 px. It checks that the web view loaded the bundled start page
 * and that GeofenceService was the next service started. It also checks the header and background
 * file names chosen for that screen, both as stored in the preferences and as held in
 * AppHeaderBG.strJsonBgHeader.
 */
package com.brivenia.appypie;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.brivenia.appypie.geofences.GeofenceService;
import com.brivenia.appypie.utils.AppHeaderBG;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app's start, as the launcher starts it; the README's start command runs it. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void launcherStartsHomeWithItsPageImagesAndGeofenceService() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() runs create, start and resume, so onCreate has finished and set cordovaWebView.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();

        // This reads the static web view that onCreate assigns last, after loadUrl.
        String loaded = shadowOf((WebView) HomeActivity.cordovaWebView.getView()).getLastLoadedUrl();
        System.out.println("Home screen: " + home.getClass().getSimpleName() + " showing " + loaded);
        assertEquals("file:///android_asset/www/index.html", loaded);
        // getNextStartedService() takes the earliest service still unread, so GeofenceService must
        // be the first service started.
        assertEquals(GeofenceService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());

        // 1080x1920 in portrait
        SharedPreferences prefs = context.getSharedPreferences("AppypiePrefs", Context.MODE_PRIVATE);
        // These keys must match the spellings written by SharePreferenceAppypie's setters, such as
        // "BgPortImgURl" with a lowercase l.
        assertEquals("bg_768_1024.png", prefs.getString("BgPortImgURl", null));
        assertEquals("bg_1334_750.png", prefs.getString("BgLandImgURL", null));
        assertEquals("header_980_88.png", prefs.getString("HeaderPortImgURl", null));
        assertEquals("header_1536_88.png", prefs.getString("HeaderLandImgURL", null));
        // The comparison is on the exact string, so any change in key order or spacing in the
        // built JSON fails it.
        assertEquals("{\"headerPortImgURL\":\"header_980_88.png\",\"headerLandImgURL\":\"header_1536_88.png\","
                + "\"bgPortImgURL\":\"bg_768_1024.png\",\"bgLandImgURL\":\"bg_1334_750.png\","
                + "\"backgroundType\":\"custom_image\",\"headerBarType\":\"image\"}", AppHeaderBG.strJsonBgHeader);
    }
}
