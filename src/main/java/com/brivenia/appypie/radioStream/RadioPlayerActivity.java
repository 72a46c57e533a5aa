package com.brivenia.appypie.radioStream;

import android.media.MediaPlayer;

/**
 * Holds the radio's player, which the audio player stops before it plays.
 */
public class RadioPlayerActivity {
	/**
	 * null until something assigns it, so check it before stopping it.
	 */
	public static MediaPlayer audioSignal;
}
