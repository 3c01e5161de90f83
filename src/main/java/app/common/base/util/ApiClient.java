/*
 * Sends a POST with a URL-encoded form body and returns the reply body through a ResponseCallback.
 * post starts a new thread for each call, and that thread runs request over HttpURLConnection. The
 * result is then handed to a Handler on the main looper, so the callback runs on the main thread.
 * request turns an I/O error or any status other than 200 into a null result.
 */
package app.common.base.util;

import android.content.Context;
import android.os.Handler;

import app.common.base.listener.ResponseCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Posts a URL-encoded form off the main thread. The callback gets the response body on the main
 * thread, or null when the request fails.
 */
public class ApiClient {

    /**
     * Bound to the main looper of the context passed to the constructor. post uses it to leave the
     * worker thread.
     */
    public Handler handler;

    public ApiClient(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void post(final String url, final List<String> keys, final List<String> values,
                     final Map<String, String> headers, final String secretKey, final ResponseCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String response = request(url, keys, values, headers, secretKey);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This runs whether or not the request worked. response is null on
                        // failure, so callbacks have to check for it.
                        callback.onResponse(response);
                    }
                });
            }
        }).start();
    }

    private String request(String url, List<String> keys, List<String> values,
                           Map<String, String> headers, String secretKey) {
        try {
            StringBuilder form = new StringBuilder();
            // keys and values are paired by index, so values needs at least as many entries as
            // keys. For example, keys [a, b] and values [1, "x y"] give the body a=1&b=x+y.
            for (int i = 0; i < keys.size(); i++) {
                if (i > 0)
                    form.append('&');
                form.append(URLEncoder.encode(keys.get(i), "UTF-8")).append('=')
                        .append(URLEncoder.encode(values.get(i), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            for (Map.Entry<String, String> header : headers.entrySet())
                connection.setRequestProperty(header.getKey(), header.getValue());
            // This is set after the custom headers, so a Secret-Key among them is replaced by this
            // value.
            connection.setRequestProperty("Secret-Key", secretKey);
            connection.getOutputStream().write(form.toString().getBytes("UTF-8"));
            // Any status other than 200, including other 2xx codes, ends in null without the body
            // being read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; )
                body.write(buffer, 0, n);
            in.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
