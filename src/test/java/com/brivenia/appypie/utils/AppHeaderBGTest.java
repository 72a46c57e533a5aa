/*
 * Loads the shipped appData.json asset into StaticData.jsonObject before each test, then has
 * AppHeaderBG choose background and header image names for an orientation and screen size, and
 * reads back the names it stored in the "AppypiePrefs" preferences. The expected names come from
 * the asset's customBackgroundImage and customHeaderImage objects. Tests edit those objects in
 * place to check the fallbacks, and the reload before each test undoes those edits.
 */
package com.brivenia.appypie.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class AppHeaderBGTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * These keys, spelled exactly as AppHeaderBG writes them, are where the chosen names are
     * checked.
     */
    private final SharedPreferences prefs = context.getSharedPreferences("AppypiePrefs", Context.MODE_PRIVATE);
    private JSONObject appData;
    private AppHeaderBG headerBG;

    @Before
    public void loadShippedData() throws Exception {
        try (InputStream in = context.getAssets().open("appData.json")) {
            // The "\\A" delimiter makes the whole stream a single token, so next() returns the
            // entire file.
            StaticData.jsonObject = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
        appData = StaticData.jsonObject.getJSONObject("appData");
        headerBG = new AppHeaderBG(context);
    }

    private void assertStored(String bgPort, String bgLand, String headerPort, String headerLand) {
        assertEquals(bgPort, prefs.getString("BgPortImgURl", null));
        assertEquals(bgLand, prefs.getString("BgLandImgURL", null));
        assertEquals(headerPort, prefs.getString("HeaderPortImgURl", null));
        assertEquals(headerLand, prefs.getString("HeaderLandImgURL", null));
    }

    /**
     * Orientation 1 is portrait and 2 is landscape; the header pick runs before the background
     * pick.
     */
    private void run(int orientation, int width, int height) {
        headerBG.getImageURLHeader(orientation, width, height);
        headerBG.getImageURLBG(orientation, width, height);
    }

    @Test
    public void sizeBucketsPickTheirImagesAndLandscapeSwapsThem() {
        // Each portrait size stores the portrait and landscape names for its bucket; 100x100
        // matches no bucket and falls back to app_background.png and nav_header.png.
        run(1, 720, 1280);
        assertStored("bg_720_1280.png", "bg_1280_720.png", "header_480_44.png", "header_1280_44.png");
        run(1, 750, 1334);
        assertStored("bg_750_1334.png", "bg_1334_750.png", "header_750_88.png", "header_1280_44.png");
        run(1, 768, 1024);
        assertStored("bg_768_1024.png", "bg_1024_768.png", "header_750_88.png", "header_720_44.png");
        run(1, 1536, 2048);
        assertStored("app_background.png", "bg_2048_1536.png", "header_1242_132.png", "header_2208_132.png");
        run(1, 640, 960);
        assertStored("bg_640_960.png", "bg_960_640.png", "header_480_44.png", "header_720_44.png");
        run(1, 320, 480);
        assertStored("bg_320_480.png", "bg_480_320.png", "header_320_44.png", "nav_header.png");
        run(1, 100, 100);
        assertStored("app_background.png", "app_background.png", "nav_header.png", "nav_header.png");
        // the same sizes measured in landscape
        run(2, 640, 960);
        // In landscape, 640x960 gives the names from the portrait run at 640x960 with their
        // portrait and landscape places swapped.
        assertStored("bg_960_640.png", "bg_640_960.png", "header_720_44.png", "header_480_44.png");
    }

    @Test
    public void shortOrMissingImageNamesFallBack() throws Exception {
        // A name as short as "a.png", the text "null", an empty name and a missing key each fall
        // back to the default image.
        appData.getJSONObject("customBackgroundImage").put("bg_640_960", "a.png").put("bg_960_640", "null");
        appData.getJSONObject("customHeaderImage").put("header_480_44", "").remove("header_720_44");
        run(1, 640, 960);
        assertStored("app_background.png", "app_background.png", "nav_header.png", "nav_header.png");
        // With both objects gone, every name falls back to the default.
        appData.remove("customBackgroundImage");
        appData.remove("customHeaderImage");
        run(1, 640, 960);
        assertStored("app_background.png", "app_background.png", "nav_header.png", "nav_header.png");
    }

    @Test
    public void otherTypesClearWhatIsStored() throws Exception {
        run(1, 720, 1280);
        // With these types, getScreenResolution blanks all four image keys and stores both type
        // keys as "".
        appData.put("backgroundType", "color").put("headerBarType", "text");
        headerBG.getScreenResolution(context);
        assertStored("", "", "", "");
        assertEquals("", prefs.getString("backgroundType", null));
        assertEquals("", prefs.getString("headerBarType", null));
    }
}
