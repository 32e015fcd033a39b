package com.garverel.quechoisir.quelcosmetic.Tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.garverel.quechoisir.quelcosmetic.Tools.Logger;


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
            try {
                Telechargement.get(params[0]);
            } catch (Exception ex) {
                Logger.LogUFC("error:" + ex);
            }
        }
        return null;
    }
}
