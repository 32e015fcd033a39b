/*
 * Loads a product list off the UI thread: doInBackground passes the first URL argument to
 * ProduitsParser.parseListeProduits, and onPostExecute gives the stored CListProduct to the
 * fragment callback on the UI thread.
 */
package com.garverel.quechoisir.quelcosmetic.Tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.garverel.quechoisir.quelcosmetic.Data.CListProduct;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentListProduitsActivity2;
import com.garverel.quechoisir.quelcosmetic.Parser.ProduitsParser;

public class TGetListProduits extends AsyncTask<String, Integer, Long> {

    private FragmentListProduitsActivity2.FragmentCallback mFragmentCallback;

    CListProduct listeProduits;

    public TGetListProduits(FragmentListProduitsActivity2.FragmentCallback callback) {
        mFragmentCallback = callback;
    }

    @Override
    protected Long doInBackground(String... params) {

        // on récup l'url
        if(params.length>0){
            String listUrl = params[0];

            listeProduits = ProduitsParser.parseListeProduits(listUrl);

            // Logged only after the parser returns, so the URL shows up in the log after the
            // request has finished.
            Log.d("UFC",listUrl);

        }

        return null;
    }


    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected void onPostExecute(Long result) {
        mFragmentCallback.onTaskDone(listeProduits);
    }
}
