/*
 * Loading screen that fetches the glossary once and then replaces itself with the result. onResume
 * starts a TGetGlossaire request unless one is running or a result has already been handled.
 * onPause cancels and clears the request, so the next onResume starts it again. isDone blocks any
 * further start once the screen has moved on, including the offline jump to the offline home.
 */
package com.garverel.quechoisir.quelcosmetic.Fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garverel.quechoisir.quelcosmetic.Data.CGlossaire;
import com.garverel.quechoisir.quelcosmetic.R;
import com.garverel.quechoisir.quelcosmetic.Tasks.TGetGlossaire;
import com.garverel.quechoisir.quelcosmetic.Tools.ConnectivityMng;
import com.garverel.quechoisir.quelcosmetic.Tools.CountryVersion;

/**
 * Ecran de chargement du glossaire : le telecharge puis ouvre FragmentGlossaireActivity a sa
 * place ; une erreur ouvre l'ecran d'erreur, hors connexion l'accueil hors connexion.
 */
public class FragmentChargeGlossaireActivity extends FragmentBase {

    public interface FragmentCallback {
        void onTaskDone(CGlossaire glossaire);
    }

    TGetGlossaire getGlossaireTask;
    boolean isDone = false;

    public FragmentChargeGlossaireActivity() {
    }

    public static FragmentChargeGlossaireActivity newInstance() {
        return new FragmentChargeGlossaireActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_charge_produit, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // isDone means the next screen is already chosen; a non-null task means a request is
        // already in flight.
        if (isDone || getGlossaireTask != null) {
            return;
        }
        if (!ConnectivityMng.isNetworkAvailable(getActivity())) {
            isDone = true;
            mCallback.changeFragment(true, FragmentHomeOfflineActivity.newInstance());
            return;
        }
        getGlossaireTask = new TGetGlossaire(new FragmentCallback() {
            @Override
            public void onTaskDone(CGlossaire glossaire) {
                // Cleared first, so that if the result is dropped below, a later onResume can
                // restart the request.
                getGlossaireTask = null;
                // The fragment may have been removed while the request ran; getString and
                // mCallback need an attached activity.
                if (!isAdded()) {
                    return;
                }
                isDone = true;
                // FragmentGlossaireActivity lit glossaire.listItem : jamais de glossaire null.
                if (glossaire != null) {
                    mCallback.changeFragment(FragmentGlossaireActivity.newInstance(glossaire), false);
                } else {
                    mCallback.changeFragment(FragmentGeneralErrorActivity.newInstance(getString(R.string.msg_error_glossaire)), false);
                }
            }
        });
        // The address is url_ws_appli + get_glossaire + "?" + param_version + "=" + the country's
        // web-service version, with all parts but the last read from string resources.
        getGlossaireTask.execute(getString(R.string.url_ws_appli)
                + getString(R.string.get_glossaire) + "?"
                + getString(R.string.param_version) + "=" + CountryVersion.getWsVersion(getActivity()));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getGlossaireTask != null && getGlossaireTask.getStatus() != AsyncTask.Status.FINISHED) {
            getGlossaireTask.cancel(true);
        }
        getGlossaireTask = null;
    }
}
