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
    private volatile String versionContentUrl;
    private volatile OnReceiveListener listener;

    public WVersionManager(Activity activity) { this.activity = activity; }

    public void setVersionContentUrl(String url) { this.versionContentUrl = url; }

    public void setOnReceiveListener(OnReceiveListener listener) { this.listener = listener; }

    /** Fetches the URL in the background; the listener set when the answer arrives gets it. I/O failures call nothing. */
    public void checkVersion() {
        final String url = versionContentUrl;
        if (url == null) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int code;
                final String body;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    code = conn.getResponseCode();
                    InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    body = in == null ? "" : readAll(in);
                } catch (IOException | RuntimeException e) {
                    return;
                } finally {
                    if (conn != null) conn.disconnect();
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        OnReceiveListener l = listener;
                        if (l != null) l.onReceive(code, body);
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
