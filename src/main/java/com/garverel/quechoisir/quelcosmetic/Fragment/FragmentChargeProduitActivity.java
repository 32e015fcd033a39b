/*
 * Chooses the product screen for one EAN. newInstance stores the EAN and the caller's list and
 * filter context in static fields. onResume queries the web service through TGetProduit, or goes
 * straight to the offline branch when there is no network. afficheProduits routes on the result
 * and passes the same context on to the next screen. As in the glossary loader, onPause cancels
 * the request and onResume restarts it until isDone is set.
 */
package com.garverel.quechoisir.quelcosmetic.Fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garverel.quechoisir.quelcosmetic.Data.CProduit;
import com.garverel.quechoisir.quelcosmetic.R;
import com.garverel.quechoisir.quelcosmetic.Tasks.TGetProduit;
import com.garverel.quechoisir.quelcosmetic.Tools.ConnectivityMng;
import com.garverel.quechoisir.quelcosmetic.Tools.CountryVersion;
import com.garverel.quechoisir.quelcosmetic.Tools.MinimalFileMng;

import java.util.List;

/**
 * Ecran de chargement entre un scan, un lien, une notification ou une liste et le produit :
 * recupere le(s) produit(s) de l'EAN puis ouvre la fiche, la liste des compositions, la fiche hors
 * connexion ou l'ajout de produit. Il se remplace lui-meme, il n'entre donc jamais dans la liste
 * de retour.
 */
public class FragmentChargeProduitActivity extends FragmentBase {

    public interface FragmentCallback {
        void onTaskDone(List<CProduit> produits);
    }

    /**
     * These fields are static, so they belong to the class rather than to an instance. Each
     * newInstance call overwrites them for every instance, and the fragment reads whatever the
     * latest call stored.
     */
    static boolean fromScanner;
    static String codeEAN;
    static int positionViewInList;
    static int indexViewInList;
    static boolean isSain;
    static boolean isTrie;
    static boolean fromScan;
    static boolean hasRequesting;
    static int positionRequest;
    static String lastQuery = "";
    static boolean lastRisk, lastNoRisk, lastBaby, lastPregnant, lastKid, lastAdult, lastAllergen, fromHistorique;

    TGetProduit getProduitTask;
    boolean isDone = false;

    public FragmentChargeProduitActivity() {
    }

    public static FragmentChargeProduitActivity newInstance(boolean fromScannerParam, String ean, int positionViewInListParam,
            int indexViewInListParam, boolean isSainParam, boolean isTrieParam, boolean fromScanParam, boolean hasRequestingParam,
            int positionRequestParam, String lastQueryParam, boolean lastRiskParam, boolean lastNoRiskParam, boolean lastBabyParam,
            boolean lastPregnantParam, boolean lastKidParam, boolean lastAdultParam, boolean lastAllergenParam,
            boolean fromHistoriqueParam) {
        // The fragment itself gets no arguments here; FragmentBase.onAttach gives it an empty
        // Bundle.
        FragmentChargeProduitActivity fragment = new FragmentChargeProduitActivity();
        fromScanner = fromScannerParam;
        codeEAN = ean;
        positionViewInList = positionViewInListParam;
        indexViewInList = indexViewInListParam;
        isSain = isSainParam;
        isTrie = isTrieParam;
        fromScan = fromScanParam;
        hasRequesting = hasRequestingParam;
        positionRequest = positionRequestParam;
        lastQuery = lastQueryParam;
        lastRisk = lastRiskParam;
        lastNoRisk = lastNoRiskParam;
        lastBaby = lastBabyParam;
        lastPregnant = lastPregnantParam;
        lastKid = lastKidParam;
        lastAdult = lastAdultParam;
        lastAllergen = lastAllergenParam;
        fromHistorique = fromHistoriqueParam;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_charge_produit, container, false);
    }

    /**
     * Le chargement part (ou repart, s'il a ete annule par onPause) a chaque reprise de l'ecran.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Nothing is done if the next screen is already chosen or a request is running.
        if (isDone || getProduitTask != null) {
            return;
        }
        if (ConnectivityMng.isNetworkAvailable(getActivity())) {
            getProduitTask = new TGetProduit(new FragmentCallback() {
                @Override
                public void onTaskDone(List<CProduit> produits) {
                    // Cleared before routing. When the fragment is no longer added, the result is
                    // dropped and isDone stays false, so a later onResume asks again.
                    getProduitTask = null;
                    if (isAdded()) {
                        afficheProduits(produits);
                    }
                }
            });
            // The query is url_ws_appli + get_product_by_ean + "?" + param_ean + "=" + codeEAN +
            // "&" + param_version + "=" + the country's web-service version.
            getProduitTask.execute(getString(R.string.url_ws_appli)
                    + getString(R.string.get_product_by_ean) + "?"
                    + getString(R.string.param_ean) + "=" + codeEAN
                    + "&"
                    + getString(R.string.param_version) + "=" + CountryVersion.getWsVersion(getActivity()));
        } else {
            // Offline takes the same path as an empty result: the local file first, then the
            // add-product screen.
            afficheProduits(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getProduitTask != null && getProduitTask.getStatus() != AsyncTask.Status.FINISHED) {
            getProduitTask.cancel(true);
        }
        getProduitTask = null;
    }

    /**
     * Un produit : sa fiche ; plusieurs : la liste des compositions ; aucun (inconnu, erreur ou hors
     * connexion) : la fiche du fichier local, sinon l'ajout du produit.
     */
    private void afficheProduits(List<CProduit> produits) {
        // Marks the routing as done so that onResume never queries again, whichever branch
        // follows.
        isDone = true;
        // For example, a list of one product opens its sheet, a list of three opens the
        // compositions list, and a null or empty list falls through to the local lookup.
        if (produits != null && produits.size() == 1) {
            mCallback.changeFragment(FragmentFicheProduitActivity.newInstance(produits.get(0), positionViewInList, indexViewInList, isSain, isTrie, fromScan, hasRequesting, positionRequest, lastQuery, lastRisk, lastNoRisk, lastBaby, lastPregnant, lastKid, lastAdult, lastAllergen, fromHistorique), false);
        } else if (produits != null && produits.size() > 1) {
            mCallback.changeFragment(FragmentListProduitsStoryActivity.newInstance(produits, positionViewInList, indexViewInList, isSain, isTrie, fromScan, hasRequesting, positionRequest, lastQuery, lastRisk, lastNoRisk, lastBaby, lastPregnant, lastKid, lastAdult, lastAllergen, fromHistorique), false);
        } else {
            // Reads the locally saved entry for this EAN. As used below, elements 2 and 3 are
            // joined with " - " into one string, element 0 is passed on as is, and element 1
            // becomes true only when it equals "1".
            String[] scanned = MinimalFileMng.getProduct(getActivity(), codeEAN);
            if (scanned != null) {
                mCallback.changeFragment(FragmentFicheProduitOfflineActivity.newInstance(codeEAN, scanned[2] + " - " + scanned[3], scanned[0], scanned[1].equals("1"), positionViewInList, indexViewInList, isSain, isTrie, hasRequesting, positionRequest, lastQuery, lastRisk, lastNoRisk, lastBaby, lastPregnant, lastKid, lastAdult, lastAllergen), false);
            } else {
                // Nothing is known about this EAN, so the add-product flow starts with two empty
                // strings and the code.
                mCallback.changeFragment(FragmentAddProductStep1.newInstance("", "", codeEAN), false);
            }
        }
    }
}
