package com.brivenia.appypie.radioStream.data;

/**
 * Time and progress conversions for the audio player.
 */
public class Utilities {

	/**
	 * "m:ss", or "h:mm:ss" from one hour.
	 */
	public String milliSecondsToTimer(long milliseconds) {
		// Leftover milliseconds are dropped. For example, 3725000 gives "1:02:05" and 65000 gives
		// "1:05".
		long totalSeconds = milliseconds / 1000;
		long hours = totalSeconds / 3600;
		long minutes = (totalSeconds % 3600) / 60;
		long seconds = totalSeconds % 60;
		if (hours > 0) {
			return String.format("%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format("%d:%02d", minutes, seconds);
	}

	/**
	 * The share of total that current has played, from 0 to 100.
	 */
	public int getProgressPercentage(long currentDuration, long totalDuration) {
		if (totalDuration <= 0) {
			return 0;
		}
		// Not clamped, so current past total gives more than 100.
		return (int) (currentDuration * 100 / totalDuration);
	}

	/**
	 * A percentage of totalDuration back in milliseconds.
	 */
	public int progressToTimer(int progress, int totalDuration) {
		// Widening to long first keeps, say, 100 × 30000000 from overflowing int. Example: 50 of
		// 3600000 gives 1800000.
		return (int) ((long) progress * totalDuration / 100);
	}
}
