/*
 * Shows the content of a geofence notification opened from GeofenceService: an image loaded with
 * Glide from "IMG_URL", a header from "MSG_HEADER" and a message from "MSG". The empty string is
 * the default for each extra, so a view is hidden when its extra is empty or missing and shown
 * otherwise.
 */
package com.brivenia.appypie.geofences;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivenia.appypie.R;
import com.brivenia.appypie.customView.AppCompactView;

public class GeofencesActivity extends AppCompactView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutView(R.layout.activity_geofences);
        String url = getIntent().getExtras().getString("IMG_URL", "");
        String MsgHeader = getIntent().getExtras().getString("MSG_HEADER", "");
        String Msg = getIntent().getExtras().getString("MSG", "");

        ImageView Img = findViewById(R.id.imageView);
        if (url.isEmpty()) {
            Img.setVisibility(View.GONE);
        } else {
            Img.setVisibility(View.VISIBLE);
            // Glide loads the image off the main thread and ties the request to this activity's
            // lifecycle.
            Glide.with(this).load(url).into(Img);
        }
        TextView TextHeader = findViewById(R.id.text_header);
        if (MsgHeader.isEmpty()) {
            TextHeader.setVisibility(View.GONE);
        } else {
            TextHeader.setVisibility(View.VISIBLE);
            TextHeader.setText(MsgHeader);
        }
        TextView TextMsg = findViewById(R.id.textMessage);
        if (Msg.isEmpty()) {
            TextMsg.setVisibility(View.GONE);
        } else {
            TextMsg.setVisibility(View.VISIBLE);
            TextMsg.setText(Msg);
        }

    }
}
