/*
 * Rebuilds the product history from a list of barcodes. doInBackground requests one URL per
 * barcode and keeps the first product of each non-empty answer. onPostExecute hands the collected
 * list to the story fragment callback on the UI thread.
 */
package com.garverel.quechoisir.quelcosmetic.Tasks;

import android.os.AsyncTask;

import com.garverel.quechoisir.quelcosmetic.Data.CProduit;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentStory;
import com.garverel.quechoisir.quelcosmetic.Parser.ProduitsParser;
import com.garverel.quechoisir.quelcosmetic.Tools.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Tâche Asycnrone pour récupérer les données de l'historique des produits
 */

public class TGetHistorique extends AsyncTask<String, Integer, Long> {

    private FragmentStory.FragmentCallback mFragmentCallback;

    List<CProduit> listeProduits;
    List<String> listEAN;

    public TGetHistorique(List<String> listEAN, FragmentStory.FragmentCallback callback) {
        this.listEAN = listEAN;
        mFragmentCallback = callback;
        // Created here so the callback gets an empty list rather than null when nothing is found.
        listeProduits = new ArrayList<>();
    }

    @Override
    protected Long doInBackground(String... params) {

        // Requests run one after another, and barcodes with a null or empty answer are skipped, so
        // the result can be shorter than listEAN and its indexes need not match. An empty listEAN
        // means params is never read.
        for (String ean : listEAN) {
            // Construction de l'url d'envoi
            Logger.LogUFC(params[0] + ean);

            List<CProduit> temp = ProduitsParser.parseProduitStory(params[0] + ean);
            if (temp != null && temp.size() > 0) {
                listeProduits.add(temp.get(0));
            }
        }

        return null;
    }


    @Override
    protected void onPostExecute(Long result) {
        mFragmentCallback.onTaskDone(listeProduits);
    }
}
