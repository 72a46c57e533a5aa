/*
 * Holds the app data parsed at start-up in a static field that every screen can read. Alongside it
 * are small helpers for the app's name, a network check and a one-button modal dialog.
 */
package com.brivenia.appypie.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brivenia.appypie.R;

import org.json.JSONObject;

/**
 * The app's data and the helpers its screens share.
 */
public class StaticData {

    /**
     * This is null until HomeActivity parses appData.json, and it stays null if that parsing
     * throws.
     */
    public static JSONObject jsonObject;

    public static String getAppName(Context context) {
        return context.getString(R.string.app_name);
    }

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // getActiveNetworkInfo() returns null when there is no active network, and that case gives
        // false.
        return info != null && info.isConnected();
    }

    /**
     * The context must be able to show a dialog, such as an Activity. callback must not be null.
     */
    public static void showAlertDialog(Context context, String title, String message, final AppypieCallback<String> callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        // The dialog cannot be cancelled, so it closes only through OK. That means
        // callback.success("OK") is the only outcome, and failure() is never called here.
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.success("OK");
            }
        });
        builder.create().show();
    }
}
