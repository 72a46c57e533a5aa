package com.brivenia.appypie.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

/**
 * Sizes views from the screen's width.
 */
public class ViewAdjustSizer {

    /**
     * A square a fifth of the screen's width, for the audio player's mute and share buttons.
     */
    public static LinearLayout.LayoutParams getLayoutForMuteShareOnAudioPlayerActivity(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Integer division, so 1080 px wide gives a 216 × 216 square.
        int side = metrics.widthPixels / 5;
        return new LinearLayout.LayoutParams(side, side);
    }
}
