/*
 * Shows the locally stored scan history in a RecyclerView, split by whether each product has a
 * brand. setProducts reads the stored barcodes from the fragment's own Room instance and hands
 * them to TGetHistorique. In the callback it merges the fetched products onto the stored rows,
 * filters them by the checked radio button and installs a fresh adapter. Item clicks open the
 * product screen through mCallback. Menu clicks delete a row through MainActivity's database and
 * offer an undo banner, and each delete or undo ends with another setProducts call.
 */
package com.garverel.quechoisir.quelcosmetic.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import com.garverel.quechoisir.quelcosmetic.Activity.MainActivity;
import com.garverel.quechoisir.quelcosmetic.Adapter.RecyclerViewStoryAdapter;
import com.garverel.quechoisir.quelcosmetic.Data.CProduit;
import com.garverel.quechoisir.quelcosmetic.Database.DProduct;
import com.garverel.quechoisir.quelcosmetic.Database.MyDatabase;
import com.garverel.quechoisir.quelcosmetic.R;
import com.garverel.quechoisir.quelcosmetic.Tasks.TGetHistorique;
import com.garverel.quechoisir.quelcosmetic.Tasks.TGetProduit;
import com.garverel.quechoisir.quelcosmetic.Tools.CountryVersion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows the scan history stored in the local Room table. The radio buttons split it into products
 * with a brand (rbKnowed) and without one (rbUnknowed). Also handles opening a product and
 * deleting one with undo.
 */
