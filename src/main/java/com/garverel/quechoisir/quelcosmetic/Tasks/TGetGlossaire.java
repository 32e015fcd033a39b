/*
 * Fetches and parses the glossary off the UI thread. doInBackground hands the first URL argument
 * to GlossaireParser and keeps the result in a field. onPostExecute then passes that field to the
 * fragment callback on the UI thread. The Long result is always null and unused.
 */
package com.garverel.quechoisir.quelcosmetic.Tasks;

import android.os.AsyncTask;

import com.garverel.quechoisir.quelcosmetic.Data.CGlossaire;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentChargeGlossaireActivity;
import com.garverel.quechoisir.quelcosmetic.Parser.GlossaireParser;
import com.garverel.quechoisir.quelcosmetic.Tools.Logger;

/**
 * Tache asynchrone de récup du glossaire
 */
public class TGetGlossaire extends AsyncTask<String, Integer, Long> {

    private FragmentChargeGlossaireActivity.FragmentCallback mFragmentCallback;

    /**
     * Written on the worker thread and read in onPostExecute; stays null when no URL was given.
     */
    CGlossaire glossaire;

    public TGetGlossaire(FragmentChargeGlossaireActivity.FragmentCallback callback) {
        mFragmentCallback = callback;
    }

    @Override
    protected Long doInBackground(String... params) {

        // on recup l'url
        if(params.length>0){
            String listUrl = params[0];
            Logger.LogUFC("url:"+listUrl);


            glossaire = GlossaireParser.parseGlossaire(listUrl);


        }

        return null;
    }


    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected void onPostExecute(Long result) {
        mFragmentCallback.onTaskDone(glossaire);
    }
}
