package com.brivenia.appypie;

import android.content.Intent;
import android.os.Bundle;

import com.brivenia.appypie.geofences.GeofenceService;
import com.brivenia.appypie.utils.AppHeaderBG;
import com.brivenia.appypie.utils.StaticData;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/**
 * The app's start: loads the app's data, works out the header and background images, starts the
 * geofence service and shows the home page in the Cordova web view.
 */
public class HomeActivity extends CordovaActivity {

    public static CordovaWebView cordovaWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "\A" delimiter makes next() return the whole file as one token. A missing, empty or
        // non-JSON file is only logged: StaticData.jsonObject keeps its old value (null on first
        // start) and startup goes on.
        try (InputStream in = getAssets().open("appData.json")) {
            StaticData.jsonObject = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            e.printStackTrace();
        }
        new AppHeaderBG(this).getScreenResolution(this);
        startService(new Intent(this, GeofenceService.class));
        loadUrl(launchUrl);
        // Set after loadUrl. The static field is how other classes, and the tests, reach this
        // activity's web view.
        cordovaWebView = appView;
    }
}
