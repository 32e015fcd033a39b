/*
 * Lists a set of products and carries a large block of navigation state so it can hand that state
 * on when the user opens a product or goes back. newInstance serializes the product list into the
 * arguments, while the scroll, sort, filter, query and origin values go into static fields. Those
 * fields are shared by every instance, and each newInstance call overwrites them. onCreate reads
 * five profile flags from "PROFIL_PREF" and passes them, together with the list, to
 * ListProduitStoryRecycler. A tapped row opens the product sheet with all saved state. The back
 * button, only when online, returns to search, history or the sub-category product list depending
 * on hasRequesting and fromHistorique.
 */
package com.garverel.quechoisir.quelcosmetic.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garverel.quechoisir.quelcosmetic.Activity.MainActivity;
import com.garverel.quechoisir.quelcosmetic.Adapter.ListProduitStoryRecycler;
import com.garverel.quechoisir.quelcosmetic.Data.CProduit;
import com.garverel.quechoisir.quelcosmetic.R;
import com.garverel.quechoisir.quelcosmetic.Tools.ConnectivityMng;
import com.garverel.quechoisir.quelcosmetic.Tools.MinimalFileMng;
import com.garverel.quechoisir.quelcosmetic.Tools.Utilis;

import java.util.ArrayList;
import java.util.List;

public class FragmentListProduitsStoryActivity extends FragmentBase implements ListProduitStoryRecycler.ListProduitListener, View.OnClickListener{

    List<CProduit> listProduits;
    /**
     * These static values are not used for display here; they are only forwarded to the next
     * screen. Because they are not in the arguments bundle, they take their default values again
     * if the process is recreated.
     */
    static int positionViewInList;
    static int indexViewInList;
    static boolean isTrie;
    static boolean isSain;

    /**
     * Search-origin state: when hasRequesting is true, the back button rebuilds
     * FragmentSearchActivity2 from lastQuery and positionRequest. positionRequest also goes to
     * FragmentStory when fromHistorique is set.
     */
    static boolean hasRequesting;
    static int positionRequest;
    static String lastQuery="";

    /**
     * Filter flags taken from newInstance and passed as-is to the search, sheet and list screens.
     */
    static boolean lastRisk, lastNoRisk, lastBaby, lastPregnant, lastKid, lastAdult, lastAllergen, fromHistorique;

    /**
     * Starts true and keeps whatever value the latest newInstance call wrote.
     */
    static boolean fromScan = true;

    /**
     * Profile flags read in onCreate and given to the adapter; a key that is absent counts as
     * true.
     */
    boolean profilAllegen, profilBebe, profilEnceinte, profilAdo, profilAdulte;


    RecyclerView rvProduits;
    private ListProduitStoryRecycler lpRecycler;

    ImageView ivProduit;
    TextView tvNom;
    TextView tvContenance;
    TextView tvSCat;

    SharedPreferences sharedPreferences;


