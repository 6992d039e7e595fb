/*
 * Fetches a URL with an HTTP GET on a new background thread. When the response is 200 and its
 * trimmed body starts with "http", it passes that text to a listener on the main thread. Other
 * statuses, a body without that prefix and any exception end with only a stack trace at most, and
 * the listener is never called.
 */
package com.zenvevan.transaction.ext;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtil {

    public interface OnResultListener {
        void onResult(String url);
    }

    public static void getHtml(String url, OnResultListener onResultListener) {
        new Thread(() -> {
            HttpURLConnection conn = null;
            try {
                URL mUrl = new URL(url);
                conn = (HttpURLConnection) mUrl.openConnection();
                // Only the connect timeout is set, at 5 seconds.
                conn.setConnectTimeout(5000);
                conn.setRequestMethod("GET");
                int code = conn.getResponseCode();
                if (code == 200) {
                    InputStream is = conn.getInputStream();

                    byte[] bt = read(is);
                    String result = new String(bt, StandardCharsets.UTF_8);
                    // Binding to the main Looper makes the listener run on the UI thread rather
                    // than on this worker.
                    Handler handler = new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            String resultUrl = result.trim();
                            // E.g. a body of "  ok\n" trims to "ok" and is dropped; the "http"
                            // prefix admits both http and https text.
                            if (!TextUtils.isEmpty(resultUrl) && resultUrl.startsWith("http")) {
                                onResultListener.onResult(resultUrl);
                            }
                            // Clears this one-off handler's queue after its single message.
                            removeCallbacksAndMessages(null);
                        }
                    };
                    handler.sendEmptyMessage(0);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Disconnect runs on every path, including after a non-200 response or an
                // exception.
                if (conn != null) {
                    conn.disconnect();
                }
            }

        }).start();
    }

    /**
     * Reads the whole stream into memory in 1024-byte chunks until read returns -1, and closes it
     * even if a read throws.
     */
    private static byte[] read(InputStream is) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length = -1;
        try {
            while ((length = is.read(buffer)) != -1) {
                bos.write(buffer, 0, length);
            }
        } finally {
            is.close();
        }
        return bos.toByteArray();
    }
}
