package com.garverel.quechoisir.quelcosmetic.Tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.garverel.quechoisir.quelcosmetic.Tools.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Tells the web service that a product was opened from a scan (tracking_ean). The answer and
 * every error are ignored.
 */
public class TGetTrackingProduit extends AsyncTask<String, Integer, Long> {

    public TGetTrackingProduit(Context context) {
    }

    @Override
    protected Long doInBackground(String... params) {
        if (params.length > 0) {
            HttpURLConnection conn = null;
            try {
                Logger.LogUFC("url:" + params[0]);
                conn = (HttpURLConnection) new URL(params[0]).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                Logger.LogUFC("tracking:" + conn.getResponseCode());
                InputStream in = conn.getInputStream();
                in.close();
            } catch (Exception ex) {
                Logger.LogUFC("error:" + ex);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return null;
    }
}