    public static FragmentListProduitsStoryActivity newInstance(List<CProduit> listProduit, int positionInView, int indexInView, boolean sain, boolean trie, boolean fromScan, boolean hasRequesting, int position, String lastQuery, boolean lastRisk, boolean lastNoRisk, boolean lastBaby, boolean lastPregnant, boolean lastKid, boolean lastAdult, boolean lastAllergen, boolean fromHistorique) {
        FragmentListProduitsStoryActivity fragment = new FragmentListProduitsStoryActivity();
        // kept in the arguments, so the list comes back after the process was killed
        Bundle args = new Bundle();
        // The list is copied into an ArrayList because putSerializable needs a Serializable object
        // and the List interface does not guarantee one.
        args.putSerializable("listProduits", new ArrayList<>(listProduit));
        fragment.setArguments(args);
        // The remaining values are written into static fields through the instance reference, so
        // the last call wins for every instance.
        fragment.positionViewInList = positionInView;
        fragment.indexViewInList = indexInView;
        fragment.isTrie = trie;
        fragment.isSain = sain;
        fragment.fromScan = fromScan;
        fragment.hasRequesting = hasRequesting;
        fragment.positionRequest = position;
        fragment.lastQuery = lastQuery;
        fragment.lastRisk = lastRisk;
        fragment.lastNoRisk = lastNoRisk;
        fragment.lastBaby = lastBaby;
        fragment.lastPregnant = lastPregnant;
        fragment.lastKid = lastKid;
        fragment.lastAdult = lastAdult;
        fragment.lastAllergen = lastAllergen;
        fragment.fromHistorique = fromHistorique;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the ArrayList stored by newInstance; this also runs when the fragment is
        // rebuilt from saved state.
        listProduits = (List<CProduit>) getArguments().getSerializable("listProduits");
        sharedPreferences = getActivity().getSharedPreferences("PROFIL_PREF", Context.MODE_PRIVATE);

        // A missing key gives true, so a user who never set a profile gets all five flags enabled.
        profilAllegen = sharedPreferences.getBoolean("PREF_ALLERGEN", true);
        profilBebe = sharedPreferences.getBoolean("PREF_BABY", true);
        profilEnceinte = sharedPreferences.getBoolean("PREF_PREGNANT", true);
        profilAdo = sharedPreferences.getBoolean("PREF_KIDS", true);
        profilAdulte = sharedPreferences.getBoolean("PREF_ADULT", true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_product_story, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvProduits = view.findViewById(R.id.rv_list_products);
        view.findViewById(R.id.iv_back_to_sub_categorie).setOnClickListener(this);
        TextView tvTitle = view.findViewById(R.id.tv_fiche_produit_title_sub_categorie);


        // The title comes from the first product, so the list must hold at least one item; with an
        // empty list, get(0) throws.
        String titre = listProduits.get(0).nomSousCategorie;

        tvTitle.setText(titre);

        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(getActivity().getResources().getDrawable(R.drawable.divider));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvProduits.setLayoutManager(layoutManager);
        rvProduits.addItemDecoration(divider);
        rvProduits.setItemAnimator(new DefaultItemAnimator());
        // Tells the RecyclerView that its own size does not depend on adapter contents, which lets
        // it skip re-measuring on item changes.
        rvProduits.setHasFixedSize(true);

        // The adapter and this fragment share the same listProduits instance, which is why
        // onItemClick can index it by position.
        lpRecycler = new ListProduitStoryRecycler(getActivity(), listProduits, profilAllegen, profilBebe, profilEnceinte, profilAdo, profilAdulte);
        lpRecycler.setListener(this);

        rvProduits.setAdapter(lpRecycler);

    }

    @Override
    public void onItemClick(String ean, int position, int sainBySante) {
        // The row position is used directly as an index into listProduits; the ean and sainBySante
        // arguments are not read.
        goToFicheProduit(listProduits.get(position));
    }

    private void goToFicheProduit(CProduit produit){

        if(getFragmentManager() != null){
            // With a product, the online sheet opens; otherwise the first product's EAN decides
            // between an offline sheet, if MinimalFileMng has a record for it, and the add-product
            // step.
            if(produit != null) {
                mCallback.changeFragment(FragmentFicheProduitActivity.newInstance(produit, positionViewInList, indexViewInList, isSain, isTrie, fromScan, hasRequesting, positionRequest,lastQuery, lastRisk, lastNoRisk, lastBaby, lastPregnant, lastKid, lastAdult, lastAllergen, fromHistorique), false);
            }
            else{
                if(MinimalFileMng.getProduct(getActivity(), listProduits.get(0).ean) != null){
                    // Fields 2 and 3 are joined as one string, field 0 is passed as-is, and field
                    // 1 becomes a boolean only when it equals "1"; for example, {"x","1","A","B"}
                    // gives "A - B", "x" and true.
                    String[] scanned = MinimalFileMng.getProduct(getActivity(), listProduits.get(0).ean);

                    mCallback.changeFragment(FragmentFicheProduitOfflineActivity.newInstance(listProduits.get(0).ean, scanned[2] + " - " + scanned[3], scanned[0], scanned[1].equals("1"), positionViewInList, indexViewInList, isSain, isTrie, hasRequesting, positionRequest,lastQuery, lastRisk, lastNoRisk, lastBaby, lastPregnant, lastKid, lastAdult, lastAllergen), false);
                }
                else {
                    // The empty strings fill the login and password slots that
                    // FragmentLoginFabricants fills after a successful login.
                    mCallback.changeFragment(FragmentAddProductStep1.newInstance("", "", listProduits.get(0).ean), false);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.iv_back_to_sub_categorie:

                // Without a network, none of the back targets is opened and the offline message
                // shows for 2000 ms instead.
                if(ConnectivityMng.isNetworkAvailable(getActivity())) {
                    // Order matters: a pending search wins over the history origin, and the
                    // sub-category list is the fallback.
                    if (hasRequesting)
                        mCallback.changeFragment(FragmentSearchActivity2.newInstance(lastQuery, hasRequesting, positionRequest, lastRisk, lastNoRisk, lastBaby, lastPregnant, lastKid, lastAdult, lastAllergen), false);
                    else if(fromHistorique)
                        mCallback.changeFragment(FragmentStory.newInstance(positionRequest));
                    else{
                        // Reopens the sub-category of the first product with its scroll and sort
                        // state, but with the query-related arguments reset to false, 0 and null.
                        mCallback.changeFragment(FragmentListProduitsActivity2.newInstance(listProduits.get(0).sousCategorieID, isSain, positionViewInList, indexViewInList, isTrie, false, 0, null, lastRisk, lastNoRisk, lastBaby, lastPregnant, lastKid, lastAdult, lastAllergen,0), false);
                        // The review prompt check runs only on this path back to the product list.
                        Utilis.showReviewIfNeeded(MainActivity.Companion.getAppActivity());
                    }

                }
                else{
                    mCallback.setBandeau(getString(R.string.msg_error_offline), 2000, true);
                }

            default: break;
        }
    }





}
