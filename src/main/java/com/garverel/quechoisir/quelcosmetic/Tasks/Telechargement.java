/*
 * Performs an HTTP GET and loads the whole reply body into memory, with 15-second connect and read
 * timeouts. Errors from opening the connection reach the caller.
 */
package com.garverel.quechoisir.quelcosmetic.Tasks;

import com.garverel.quechoisir.quelcosmetic.Tools.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The GET of the daily downloads and the scan tracking.
 */
final class Telechargement {

    private Telechargement() {
    }

    /**
     * Returns the body of a 200 reply, null for any other status.
     */
    static byte[] get(String url) throws Exception {
        Logger.LogUFC("url:" + url);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // getResponseCode sends the request; any status but 200, such as 204 or 404, gives
            // null without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = conn.getInputStream();
            try {
                byte[] buffer = new byte[8192];
                int read;
                // Copies in 8 KB chunks until read returns -1, so the whole body is held in
                // memory.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
            }
            return out.toByteArray();
        } finally {
            // Runs on every path, the null return and thrown exceptions included.
            conn.disconnect();
        }
    }
}