public class FragmentStory extends FragmentBase implements RecyclerViewStoryAdapter.ListProduitListener
        , View.OnClickListener {

    /**
     * Callback pour les processus asynchrones
     */
    public interface FragmentCallback {
        /**
         * setProducts passes an instance of this to TGetHistorique and builds the list inside its
         * onTaskDone; the argument may be null, which convertProductType handles.
         */
        void onTaskDone(List<CProduit> mListProduits);
    }


    /**
     * Built in onCreate and closed in onDestroy, so setProducts and the conversion helpers must
     * run between the two; its queries run on the main thread because the builder allows it.
     */
    MyDatabase database ;
    private RecyclerViewStoryAdapter rvStoryAdapter;
    private RecyclerView rvlist;
    TGetProduit getProduitTask ;
    /**
     * Kept in step with deletions and undos in onMenuItemClick, while the displayed list is
     * rebuilt from the database by setProducts instead.
     */
    private List<DProduct> listProduits ;
    SharedPreferences sharedPreferences;

    private RadioGroup radioGroup ;
    RadioButton rbKnowed , rbUnknowed ;
    /**
     * Static, so it is shared by every instance: newInstance(position) sets it before the fragment
     * exists, and the first list load that sees a value above 0 scrolls there and resets it to 0.
     */
    private static int positionInListView;
    /**
     * Holds the row removed by onMenuItemClick so the undo listener can reinsert it later.
     */
    DProduct dProduct ;

    /**
     * Read from PROFIL_PREF in onCreate with true as the default for every key, then handed
     * unchanged to each adapter built in setProducts.
     */
    boolean profilAllergen;
    boolean profilBebe;
    boolean profilEnceinte ;
    boolean profilAdo ;
    boolean profilAdulte ;
    // Named Constructor
    public static FragmentStory newInstance() {
        return new FragmentStory();
    }
    public static FragmentStory newInstance(int position) {
        positionInListView = position;
        return new FragmentStory();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // allowMainThreadQueries lets the synchronous getAll calls below run on the UI thread, and
        // fallbackToDestructiveMigration drops the stored history instead of failing when the
        // schema version changes without a migration.
        database = Room.databaseBuilder(getActivity(), MyDatabase.class, "FAV_PRODUCT")
                .allowMainThreadQueries().fallbackToDestructiveMigration().build();

        listProduits = database.productDao().getAll() ;

        sharedPreferences = getActivity().getSharedPreferences("PROFIL_PREF", Context.MODE_PRIVATE);
        profilAllergen = sharedPreferences.getBoolean("PREF_ALLERGEN", true);
        profilBebe = sharedPreferences.getBoolean("PREF_BABY", true);
        profilEnceinte = sharedPreferences.getBoolean("PREF_PREGNANT", true);
        profilAdo = sharedPreferences.getBoolean("PREF_KIDS", true);
        profilAdulte = sharedPreferences.getBoolean("PREF_ADULT", true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        database.close();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_historique, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        radioGroup = view.findViewById(R.id.rg_select_knowed);
        rbKnowed = view.findViewById(R.id.rb_knowed);
        rbUnknowed = view.findViewById(R.id.rb_unknowed);
        rbKnowed.setOnClickListener(this);
        rbUnknowed.setOnClickListener(this);
        // The known tab is forced on every new view, so the first load asks for branded products.
        setRadioGroup(true);
        setProducts(rbKnowed.isChecked());
    }



    /**
     * Checks the requested button, unchecks the other and swaps their text colours so the selected
     * one gets colorWhiteUFC and the other colorPrimaryGeneral.
     */
    public void setRadioGroup(boolean rbStateKnowned){

        if (rbStateKnowned){
            rbUnknowed.setChecked(false);
            rbKnowed.setChecked(true);
            rbUnknowed.setTextColor(getResources().getColor(R.color.colorPrimaryGeneral));
            rbKnowed.setTextColor(getResources().getColor(R.color.colorWhiteUFC));
        }else {
            rbKnowed.setChecked(false);
            rbUnknowed.setChecked(true);
            rbKnowed.setTextColor(getResources().getColor(R.color.colorPrimaryGeneral));
            rbUnknowed.setTextColor(getResources().getColor(R.color.colorWhiteUFC));
        }
    }

    // *****************************************************************************************
    // **** Liste
    // *****************************************************************************************

    /**
     * Chargement et affichage de l'historique des produits
     */
    public void setProducts(boolean _analyzed) {
        //On récupère les codes-barres des produits enregistrés
        List<String> listCodeBarre = new ArrayList<>();
        // Barcodes are collected in the order getAll returns them; an empty table still starts the
        // task, with an empty list.
        List<DProduct> dbProducts = database.productDao().getAll() ;
        for (DProduct p : dbProducts ) {
            listCodeBarre.add(p.getEan());
        }

        TGetHistorique tGetHistorique = new TGetHistorique(listCodeBarre , new FragmentCallback() {
            @Override
            public void onTaskDone(List<CProduit> mListProduits) {
                //On s'assure que la vue ait été créée
                if(getView() != null) {
                    // The RecyclerView is looked up and given a new layout manager on every
                    // answer, because setProducts runs again after each tab switch, deletion and
                    // undo.
                    rvlist = getView().findViewById(R.id.lv_historic_list);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                    rvlist.setLayoutManager(layoutManager);
                    rvlist.setItemAnimator(new DefaultItemAnimator());
                    rvlist.setHasFixedSize(true);

                    // Both steps reverse their output, so the two reversals cancel: stored rows A,
                    // B, C become C, B, A; a filter keeping C and A gives C, A; the second
                    // reversal returns A, C, the getAll order.
                    List<DProduct> listConverted = convertProductType(mListProduits);
                    List<DProduct> listOK = getTrieProduit(listConverted, _analyzed);

                    if(listOK != null && listOK.size() > 0) {
                            //On clean et on prépare les données
                            rvStoryAdapter = new RecyclerViewStoryAdapter(getActivity(),
                                    listOK , profilBebe , profilEnceinte , profilAdo , profilAdulte , profilAllergen);
                            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                                    getActivity(), DividerItemDecoration.VERTICAL);
                            dividerItemDecoration.setDrawable(getActivity().getResources()
                                    .getDrawable(R.drawable.divider));

                            // The same RecyclerView is reloaded: its one divider is kept.
                            if (rvlist.getItemDecorationCount() == 0)
                                rvlist.addItemDecoration(dividerItemDecoration);
                    } else {
                        // With nothing to show, the adapter gets a one-element list holding null
                        // rather than an empty list, and no divider is added.
                        List<DProduct> vide = new ArrayList<>();
                        vide.add(null);
                        rvStoryAdapter = new RecyclerViewStoryAdapter(getActivity(),
                                vide , profilBebe , profilEnceinte , profilAdo , profilAdulte , profilAllergen);
                    }
                    rvStoryAdapter.setListener(FragmentStory.this);
                    rvlist.setAdapter(rvStoryAdapter);

                    // This second layout manager replaces the one set above and scrolls to the
                    // stored position; resetting it to 0 keeps later reloads from jumping back
                    // there.
                    if (positionInListView > 0) {
                        LinearLayoutManager mLayoutManager =
                                new LinearLayoutManager(getActivity());
                        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        rvlist.setLayoutManager(mLayoutManager);
                        mLayoutManager.scrollToPositionWithOffset(positionInListView, 0);
                        positionInListView = 0;
                    }
                }
            }
        }
                );
        //On lance la récupération des données et l'affichage de la liste
        tGetHistorique.execute(getString(R.string.url_ws_appli)
                +  getString(R.string.get_product_by_ean) + "?"
                + getString(R.string.param_version) + "=" + CountryVersion.getWsVersion(getActivity()) + "&"
                + getString(R.string.param_ean) + "=");
    }

   /**
    * Keeps products with a non-empty marque when _analyzed is true and those with a null or empty
    * marque otherwise, so each product falls in exactly one of the two tabs, then reverses the
    * kept list.
    */
   public List<DProduct> getTrieProduit(List<DProduct> listProduct, boolean _analyzed){

        List<DProduct> newList = new ArrayList<>();
        for ( DProduct dProduct : listProduct) {
            if(_analyzed && dProduct.marque != null && !dProduct.marque.isEmpty()){
                newList.add(dProduct);
            } else if(!_analyzed && (dProduct.marque == null || dProduct.marque.isEmpty() )){
                newList.add(dProduct);
            }
        }
       Collections.reverse(newList);
       return newList ;
    }

    /**
     * Calls getAll again rather than reusing setProducts' list and, for each stored row, looks up
     * the fetched product with the same barcode. A match is copied onto the loaded row with
     * setFromCProduit; no match, or a null fetched list, gives a new DProduct built from the
     * barcode and stored creation date. The result comes out in reverse getAll order.
     */
    public  List<DProduct> convertProductType(List<CProduit> mListProduits){
        List<DProduct> listConverted = new ArrayList<>() ;
        List<DProduct> dbProducts = database.productDao().getAll() ;
        for ( DProduct dbProduit : dbProducts) {
            CProduit productExist = null ;
            if (mListProduits != null){
                productExist = getProductFromEan(mListProduits , dbProduit.getEan());
            }
            if (productExist != null ){
                dbProduit.setFromCProduit(productExist);
                listConverted.add(dbProduit);
            } else {
                DProduct newProduit = new DProduct();
                newProduit.setFromEan(dbProduit.getEan() , dbProduit.getDateCreaDb());
                listConverted.add(newProduit) ;
            }
        }
        Collections.reverse(listConverted);
        return listConverted;
    }

    /**
     * Returns the first non-null entry whose ean matches ignoring case, or null when none does; a
     * null _ean never matches because equalsIgnoreCase(null) is false.
     */
    public CProduit getProductFromEan(List<CProduit> listProduit, String _ean){
        CProduit produit = null ;

        for ( CProduit p : listProduit) {
            if (p != null && p.ean.equalsIgnoreCase(_ean)){
                produit = p ;
                break;
            }
        }
        return produit ;
    }

    // *****************************************************************************************
    // **** Callbacks
    // *****************************************************************************************

    /**
     * Clic simple sur un produit dans la liste
     */
    @Override
    public void onItemClick(String ean , int positionInAdapter, int positionInList) {
        //On affiche le détail du produit dans un nouveau fragment
        mCallback.changeFragment(FragmentChargeProduitActivity.newInstance(false, ean , positionInAdapter , positionInList ,
                false , false , false  , false , positionInAdapter , "",  true, true
                , false , false , false , false , false , true), true);
    }

    /**
     * Clic sur le menu d'un produit : suppression avec possibilité d'annuler
     */
    @Override
    public void onMenuItemClick(String ean, final int position){

        // Scans every row of MainActivity's database, not the fragment's own instance, with no
        // break, so when several rows share the barcode ignoring case the last one is chosen.
        for (DProduct prod : MainActivity.Companion.getDatabase().productDao().getAll()) {
            if (prod.getEan().equalsIgnoreCase(ean)) {
                dProduct = prod ;
            }
        }
        if (dProduct != null) {

            // The row is deleted first and setProducts then rebuilds the list from the database,
            // so the removed product disappears from the current tab.
            MainActivity.Companion.getDatabase().productDao().delete(dProduct);
            listProduits.remove(dProduct);
            setProducts(rbKnowed.isChecked());

        }
        // The Cancel action reinserts the saved row, puts it back at the given position in
        // listProduits and reloads the list, after showing an erase_cancel banner with 2000 as its
        // second argument.
        mCallback.setBandeauWithAction(getResources().getString(R.string.erase_product)
                , getResources().getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCallback.setBandeau(getResources().getString(R.string.erase_cancel), 2000 ,false);
                        if (dProduct != null) {
                            MainActivity.Companion.getDatabase().productDao().insertOne(dProduct);
                            listProduits.add(position, dProduct) ;
                            setProducts(rbKnowed.isChecked());
                        }
                    }
                }
        );



    }

    @Override
    public void onClick(View v) {
        // By the time onClick runs, the RadioButton has already changed its checked state. So
        // rbKnowed.isChecked() reflects the tab just tapped.
        switch (v.getId()){
            // Each case recolours the two buttons the same way setRadioGroup does, without calling
            // setChecked, then reloads with the new checked state.
            case R.id.rb_knowed:
                rbUnknowed.setTextColor(getResources().getColor(R.color.colorPrimaryGeneral));
                rbKnowed.setTextColor(getResources().getColor(R.color.colorWhiteUFC));

                setProducts(rbKnowed.isChecked());
                break;

            case R.id.rb_unknowed:
                rbKnowed.setTextColor(getResources().getColor(R.color.colorPrimaryGeneral));
                rbUnknowed.setTextColor(getResources().getColor(R.color.colorWhiteUFC));

                setProducts(rbKnowed.isChecked());
                break ;
        }
    }
}
