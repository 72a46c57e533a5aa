/*
 * Drives AudioPlayerActivity under Robolectric with a playlist of JSON songs joined by "@@--@@",
 * checking what plays, the controls, the playlist screen, wrap-around at both ends and pausing for
 * phone calls. setUp registers each song URL with the shadow media player and makes async tasks
 * run inline. start builds the activity from an intent, and tap, call and idle drain the main
 * looper so that posted work has run before anything is asserted. tearDown releases the static
 * player and zeroes the static song index, because both outlive a single test.
 */
package com.brivenia.appypie.radioStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

/** The audio player and its playlist, started as the home page starts them. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerActivityTest {
    /**
     * Beta's path ends in a slash, yet the tests expect it to play from U + "b.mp3", so the player
     * has to play it without that slash.
     */
    static final String U = "http://127.0.0.1/", SONGS = song("Alpha", U + "a.mp3") + "@@--@@"
            + song("Beta", U + "b.mp3/") + "@@--@@" + song("Gamma", U + "c.mp3");
    AudioPlayerActivity player;
    ActivityController<AudioPlayerActivity> controller;

    /**
     * Title and path go into the JSON unescaped, so they must not contain quotes or backslashes.
     */
    static String song(String title, String path) {
        return "{\"songTitle\":\"" + title + "\",\"songPath\":\"" + path + "\"}";
    }

    @Before
    public void setUp() {
        // Async tasks then run inside the call that starts them, so their results are in place
        // when the next line runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (String f : new String[] {"a.mp3", "b.mp3", "c.mp3"}) {
            // Each source gets a 60000 ms duration and no preparation delay, so the shadow player
            // can prepare and start these URLs at once.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(U + f), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    @After
    public void tearDown() throws Exception {
        // mp is static, so without this the next test would inherit this test's player.
        AudioPlayerActivity.mp.release();
        AudioPlayerActivity.mp = null;
        // The field is private and static, hence reflection; left as it is, the next test would
        // start partway through the list.
        Field i = AudioPlayerActivity.class.getDeclaredField("currentSongIndex");
        i.setAccessible(true);
        i.setInt(null, 0);
    }

    void start(String songs) {
        // enableAutoPlay "1" lets the first song start without a tap, and pageName is expected to
        // become the screen title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioPlayerActivity.class)
                .putExtra("songArray", songs).putExtra("enableAutoPlay", "1").putExtra("pageName", "My Songs");
        controller = Robolectric.buildActivity(AudioPlayerActivity.class, intent).setup();
        player = controller.get();
        idle();
    }

    void tap(int id) {
        player.findViewById(id).performClick();
        idle();
    }

    static void idle() {
        // Runs every task posted to the main looper so far; in paused looper mode nothing posted
        // runs until this is called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void call(String state) {
        // Simulates a phone state change, which reaches whatever receiver the activity has
        // registered for it.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_STATE, state));
        idle();
    }

    void assertPlaying(String title, String url) {
        assertEquals(title, ((TextView) player.findViewById(R.id.songDescLabel)).getText().toString());
        assertEquals(DataSource.toDataSource(url), shadowOf(AudioPlayerActivity.mp).getDataSource());
        assertTrue(AudioPlayerActivity.mp.isPlaying());
    }

    @Test
    public void playerPlaysTheFirstSongWithItsControls() {
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        // A nonzero starting volume lets the test see unmute put back exactly 5.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // HomeActivity is built first because going back loads a script into its static
        // cordovaWebView.
        Robolectric.buildActivity(HomeActivity.class).setup();
        start(SONGS);

        assertEquals("My Songs", player.getTitle().toString());
        assertEquals(3, ((ListView) player.findViewById(R.id.listView)).getCount());
        assertPlaying("Alpha", U + "a.mp3");
        ImageButton play = player.findViewById(R.id.btnPlay);
        assertEquals(R.drawable.btn_pause, shadowOf(play.getDrawable()).getCreatedFromResId());

        // Forward adds 5000 ms and backward takes it away again: if at is 0, forward gives 5000
        // and backward gives 0 again.
        int at = AudioPlayerActivity.mp.getCurrentPosition();
        tap(R.id.btnForward);
        assertEquals(at + 5000, AudioPlayerActivity.mp.getCurrentPosition());
        tap(R.id.btnBackward);
        assertEquals(at, AudioPlayerActivity.mp.getCurrentPosition());

        TextView mute = player.findViewById(R.id.bt_mute);
        // The first tap drops the music volume to 0 and shows the mute image; the second tap
        // restores 5 and shows the unmute image.
        tap(R.id.bt_mute);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.radio_mute, shadowOf(mute.getBackground()).getCreatedFromResId());
        tap(R.id.bt_mute);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.radio_unmute, shadowOf(mute.getBackground()).getCreatedFromResId());

        tap(R.id.bt_share);
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(U + "a.mp3", share.getStringExtra(Intent.EXTRA_TEXT));

        player.onBackPressed();
        assertTrue(player.isFinishing());
        assertEquals("javascript:Appyscript.hideIndicator();",
                shadowOf((WebView) HomeActivity.cordovaWebView.getView()).getLastLoadedUrl());
    }

    @Test
    public void playlistIconOpensTheListWhosePickIsPlayed() throws Exception {
        start(SONGS);
        // The playlist icon is the toolbar's first menu item.
        Menu menu = ((Toolbar) player.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
        assertTrue(menu.performIdentifierAction(menu.getItem(0).getItemId(), 0));
        IntentForResult opened = shadowOf(player).getNextStartedActivityForResult();
        assertEquals(PlayListActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(SONGS, opened.intent.getStringExtra("songInfo"));

        PlayListActivity list = Robolectric.buildActivity(PlayListActivity.class, opened.intent).setup().get();
        ListView songs = list.findViewById(R.id.listView);
        assertEquals(3, songs.getCount());
        ((TextView) list.findViewById(R.id.autoCompleteTextView1)).setText("Gam");
        // Filtering finishes off the main thread, so the loop idles and sleeps up to 300 times,
        // about 3 seconds, until one row is left.
        for (int i = 0; i < 300 && songs.getCount() > 1; i++) {
            idle();
            Thread.sleep(10);
        }
        assertEquals(1, songs.getCount());
        shadowOf(songs).performItemClick(0);
        // The filtered row 0 is Gamma, yet the list reports index 2, its place in the full list,
        // with result code 100.
        assertEquals(100, shadowOf(list).getResultCode());
        assertEquals(2, shadowOf(list).getResultIntent().getIntExtra("songIndex", -1));
        assertTrue(list.isFinishing());

        // Hands the list's result back to the player as if the list had just closed.
        shadowOf(player).receiveResult(opened.intent, 100, shadowOf(list).getResultIntent());
        idle();
        assertPlaying("Gamma", U + "c.mp3");
    }

    @Test
    public void nextPreviousAndSongEndWrapAround() {
        start(SONGS);
        // Previous from the first song wraps to the last (index 0 to 2), Next from the last wraps
        // to 0, and each song end moves on by one.
        tap(R.id.btnPrevious);
        assertPlaying("Gamma", U + "c.mp3");
        tap(R.id.btnNext);
        assertPlaying("Alpha", U + "a.mp3");
        tap(R.id.btnNext);
        assertPlaying("Beta", U + "b.mp3");
        shadowOf(AudioPlayerActivity.mp).invokeCompletionListener();
        idle();
        assertPlaying("Gamma", U + "c.mp3");
        shadowOf(AudioPlayerActivity.mp).invokeCompletionListener();
        idle();
        assertPlaying("Alpha", U + "a.mp3");

        // a shorter list opened later starts at its own first song
        tap(R.id.btnPrevious);
        start(song("Beta", U + "b.mp3"));
        assertPlaying("Beta", U + "b.mp3");
        // once the screen is gone, the song's end plays nothing more
        controller.pause().stop().destroy();
        shadowOf(AudioPlayerActivity.mp).invokeCompletionListener();
        idle();
        assertFalse(AudioPlayerActivity.mp.isPlaying());
    }

    @Test
    public void playResumesThePausedSongAndACallResumesOnlyWhatItPaused() {
        start(SONGS);
        tap(R.id.btnNext);
        int at = AudioPlayerActivity.mp.getCurrentPosition();
        // This tap pauses Beta; ringing and then idle must not restart it, because the call did
        // not pause it.
        tap(R.id.btnPlay);
        call(TelephonyManager.EXTRA_STATE_RINGING);
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertFalse(AudioPlayerActivity.mp.isPlaying());
        tap(R.id.btnPlay);
        assertPlaying("Beta", U + "b.mp3");
        assertEquals(at, AudioPlayerActivity.mp.getCurrentPosition());
        // Here the call pauses the playing song, so the return to idle resumes it.
        call(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertFalse(AudioPlayerActivity.mp.isPlaying());
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(AudioPlayerActivity.mp.isPlaying());
    }

    @Test
    public void songWithoutPathIsListedButNotPlayed() {
        // A song with an empty path still fills a row and the title label, but nothing starts
        // playing.
        start(song("Silent", "") + "@@--@@" + song("Alpha", U + "a.mp3"));
        assertEquals(2, ((ListView) player.findViewById(R.id.listView)).getCount());
        assertEquals("Silent", ((TextView) player.findViewById(R.id.songDescLabel)).getText().toString());
        assertFalse(AudioPlayerActivity.mp.isPlaying());
    }
}
