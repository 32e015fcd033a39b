package com.garverel.quechoisir.quelcosmetic.Tools;

import android.content.Context;

import com.garverel.quechoisir.quelcosmetic.R;

import org.apache.http.message.BasicNameValuePair;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Posts a form (contact messages, e-mail for a product) to the web service and forgets it: the
 * caller leaves the screen at once, so the answer and any error are ignored.
 */
public class SendMessagePOSTRequest {

    /**
     * url is the endpoint resource (e.g. contact_quechoisir): it is appended to url_ws_appli.
     * Returns at once; the POST runs on its own thread.
     */
    public static void sendPostRequest(Context context, String url, Map<String, String> params) {
        final String fullUrl = context.getString(R.string.url_ws_appli) + url;
        final List<BasicNameValuePair> pairs = new ArrayList<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue() == null ? "" : entry.getValue()));
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    Logger.LogUFC("url:" + fullUrl);
                    conn = (HttpURLConnection) new URL(fullUrl).openConnection();
                    conn.setReadTimeout(15000);
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write(Utilis.getQuery(pairs));
                    writer.flush();
                    writer.close();
                    os.close();

                    Logger.LogUFC("post:" + conn.getResponseCode());
                } catch (Exception ex) {
                    Logger.LogUFC("error:" + ex);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
