/*
 * Checks how SongsManager turns the split playlist pieces into song maps, and how Utilities
 * converts between milliseconds, timer text and progress percent, using inputs at the edges.
 */
package com.brivenia.appypie.radioStream.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

/** The playlist format and the player's time and percent conversions. */
@RunWith(RobolectricTestRunner.class)
public class PlayListRulesTest {

    @Test
    public void eachJsonPieceIsASongWithEmptyFieldsWhereAbsent() {
        // The piece "not a song" is dropped, and B has no path or image, so those keys come back
        // as "".
        ArrayList<HashMap<String, String>> list = new SongsManager().getPlayList(("{\"songTitle\":\"A\","
                + "\"songPath\":\"http://x/a.mp3\",\"songImage\":\"http://x/a.png\"}@@--@@not a song@@--@@"
                + "{\"songTitle\":\"B\"}").split("@@--@@"));
        assertEquals(2, list.size());
        assertEquals("A", list.get(0).get("songTitle"));
        assertEquals("http://x/a.mp3", list.get(0).get("songPath"));
        assertEquals("http://x/a.png", list.get(0).get("songImage"));
        assertEquals("B", list.get(1).get("songTitle"));
        assertEquals("", list.get(1).get("songPath"));
        assertEquals("", list.get(1).get("songImage"));
    }

    @Test
    public void timesAndPercentages() {
        Utilities u = new Utilities();
        // 5999 ms truncates to 5 seconds, and 3609000 ms (1 h 0 min 9 s) adds an hours field.
        assertEquals("0:05", u.milliSecondsToTimer(5999));
        assertEquals("59:59", u.milliSecondsToTimer(3599999));
        assertEquals("1:00:09", u.milliSecondsToTimer(3609000));
        // 15000 of 60000 ms is 25 percent; a zero duration gives 0 rather than failing.
        assertEquals(25, u.getProgressPercentage(15000, 60000));
        assertEquals(0, u.getProgressPercentage(0, 0));
        // The inverse: 25 percent of 60000 ms is 15000 ms.
        assertEquals(15000, u.progressToTimer(25, 60000));
    }
}
