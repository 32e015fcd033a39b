package com.garverel.quechoisir.quelcosmetic.Tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.garverel.quechoisir.quelcosmetic.Tools.Logger;
import com.garverel.quechoisir.quelcosmetic.Tools.MinimalFileMng;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Tâche quotidienne : télécharge le fichier minimal des produits (lignes "ean$note$allergene$marque$libelle$")
 * et le passe à MinimalFileMng.writeData. Un téléchargement raté ou vide garde l'ancien fichier.
 */
public class TGetMinimalFile extends AsyncTask<String, Integer, Long> {

    private Context context;

    public TGetMinimalFile(Context context) {
        this.context = context.getApplicationContext();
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
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    String data = readAll(conn.getInputStream());
                    // Only a body holding product lines (fields ended by '$') replaces the file
                    if (data.indexOf('$') >= 0) {
                        MinimalFileMng.writeData(context, data);
                    }
                }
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

    private static String readAll(InputStream in) throws Exception {
        StringBuilder sb = new StringBuilder();
        Reader reader = new InputStreamReader(in, "UTF-8");
        try {
            char[] buffer = new char[8192];
            int read;
            while ((read = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, read);
            }
        } finally {
            reader.close();
        }
        return sb.toString();
    }
}
