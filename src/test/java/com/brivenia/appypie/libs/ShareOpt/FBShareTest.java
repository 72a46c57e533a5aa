/*
 * Tests FBShare on a bare Activity with a new CallbackManager. check() clears the log and runs the
 * share. It then idles the main looper, compares the "ShareApi" log lines with the expected posts
 * in order, and expects one "logged out" line from "LoginManager" for each post.
 */
package com.brivenia.appypie.libs.ShareOpt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import com.facebook.CallbackManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FBShareTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own activity
     * and CallbackManager.
     */
    final FBShare fb = new FBShare(Robolectric.buildActivity(Activity.class).setup().get(), CallbackManager.Factory.create());

    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    void check(Runnable share, String... posted) {
        ShadowLog.clear();
        share.run();
        shadowOf(Looper.getMainLooper()).idle();
        // List.of keeps order, so the posts must be logged in the given sequence.
        assertEquals(List.of(posted), logs("ShareApi"));
        assertEquals(posted.length, logs("LoginManager").stream().filter("logged out"::equals).count());
    }

    @Test
    public void sharesEachKindAndLogsOut() throws Exception {
        File png = File.createTempFile("photo", ".png");
        png.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Compressing a 4×3 bitmap to PNG gives the dimensions the photo post is expected to
            // log.
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A single text becomes both the title and the message, with no description or URL.
        check(() -> fb.ShareText("Hello"), "link title=Hello description=null url=null message=Hello");
        check(() -> fb.ShareText("Hello", "World"), "link title=Hello description=World url=null message=Hello");
        check(() -> fb.ShareImage("Cap", png.getPath()), "photo 4x3 caption=Cap");
        check(() -> fb.ShareLink("Site", "http://example.com/a"), "link title=Site description=null url=http://example.com/a");
    }

    @Test
    public void lastCallsTypeIsPosted() {
        String link = "link title=Site description=null url=http://example.com/a";
        // both logins come back to the callback registered last, which posts the last call's type
        check(() -> { fb.ShareText("Hello"); fb.ShareLink("Site", "http://example.com/a"); }, link, link);
    }
}
