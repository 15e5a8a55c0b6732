/*
 * Both public methods funnel into post, which starts a new thread per call and sends imei, city
 * and country as a URL-encoded form POST to BASE_URL plus the path. The answer comes back through
 * activity.runOnUiThread. The sync flag picks which OnClickView method receives it, and only the
 * submit path carries the Pay and Cancel buttons. Each call is a single request, with no retry or
 * queue.
 */
package com.solmetia.fusion.tracker.utils;

import android.app.Activity;
import android.widget.Button;

import com.solmetia.fusion.tracker.models.OnClickView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts the lost-mobile details to the tracking server on a background thread. The trimmed answer
 * reaches the caller on the UI thread: "1" stored, "3" refused, "0" server not reached.
 */
public class WebServices {

    /**
     * Submits the paid form; the answer goes to onClickView.onClickView with both buttons.
     */
    public static void sendAppBillingInfo(final Activity activity, String imei, String city, String country,
                                          final Button payButton, final Button cancelButton, final OnClickView onClickView) {
        // Takes imei first, while OnClickInterface delivers city first, so callers must reorder
        // the values.
        post(activity, Constants.LOST_MOBILE_PATH, imei, city, country, false, payButton, cancelButton, onClickView);
    }

    /**
     * Resends the stored details; the answer goes to onClickView.onClickSync.
     */
    public static void sendAppBillingInfoSyncDetials(Activity activity, String imei, String city, String country,
                                                     OnClickView onClickView) {
        // The buttons are null because onClickSync takes none.
        post(activity, Constants.LOST_MOBILE_SYNC_PATH, imei, city, country, true, null, null, onClickView);
    }

    private static void post(final Activity activity, final String path, final String imei, final String city,
                             final String country, final boolean sync, final Button payButton, final Button cancelButton,
                             final OnClickView onClickView) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String answer;
                try {
                    // BASE_URL is read when the thread runs. Example: imei "123", city "São Paulo"
                    // and country "BR" give imei=123&city=S%C3%A3o+Paulo&country=BR, with spaces
                    // as + and non-ASCII characters as UTF-8 percent escapes.
                    answer = send(Constants.BASE_URL + path, "imei=" + encode(imei) + "&city=" + encode(city)
                            + "&country=" + encode(country));
                } catch (IOException e) {
                    // Timeouts, unreachable hosts and HTTP error statuses, which make
                    // getInputStream throw, all end up here as "0".
                    answer = "0";
                }
                final String response = answer;
                // Callbacks may touch views, so they are delivered on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sync) {
                            onClickView.onClickSync(response);
                        } else {
                            onClickView.onClickView(response, payButton, cancelButton);
                        }
                    }
                });
            }
        }).start();
    }

    private static String encode(String value) throws IOException {
        // A null field is sent as an empty value, not the text "null". The declared IOException
        // covers UnsupportedEncodingException, although UTF-8 is always available.
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    private static String send(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Declares the same form encoding that post uses to build the body.
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body.getBytes("UTF-8"));
            } finally {
                // Closing the stream completes the request body before the response is read.
                out.close();
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder answer = new StringBuilder();
            try {
                // Lines are joined without separators. For example, "1\n" becomes "1" after the
                // trim, and "1\n2" would become "12".
                for (String line; (line = reader.readLine()) != null; ) {
                    answer.append(line);
                }
            } finally {
                reader.close();
            }
            return answer.toString().trim();
        } finally {
            // Disconnecting in finally releases the connection after both success and failure.
            connection.disconnect();
        }
    }
}
