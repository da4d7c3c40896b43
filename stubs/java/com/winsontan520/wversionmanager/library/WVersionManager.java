// Stand-in for the version-manager library: a small working replacement that fetches a version file
// over HTTP on a background thread and hands the status code and body to a listener on the main thread.
package com.winsontan520.wversionmanager.library;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WVersionManager {
    private final Activity activity;
    private String versionContentUrl;
    private OnReceiveListener listener;

    public WVersionManager(Activity activity) { this.activity = activity; }

    public void setVersionContentUrl(String url) { this.versionContentUrl = url; }

    public void setOnReceiveListener(OnReceiveListener listener) { this.listener = listener; }

    /** Fetches the URL in the background and hands the answer to the listener. I/O failures call nothing. */
    public void checkVersion() {
        final String url = versionContentUrl;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int code;
                final String body;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    code = conn.getResponseCode();
                    InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    body = in == null ? "" : readAll(in);
                } catch (IOException e) {
                    return;
                } finally {
                    if (conn != null) conn.disconnect();
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onReceive(code, body);
                    }
                });
            }
        }, "WVersionManager").start();
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
