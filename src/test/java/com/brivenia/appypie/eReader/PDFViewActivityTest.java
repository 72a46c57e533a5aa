/*
 * Tests the PDF screen against a local HTTP server that answers its first request with 500 and
 * later ones with a 3-page PDF. The first test expects a failed download to show no page count,
 * then a retry to show "loading...", then "Page  1 / 3". It also expects the file to be saved, two
 * requests in all, and home to finish the screen. The second test expects a saved copy to show
 * with no dialog and a value without a scheme to raise an error alert whose OK finishes the
 * screen. It also expects an offline open to raise "Internet is not available".
 */
package com.brivenia.appypie.eReader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.brivenia.appypie.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PDFViewActivityTest {

    /**
     * Builds a minimal PDF as text with no xref table or trailer. For pages = 3 it writes object 1
     * as /Pages with /Count 3, then objects 2, 3 and 4 as /Page.
     */
    static byte[] pdf(int pages) {
        String s = "%PDF-1.4\n1 0 obj <</Type /Pages /Count " + pages + ">> endobj\n";
        for (int i = 2; i < pages + 2; i++) s += i + " 0 obj <</Type /Page /Parent 1 0 R>> endobj\n";
        return s.getBytes();
    }

    /**
     * The URL goes in the "pdfUrls" extra, and setup() runs the screen through resume.
     */
    static PDFViewActivity open(String url) {
        return Robolectric.buildActivity(PDFViewActivity.class, new Intent().putExtra("pdfUrls", url)).setup().get();
    }

    /**
     * This is where a downloaded file is expected: external storage, then the app's name, then
     * "E-Book", then the hex of url.hashCode(), "_" and the last path segment. For
     * ".../books/guide.pdf" the name is "<hex>_guide.pdf", so the same file name from different
     * URLs lands in different files.
     */
    static File saved(String url) {
        return new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name)
                + "/E-Book/" + Integer.toHexString(url.hashCode()) + "_" + url.substring(url.lastIndexOf('/') + 1));
    }

    @Test
    public void downloadsSavesAndShowsThePdf() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            // The 500 answer still carries a full PDF body, so the test shows that the body of an
            // error status is discarded.
            x.sendResponseHeaders(hits.incrementAndGet() == 1 ? 500 : 200, pdf(3).length);
            x.getResponseBody().write(pdf(3));
            x.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/books/guide.pdf";
            // an error answer is neither kept nor shown, so the next open downloads again
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            PDFViewActivity failed = open(url);
            shadowOf(Looper.getMainLooper()).idle();
            // A "/" in the title appears only once pages are shown, as in "Page  1 / 3".
            assertFalse(failed.getTitle().toString().contains("/"));
            PDFViewActivity activity = open(url);
            assertEquals("loading...", shadowOf((android.app.ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
            // This polls the looper for at most 200 × 50 ms = 10 s while waiting for the page
            // title.
            for (int i = 0; i < 200 && !activity.getTitle().toString().contains("/"); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertEquals("Page  1 / 3", activity.getTitle().toString());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertArrayEquals(pdf(3), Files.readAllBytes(saved(url).toPath()));
            // One failed request and one good one are expected, with no extra fetch.
            assertEquals(2, hits.get());

            shadowOf(activity).clickMenuItem(android.R.id.home);
            assertTrue(activity.isFinishing());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void savedCopyNonHttpValueAndNoNetwork() throws Exception {
        // The saved copy is placed at the path for a URL on port 1 before the screen opens.
        File file = saved("http://127.0.0.1:1/kept.pdf");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), pdf(2));
        // nothing listens on port 1: a download would fail and leave the title unset
        assertEquals("Page  1 / 2", open("http://127.0.0.1:1/kept.pdf").getTitle().toString());
        // When the saved copy is used, no progress dialog is ever created.
        assertNull(ShadowDialog.getLatestDialog());

        // "kept.pdf" has no scheme, and an error alert is expected for it.
        PDFViewActivity activity = open("kept.pdf");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("There is some problem to show data", shadowOf(alert).getMessage());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // A null active network makes the connectivity check report no internet.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        open("http://127.0.0.1:1/other.pdf");
        assertEquals("Internet is not available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
