/*
 * Builds each request body on the caller's thread, from the app key and token, the id and oaid
 * stored by init, and the record's own fields. It then queues the POST on one background thread.
 * init stores the two ids and then sends the start record. uploadAd sends a type code and an event
 * code. Calls made before init carry "0" for both ids. DATA_URL and the ids are read when the call
 * is made, so changing them later does not alter uploads already queued.
 */
package org.garlebex.data;

import android.content.Context;
import android.util.Log;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.garlebex.mio.media.Constants;

/**
 * Posts the start record and the ad events to Constants.DATA_URL as form fields, one at a time
 * and in order, off the main thread. A failed upload is logged and dropped.
 */
public class DataUploader {

    /**
     * Values sent as the "type" field of an ad record.
     */
    public static final int AD_TYPE_SPLASH = 1;
    public static final int AD_TYPE_BANNER = 2;
    public static final int AD_TYPE_INTERSTITIAL = 3;
    public static final int AD_TYPE_SCREEN_VIDEO = 4;
    public static final int AD_TYPE_REWARDED_VIDEO = 5;

    /**
     * Values sent as the "event" field of an ad record.
     */
    public static final int AD_EVT_SHOW = 1;
    public static final int AD_EVT_CLICK = 2;
    public static final int AD_EVT_CLOSED = 3;
    public static final int AD_EVT_LOAD_FAIL = 4;
    public static final int AD_EVT_PLAYED = 5;

    private static final String TAG = "MIO_MEDIA_MIMO";
    /**
     * A single worker thread runs the uploads one after another in submit order, so a slow request
     * delays every later one by up to its two 5 s timeouts.
     */
    private static final ExecutorService uploads = Executors.newSingleThreadExecutor();

    /**
     * Both stay "0" until init replaces them.
     */
    private static String id = "0";
    private static String oaid = "0";

    public static void init(Context context, String id, String oaid) {
        DataUploader.id = id;
        DataUploader.oaid = oaid;
        // The start record is built after the assignments above, so it already carries the new
        // ids.
        upload("record=start");
    }

    public static void uploadAd(int type, int event) {
        // type and event are not checked: any int goes out as its decimal text, for example (5, 5)
        // adds "record=ad&type=5&event=5".
        upload("record=ad&type=" + type + "&event=" + event);
    }

    private static String encode(String value) {
        try {
            // String.valueOf turns a null into the text "null", so a null id is sent as "null"
            // rather than failing. UTF-8 support is required of every Java platform, so the catch
            // below is not reached in practice.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void upload(String fields) {
        // Read here on the caller's thread rather than inside the task, so the target is fixed
        // when the upload is requested.
        final String url = Constants.DATA_URL;
        // Only the common fields are URL-encoded. fields is appended as it is, so callers must
        // pass text that is already form-safe.
        final String form = "key=" + encode(Constants.APP_KEY) + "&token=" + encode(Constants.APP_TOKEN)
            + "&id=" + encode(id) + "&oaid=" + encode(oaid) + "&" + fields;
        uploads.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
                // getResponseCode completes the request and waits for the answer. Any status,
                // including an error status, is only logged, never treated as a failure.
                int code = connection.getResponseCode();
                connection.disconnect();
                Log.d(TAG, "DataUploader -> " + form + " answered " + code);
            } catch (Exception e) {
                Log.e(TAG, "DataUploader -> upload failed: " + form + " " + e);
            }
        });
    }
}
