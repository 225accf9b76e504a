/*
 * Sends one form-encoded POST and reports the outcome through a ResponseCallback. Connectivity is
 * checked on the calling thread, which also gets onStart. The encoding, connection and body read
 * run in an AsyncTask's background thread, which stores the body, or an exception plus an
 * ErrorCode, in the task's fields. onPostExecute then reads those fields on the main thread and
 * calls onSuccess or onFailure.
 */
package com.lanretia.https;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.lanretia.config.constant.ErrorCode;
import com.lanretia.https.callback.ResponseCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP and HTTPS requests to the EMM server.
 */
public class EMMHttpsUtil {

    /**
     * Posts the params form-encoded in the background and reports on the main thread.
     */
    public static AsyncTask<String, Integer, Boolean> post(Context context, final String url,
            final Map<String, String> params, final ResponseCallback callback) {
        // getActiveNetworkInfo gives null when no network is active, hence the null check below.
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        final boolean online = network != null && network.isConnected();
        // Called synchronously, before execute, with a ConnectivityManager type such as TYPE_WIFI,
        // or with -1 when offline.
        callback.onStart(online ? network.getType() : -1);

        return new AsyncTask<String, Integer, Boolean>() {
            private String content;
            // These defaults describe the offline case, so the early return below needs no
            // assignments.
            private IOException error = new IOException(ErrorCode.getMsg(ErrorCode.NO_NETWORK));
            private int errorCode = ErrorCode.NO_NETWORK;

            @Override
            protected Boolean doInBackground(String... args) {
                // Even offline, the failure goes through onPostExecute, so it reaches the callback
                // later on the main thread and not inside post.
                if (!online)
                    return false;
                try {
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        // The & goes only between pairs: {a="1 2", b="x&y"} gives a=1+2&b=x%26y,
                        // in the map's iteration order.
                        form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                                .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Enabling output makes HttpURLConnection send a POST.
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.getOutputStream().write(form.toString().getBytes("UTF-8"));
                    // Any status other than 200, even 201 or 204, counts as a failure; e.g. 404
                    // becomes the message "HTTP 404".
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        error = new IOException("HTTP " + connection.getResponseCode());
                        errorCode = ErrorCode.HTTP_ERROR;
                        return false;
                    }
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; )
                        body.write(buffer, 0, n);
                    // Decoded as UTF-8 whatever charset the response declares.
                    content = body.toString("UTF-8");
                    return true;
                } catch (IOException e) {
                    error = e;
                    errorCode = ErrorCode.CONNECT_FAILED;
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean ok) {
                // Runs on the main thread after doInBackground; ok is never null, because every
                // path returns true or false.
                if (ok)
                    callback.onSuccess(content);
                else
                    callback.onFailure(error, errorCode);
            }
        }.execute();
    }
}
