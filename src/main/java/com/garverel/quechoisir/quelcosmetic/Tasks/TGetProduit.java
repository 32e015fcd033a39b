/*
 * Loads one product off the UI thread. The first URL argument goes to
 * ProduitsParser.parseProduitStory, and onPostExecute forwards the whole returned list, not just
 * its first element, to the fragment callback on the UI thread.
 */
package com.garverel.quechoisir.quelcosmetic.Tasks;

import android.os.AsyncTask;

import com.garverel.quechoisir.quelcosmetic.Data.CProduit;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentChargeProduitActivity;
import com.garverel.quechoisir.quelcosmetic.Parser.ProduitsParser;
import com.garverel.quechoisir.quelcosmetic.Tools.Logger;

import java.util.List;

/**
 * Tache asynchrone pour récupérer les données d'un produit
 */
public class TGetProduit extends AsyncTask<String, Integer, Long> {

    private FragmentChargeProduitActivity.FragmentCallback mFragmentCallback;

    List<CProduit> listProduit;

    public TGetProduit(FragmentChargeProduitActivity.FragmentCallback callback) {
        mFragmentCallback = callback;
    }

    @Override
    protected Long doInBackground(String... params) {

        // on recup l'url
        if(params.length>0){
            String listUrl = params[0];
            Logger.LogUFC("url:"+listUrl);


            listProduit = ProduitsParser.parseProduitStory(listUrl);


        }

        return null;
    }


    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected void onPostExecute(Long result) {
        // Runs on the UI thread after doInBackground, so the callback can touch views directly.
        mFragmentCallback.onTaskDone(listProduit);
    }
}
