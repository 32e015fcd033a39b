/*
 * Runs a search off the UI thread. doInBackground hands the first argument, a full URL, to
 * SearchResultParser and keeps the result. onPostExecute then passes it to the search fragment
 * callback on the UI thread.
 */
package com.garverel.quechoisir.quelcosmetic.Tasks;

import android.os.AsyncTask;

import com.garverel.quechoisir.quelcosmetic.Data.CSearchResult;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentSearchActivity2;
import com.garverel.quechoisir.quelcosmetic.Parser.SearchResultParser;
import com.garverel.quechoisir.quelcosmetic.Tools.Logger;

/**
 * Tache asynchrone qui se charge de récupérer les données pour la recherche
 */
public class TGetSearch extends AsyncTask<String, Integer, Long> {

    private FragmentSearchActivity2.FragmentCallback mFragmentCallback;

    CSearchResult resultat;

    public TGetSearch(FragmentSearchActivity2.FragmentCallback callback) {
        mFragmentCallback = callback;
    }

    @Override
    protected Long doInBackground(String... params) {

        // There is no length check here, so execute must be given at least one argument.
        String listUrl = params[0];
        Logger.LogUFC("url:"+listUrl);

        resultat = SearchResultParser.parseResult(listUrl);

        return null;
    }





    @Override
    protected void onPostExecute(Long result) {
        mFragmentCallback.onTaskDone(resultat);
    }

    /**
     * Only defers to the base class; after cancellation onPostExecute does not run, so the
     * callback is not called.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }
}
