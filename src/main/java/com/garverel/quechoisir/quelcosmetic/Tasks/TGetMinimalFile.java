package com.garverel.quechoisir.quelcosmetic.Tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.garverel.quechoisir.quelcosmetic.Tools.Logger;
import com.garverel.quechoisir.quelcosmetic.Tools.MinimalFileMng;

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
            try {
                byte[] reponse = Telechargement.get(params[0]);
                String data = reponse == null ? "" : new String(reponse, "UTF-8");
                // Only a body holding product lines (fields ended by '$') replaces the file
                if (data.indexOf('$') >= 0) {
                    MinimalFileMng.writeData(context, data);
                }
            } catch (Exception ex) {
                Logger.LogUFC("error:" + ex);
            }
        }
        return null;
    }
}
