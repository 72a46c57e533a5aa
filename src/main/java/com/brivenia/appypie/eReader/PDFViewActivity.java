/*
 * Downloads the PDF named by the "pdfUrls" intent extra into a per-URL cache file on external
 * storage and shows it in a PDFView. onCreate sets up the layout, the progress dialog and the back
 * icon, then calls loadFile. loadFile either displays a cached file that already has content, or
 * starts DownloadPdfFile, whose onPostExecute calls display once the file is complete. The static
 * url field is shared state: loadFile rewrites it from the remote address to the local path, and
 * display loads whatever path it holds. Each error path shows an alert whose success callback
 * closes the activity.
 */
package com.brivenia.appypie.eReader;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;

import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnPageChangeListener;
import com.brivenia.appypie.R;
import com.brivenia.appypie.customView.AppCompactView;
import com.brivenia.appypie.utils.AppypieCallback;
import com.brivenia.appypie.utils.StaticData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PDFViewActivity extends AppCompactView implements OnPageChangeListener {

    public static final String SAMPLE_FILE = "sample.pdf";
    public static final String ABOUT_FILE = "about.pdf";

    private SharedPreferences sharedpreferences;
    private ProgressDialog pd;
    /**
     * Holds the remote address only until loadFile replaces it with the local cache path. Because
     * it is static, its value is shared by all instances of this activity.
     */
    private static String url = "";
    private PDFView pv_pdfView;
    /**
     * Keeps the remote address after url has been turned into the local path, so the download
     * still knows where to fetch from.
     */
    private String tempUrl = "";
    /**
     * Set true when a download starts and never reset, so onBackPressed then skips its about-file
     * branch.
     */
    private boolean checkFileLoading = false;

    private String absolutePath = null;
    private String MyPREFERENCES = "MyPrefs";

    /**
     * Starts as SAMPLE_FILE, but display replaces it with "Page ", which onPageChanged then uses
     * as the title prefix.
     */
    private String pdfName = SAMPLE_FILE;
    /**
     * The page the viewer opens on, counted from 1. onPageChanged keeps it current, so a display
     * call with jumpToFirstPage false reopens the last page shown.
     */
    private Integer pageNumber = 1;

    /**
     * Passed to every error alert. Its success handler finishes the activity, so dismissing an
     * error leaves the screen; its failure handler does nothing.
     */
    AppypieCallback<String> appypieCallback = new AppypieCallback<String>() {
        @Override
        public void success(String result) {
            finish();
        }

        @Override
        public void failure(String error) {

        }
    };

    void afterViews() {
        display(pdfName, false);
    }

    /**
     * displaying compares with pdfName, which display sets to "Page ", so this test passes and the
     * current file is reloaded from page 1.
     */
    public void about() {
        if (!displaying(ABOUT_FILE)) {
            display(ABOUT_FILE, true);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        // The layout must be set before initialization, which looks up the PDFView in it.
        setLayoutView(R.layout.activity_pdf_view);

        initialization();
        // pd exists only after initialization(), so these settings must follow that call.
        pd.setCancelable(false);
        pd.setMessage("loading...");
        actionBarConfig();

        loadFile();
    }

    private void loadFile() {
        try {

            // The cache folder is "<app name>/E-Book" under external storage. If that path cannot
            // be built, the method returns without showing anything.
            absolutePath = Environment.getExternalStorageDirectory().getPath() + "/" +
                    getString(R.string.app_name) + "/E-Book";
        } catch (Exception e) {
            return;
        }

        try {
            // Throws if the intent has no extras; the catch below then shows the error dialog.
            url = getIntent().getExtras().getString("pdfUrls");

            // Any address containing "http" is treated as remote; anything else gets the error
            // alert.
            if(url.contains("http")) {
                tempUrl = url;
                // The cached copy is keyed by the whole URL's hash before the file name, so two URLs
                // ending in the same name keep their own files.
                String filename = Integer.toHexString(url.hashCode()) + "_" + url.substring(url.lastIndexOf("/") + 1); // file name from the URL
                // For an address ending in "/guide.pdf", the cache file is absolutePath/<hex of
                // the URL's hash>_guide.pdf.
                File tempFile = new File(absolutePath, filename);
                // From here on, url names the local file, which is what display will load.
                url = tempFile.toString();

                // The file is filled only once its download completes, so an empty one is fetched
                // again.
                if (tempFile.length() > 0) {
                    // display does not read its name argument; it loads the path now held in url.
                    display("Pdf Reader", true);
                } else {
                    File absFile = new File(absolutePath);
                    if (!absFile.exists()) {
                        // mkdirs also creates missing parent folders, such as the app-name folder.
                        absFile.mkdirs();
                    }
                    // The empty file is created before the download, which writes beside it and
                    // takes its name only when complete.
                    tempFile.createNewFile();

                    // Without a connection the download never starts and the empty placeholder
                    // stays, so a later launch tries again.
                    if (StaticData.isConnectingToInternet(PDFViewActivity.this)) {
                        new DownloadPdfFile().execute(tempUrl, tempFile.toString());
                    } else {
                        StaticData.showAlertDialog(PDFViewActivity.this, null, "Internet is not available", appypieCallback);
                    }
                }

            }else{
                StaticData.showAlertDialog(PDFViewActivity.this, null, "There is some problem to show data", appypieCallback);
            }

        } catch (Exception e) {
            // The nested try keeps a failure while showing the alert from escaping onCreate.
            try {
                e.printStackTrace();
                StaticData.showAlertDialog(PDFViewActivity.this, null, "There is some problem to show data", appypieCallback);

            } catch (Exception e2) {
                return;
            }
        }
    }

    private void initialization() {
        this.sharedpreferences = this.getSharedPreferences(this.MyPREFERENCES, Context.MODE_PRIVATE);
        this.pd = new ProgressDialog(PDFViewActivity.this, R.style.progressDialogTheme);
        this.pv_pdfView = this.findViewById(R.id.pv_pdfView);
    }


    private void actionBarConfig() {

        setIcon1(R.drawable.video_back);

    }

    @Override
    public void setIcon1OnClick() {
        onBackPressed();
    }


    /**
     * Loads the file at url onto pageNumber and does not read assetFileName; with jumpToFirstPage
     * true the page is 1. Registering this activity as the listener makes each page turn call
     * onPageChanged, which retitles the screen.
     */
    public void display(final String assetFileName, final boolean jumpToFirstPage) {

        if (jumpToFirstPage) pageNumber = 1;
        pdfName = "Page ";
        setTitle("Page ");

        pv_pdfView.fromFile(new File(url))
                .defaultPage(pageNumber)
                .onPageChange(this)
                .load();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        pageNumber = page;
        // For page 3 of 12 the title reads "Page  3 / 12", with two spaces, because pdfName
        // already ends in a space.
        setTitle(String.format("%s %s / %s", pdfName, page, pageCount));
    }

    @Override
    public void onBackPressed() {
        // Every branch ends with finish() and the reverse slide animation below, so back leaves
        // this screen.
        if (!checkFileLoading) {
            if (ABOUT_FILE.equals(pdfName)) {
                display(SAMPLE_FILE, true);
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Compares with pdfName, which after any display holds the title prefix rather than a file
     * name.
     */
    private boolean displaying(String fileName) {
        return fileName.equals(pdfName);
    }


    /**
     * Streams aurl[0] into aurl[1] + ".part", renames it to aurl[1] when complete and reloads the
     * viewer.
     */
    public class DownloadPdfFile extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            // Marks that a download has begun. The progress dialog stays up until onPostExecute or
            // the exception handler dismisses it.
            checkFileLoading = true;
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... aurl) {
            boolean isSuccess = false;
            // Bytes go to a ".part" sibling, so the target keeps its empty placeholder until the
            // data is whole.
            File part = new File(aurl[1] + ".part");
            HttpURLConnection connection = null;

            try (FileOutputStream outputFile = new FileOutputStream(part)) {
                connection = (HttpURLConnection) new URL(aurl[0]).openConnection();
                connection.setRequestMethod("GET");
                connection.setDoOutput(false);
                connection.connect();
                InputStream input;
                // On 4xx or 5xx the error body is read too, but it is not kept as the PDF.
                if (connection.getResponseCode() >= 400) {
                    input = connection.getErrorStream();
                } else {
                    input = connection.getInputStream();
                }
                // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                byte[] buffer = new byte[1024];
                int bufferLength = 0;

                while ((bufferLength = input.read(buffer)) > 0) {
                    outputFile.write(buffer, 0, bufferLength);
                }
                // Closing before the rename ensures every byte is written when the file takes its
                // final name. The later try-with-resources close has nothing left to do.
                outputFile.close();
                // Success needs both a status below 400 and a rename that works. For example, a
                // 404 body is written to the .part file, left there, and the result is false.
                isSuccess = connection.getResponseCode() < 400 && part.renameTo(new File(aurl[1]));
            } catch (Exception e) {
                pd.dismiss();
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            // Any exception, such as a bad URL or a dropped connection, leaves isSuccess false.
            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            checkFileLoading = true;
            pd.dismiss();
            // On success the finished file is loaded from page 1. Otherwise the error alert closes
            // the activity once it is acknowledged.
            if (result) {
                display("Pdf Reader", true);
            } else {
                StaticData.showAlertDialog(PDFViewActivity.this, null, "There is some problem to show data", appypieCallback);
            }
            super.onPostExecute(result);
        }
    }
}
