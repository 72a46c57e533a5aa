/*
 * Keeps a single shared instance over the private preferences file "AppypiePrefs". Each setter
 * stores one string under a fixed key through the shared put().
 */
package com.brivenia.appypie.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one store of its header and background settings.
 */
public class SharePreferenceAppypie {

    private static SharePreferenceAppypie sharePreferenceAppypie;
    private final Context context;
    private final SharedPreferences preferences;

    private SharePreferenceAppypie(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("AppypiePrefs", Context.MODE_PRIVATE);
    }

    public static synchronized SharePreferenceAppypie getSharePreferenceAppypie(Context context) {
        Context appContext = context.getApplicationContext();
        // A new instance is built only when none exists or the application context has changed. A
        // test runner that creates a fresh Application for each test would cause that change.
        if (sharePreferenceAppypie == null || sharePreferenceAppypie.context != appContext) {
            // Only the application context is held, so no Activity stays referenced by the static
            // field.
            sharePreferenceAppypie = new SharePreferenceAppypie(appContext);
        }
        return sharePreferenceAppypie;
    }

    private void put(String key, String value) {
        // apply() updates the in-memory map at once and writes to disk in the background. Reads in
        // this process see the new value immediately. Keys are case-sensitive, so they must be
        // read back exactly as spelled here, e.g. "BgPortImgURl".
        preferences.edit().putString(key, value).apply();
    }

    public void setbackgroundType(String backgroundType) {
        put("backgroundType", backgroundType);
    }

    public void setBgLandImgURL(String bgLandImgURL) {
        put("BgLandImgURL", bgLandImgURL);
    }

    public void setBgPortImgURl(String bgPortImgURl) {
        put("BgPortImgURl", bgPortImgURl);
    }

    public void setheaderBarType(String headerBarType) {
        put("headerBarType", headerBarType);
    }

    public void setHeaderLandImgURL(String headerLandImgURL) {
        put("HeaderLandImgURL", headerLandImgURL);
    }

    public void setHeaderPortImgURl(String headerPortImgURl) {
        put("HeaderPortImgURl", headerPortImgURl);
    }
}
