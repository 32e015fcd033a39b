/*
 * Shows a paged product list for one sub-category or for a search, filtered by population profiles
 * read from shared preferences and split into a risky and a non-risky view. newInstance fills the
 * shared static state. onViewCreated builds the filter panel and the recycler, then afficheProduit
 * resets the list. downloadProduct builds the query and runs a TGetListProduits task, and its
 * callback appends one page. While more pages may follow, the list ends with a null placeholder:
 * each callback removes the last entry before appending and adds a null back after a non-empty
 * page. onLoadMore posts the next download through the handler.
 */
package com.garverel.quechoisir.quelcosmetic.Fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garverel.quechoisir.quelcosmetic.Adapter.ListProduitsRecycler2;
import com.garverel.quechoisir.quelcosmetic.Adapter.OnLoadMoreListener;
import com.garverel.quechoisir.quelcosmetic.Data.CCategorie;
import com.garverel.quechoisir.quelcosmetic.Data.CListProduct;
import com.garverel.quechoisir.quelcosmetic.Data.CProduit;
import com.garverel.quechoisir.quelcosmetic.GA.AnalyticsApplication;
import com.garverel.quechoisir.quelcosmetic.Parser.SousCategoriesParser;
import com.garverel.quechoisir.quelcosmetic.R;
import com.garverel.quechoisir.quelcosmetic.Tasks.TGetListProduits;
import com.garverel.quechoisir.quelcosmetic.Tools.ConnectivityMng;
import com.garverel.quechoisir.quelcosmetic.Tools.CountryVersion;
import com.garverel.quechoisir.quelcosmetic.Tools.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * All list state but the list itself is held in static fields rather than fragment arguments. It is
 * shared by every instance and outlives the view while the process lives, so newInstance,
 * onItemClick and the load callback all write to the same values. The list is the instance's own,
 * so a screen the system restores after the process was killed has one.
 */
public class FragmentListProduitsActivity2 extends FragmentBase implements View.OnClickListener, ListProduitsRecycler2.ListProduitListener {

    /**
     * Together with positionRequest, these search values are handed back to
     * FragmentSearchActivity2.newInstance when leaving. lastQuery also becomes the header title
     * when hasRequesting is set.
     */
    static String lastQuery = "";
    static boolean lastRisk;
    static boolean lastNoRisk;
    static boolean lastBaby;
    static boolean lastPregnant;
    static boolean lastKid;
    static boolean lastAdult;
    static boolean lastAllergen;
    /**
     * True when the list comes from a search. It switches the header texts and the screen that the
     * back actions open.
     */
    static boolean hasRequesting = false;
    /**
     * Set once a reply brings no products. onLoadMore then stops posting downloads until
     * afficheProduit or newInstance clears it.
     */
    private static boolean lastLoad = true;
    /**
     * True while the first page for the current filters is awaited. The radio group listener
     * ignores check changes while it is set, so the setChecked calls in afficheProduit do not
     * start a second reload.
     */
    private static boolean firstLoad = false;
    static int positionRequest = 0;
    /**
     * Zero-based page index sent as the page parameter. It is reset to 0 for every new filter set
     * and raised after each reply.
     */
    private static int nextPage;
    /**
     * When non-zero, it is appended to the query under the param_id2 name.
     */
    static int fromProductId;
    /**
     * Numeric string: the whole value is the sub-category id, and the value without its last two
     * digits is the parent category id.
     */
    private static String sousCategorieID;
    private static boolean isCategorieSain;
    private static boolean isTrie = false;
    /**
     * Scroll target and item index recorded by onItemClick. The first non-empty reply scrolls to
     * the position and sets both back to zero.
     */
    private static int positionInListView;
    private static int indexViewInList;
    /**
     * The list handed to the adapter. Each change made here is followed by a notify call on
     * lpRecycler.
     */
    private List<CProduit> listProduits = new ArrayList<>();
    private final static int NB_ITEM_PER_PAGE_DEFAULT = 20;
    /**
     * Page size sent to the server. It is temporarily a multiple of 20 for the first request after
     * returning to a saved position, and the first non-empty reply sets it back to 20.
     */
    private static int NB_ITEMS_PER_PAGE = NB_ITEM_PER_PAGE_DEFAULT;
    ImageView ibFiltre;
    TextView tvFiltre;
    String nomCategorie;
    String nomSousCategorie;
    protected Handler handler;
    /**
     * The last load-more runnable posted. downloadProduct removes it so that a still-pending post
     * cannot start a duplicate request.
     */
    Runnable taskRunning = null;
    /**
     * The current population and allergen filters. They start from shared preferences and are
     * toggled by the filter panel.
     */
    boolean profilAllegen;
    boolean profilBebe;
    boolean profilEnceinte;
    boolean profilAdo;
    boolean profilAdulte;
    SharedPreferences sharedPreferences;
    RadioGroup rgChoixListe;
    RadioButton rbRisque;
    RadioButton rbSansRisque;
    /**
     * The request in flight. null means none, which onResume treats as a reason to fetch again.
     */
    TGetListProduits getListProduitsTask = null;
    TextView tvFiltreBaby;
    AppCompatCheckBox swFiltreBaby;
    TextView tvFiltrePregnant;
    AppCompatCheckBox swFiltrePregnant;
    TextView tvFiltreKid;
    AppCompatCheckBox swFiltreKid;
    TextView tvFiltreAdult;
    AppCompatCheckBox swFiltreAdult;
    TextView tvFiltreAllergen;
    AppCompatCheckBox swFiltreAllergen;
    TextView tvTrieAlpha;
    AppCompatCheckBox swTrieAlpha;
    AnalyticsApplication application;
    private LinearLayoutManager linearLayoutManager;
    private ListProduitsRecycler2 lpRecycler;
    private RecyclerView rvlist;

    /**
     * Saved position and index arguments are only taken when the static value is zero, meaning a
     * previous scroll restore cleared it or none was recorded. Otherwise the values onItemClick
     * stored stay in place. The method also resets paging, so the first download starts at page 0.
     */
    public static FragmentListProduitsActivity2 newInstance(String sousCategorieID, boolean isCategorieSain
            , int positionInListView, int indexViewInList, boolean isTrie, boolean hasRequesting, int positionRequest
            , String lastQuery, boolean lastRisk, boolean lastNoRisk, boolean lastBaby, boolean lastPregnant
            , boolean lastKid, boolean lastAdult, boolean lastAllergen, int fromProductID) {
        FragmentListProduitsActivity2 fragmentListProduitsActivity = new FragmentListProduitsActivity2();
        FragmentListProduitsActivity2.sousCategorieID = sousCategorieID;
        // A non-zero value left by onItemClick wins over the argument.
        if (FragmentListProduitsActivity2.positionInListView == 0)
            FragmentListProduitsActivity2.positionInListView = positionInListView;
        if (FragmentListProduitsActivity2.indexViewInList == 0)
            FragmentListProduitsActivity2.indexViewInList = indexViewInList;
        // nb_page is the smallest page count that holds the row at the saved index. For example,
        // index 45 or 40 (the 41st row) with 20 per page gives 3 pages, so 60 items are fetched at once. The
        // multiplication uses the current static value, not the default.
        int nb_page = 1;
        while (FragmentListProduitsActivity2.indexViewInList >= (NB_ITEMS_PER_PAGE * nb_page)) {
            nb_page++;
        }
        NB_ITEMS_PER_PAGE = NB_ITEMS_PER_PAGE * nb_page;
        FragmentListProduitsActivity2.isCategorieSain = isCategorieSain;
        FragmentListProduitsActivity2.isTrie = isTrie;
        FragmentListProduitsActivity2.lastRisk = lastRisk;
        FragmentListProduitsActivity2.lastNoRisk = lastNoRisk;
        FragmentListProduitsActivity2.lastBaby = lastBaby;
        FragmentListProduitsActivity2.lastPregnant = lastPregnant;
        FragmentListProduitsActivity2.lastKid = lastKid;
        FragmentListProduitsActivity2.lastAdult = lastAdult;
        FragmentListProduitsActivity2.lastAllergen = lastAllergen;
        // The first callback removes the last entry before appending, so the list needs this
        // placeholder in it.
        fragmentListProduitsActivity.listProduits.add(null);
        firstLoad = true;
        lastLoad = false;
        nextPage = 0;
        FragmentListProduitsActivity2.hasRequesting = hasRequesting;
        FragmentListProduitsActivity2.positionRequest = positionRequest;
        FragmentListProduitsActivity2.lastQuery = lastQuery;
        FragmentListProduitsActivity2.fromProductId = fromProductID;
        return fragmentListProduitsActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the thread running onCreate. onLoadMore posts its runnables here, and
        // downloadProduct removes them from here.
        this.handler = new Handler();
        if (getActivity() != null && getActivity().getApplication() != null) {
            application = (AnalyticsApplication) getActivity().getApplication();
        }

        //Récupération du profil en session
        sharedPreferences = getActivity().getSharedPreferences("PROFIL_PREF", 0);
        profilAllegen = sharedPreferences.getBoolean("PREF_ALLERGEN", true);
        profilBebe = sharedPreferences.getBoolean("PREF_BABY", true);
        profilEnceinte = sharedPreferences.getBoolean("PREF_PREGNANT", true);
        profilAdo = sharedPreferences.getBoolean("PREF_KIDS", true);
        profilAdulte = sharedPreferences.getBoolean("PREF_ADULT", true);
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        // The statics are copied into the bundle, so a process restart can bring the scroll target
        // back through onViewCreated.
        super.onSaveInstanceState(state);
        state.putInt("index", indexViewInList);
        state.putInt("position", positionInListView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_produits, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After a process restart the statics are back at zero, so the bundle values are used and
        // the page size is recomputed from the default. For example, index 25 with 20 per page
        // passes 25 >= 20 but not 25 >= 40, so 40 items are asked for at once.
        if ((indexViewInList == 0 || positionInListView == 0) && savedInstanceState != null) {
            indexViewInList = savedInstanceState.getInt("index");
            positionInListView = savedInstanceState.getInt("position");
            NB_ITEMS_PER_PAGE = NB_ITEM_PER_PAGE_DEFAULT;
            int nb_page = 1;
            while (indexViewInList >= (NB_ITEMS_PER_PAGE * nb_page)) {
                nb_page++;
            }
            NB_ITEMS_PER_PAGE = NB_ITEMS_PER_PAGE * nb_page;
        }

        //Intialisation des filtres
        ibFiltre = view.findViewById(R.id.bt_filter);
        tvFiltre = view.findViewById(R.id.tv_filter);

        tvFiltreBaby = view.findViewById(R.id.tv_pop_baby);
        swFiltreBaby = view.findViewById(R.id.cb_pop_baby);
        tvFiltrePregnant = view.findViewById(R.id.tv_pop_pregnant);
        swFiltrePregnant = view.findViewById(R.id.cb_pop_pregnant);
        tvFiltreKid = view.findViewById(R.id.tv_pop_kids);
        swFiltreKid = view.findViewById(R.id.cb_pop_kids);
        tvFiltreAdult = view.findViewById(R.id.tv_pop_adult);
        swFiltreAdult = view.findViewById(R.id.cb_pop_adult);
        tvFiltreAllergen = view.findViewById(R.id.tv_pop_allergen);
        swFiltreAllergen = view.findViewById(R.id.cb_pop_allergen);
        tvTrieAlpha = view.findViewById(R.id.tv_trie_alpha);
        swTrieAlpha = view.findViewById(R.id.sw_trie_alpha);

        view.findViewById(R.id.rl_filter).setOnClickListener(this);
        view.findViewById(R.id.bt_filter_ok).setOnClickListener(this);
        tvFiltreBaby.setOnClickListener(this);
        swFiltreBaby.setOnClickListener(this);
        tvFiltrePregnant.setOnClickListener(this);
        swFiltrePregnant.setOnClickListener(this);
        tvFiltreKid.setOnClickListener(this);
        swFiltreKid.setOnClickListener(this);
        tvFiltreAdult.setOnClickListener(this);
        swFiltreAdult.setOnClickListener(this);
        tvFiltreAllergen.setOnClickListener(this);
        swFiltreAllergen.setOnClickListener(this);
        swTrieAlpha.setOnClickListener(this);
        tvTrieAlpha.setOnClickListener(this);

        // The checkboxes mirror the profile flags; the sort switch mirrors the static isTrie.
        setFiltreChecked(profilBebe, swFiltreBaby, tvFiltreBaby);
        setFiltreChecked(profilEnceinte, swFiltrePregnant, tvFiltrePregnant);
        setFiltreChecked(profilAdo, swFiltreKid, tvFiltreKid);
        setFiltreChecked(profilAdulte, swFiltreAdult, tvFiltreAdult);
        setFiltreChecked(profilAllegen, swFiltreAllergen, tvFiltreAllergen);
        setFiltreChecked(isTrie, swTrieAlpha, tvTrieAlpha);

        // Recuperation des categories actuelles
        List<CCategorie> listCategories = SousCategoriesParser.getCategories(getActivity().getApplicationContext(), false);
        if (listCategories == null || listCategories.isEmpty()) {
            listCategories = SousCategoriesParser.getCategories(getActivity().getApplicationContext(), true);
        }

        // recuperation des categories mère et fille correspondant à l'id
        if (sousCategorieID != null) {
            // For example, sousCategorieID "1203" gives parent id 12 and sub-category id 1203.
            // When several categories match, the last one sets the names; when none does, both
            // names stay null.
            for (CCategorie cCategorie : listCategories) {
                // L'ID de la catégorie mère correspond à sousCategorieID privé de ses deux derniers chiffres
                int idCategorie = Integer.parseInt(sousCategorieID.substring(0, sousCategorieID.length() - 2));
                int idSousCategorie = Integer.parseInt(sousCategorieID);
                if (sousCategorieID.length() > 2 && idCategorie == cCategorie.id && cCategorie.nom != null) {
                    if (cCategorie.getSousCategorieByID(idSousCategorie).nom != null) {
                        nomCategorie = cCategorie.nom;
                        nomSousCategorie = cCategorie.getSousCategorieByID(idSousCategorie).nom;
                    }
                }
            }
        }
        rvlist = view.findViewById(R.id.lv_list_produits_list);

        DividerItemDecoration itemDecorator = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(getActivity().getResources().getDrawable(R.drawable.divider));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvlist.setLayoutManager(layoutManager);
        rvlist.addItemDecoration(itemDecorator);
        rvlist.setItemAnimator(new DefaultItemAnimator());
        // Rows are added and removed through notify calls on lpRecycler rather than by changing
        // the RecyclerView's own size.
        rvlist.setHasFixedSize(true);
        lpRecycler = new ListProduitsRecycler2(getActivity(), listProduits, profilAllegen, profilBebe, profilEnceinte, profilAdo, profilAdulte);
        lpRecycler.setListener(this);
        rvlist.setAdapter(lpRecycler);

        // The download runs from a posted runnable kept in taskRunning, so a reload that starts
        // before it runs can remove it.
        lpRecycler.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!lastLoad && !lpRecycler.isLoading()) {
                    taskRunning = new Runnable() {
                        @Override
                        public void run() {
                            // Clearing firstLoad lets radio changes reload again once paging has
                            // started.
                            firstLoad = false;
                            downloadProduct(isCategorieSain, isTrie);
                        }
                    };
                    handler.post(taskRunning);
                }
            }
        });

        view.findViewById(R.id.iv_list_produits_back_to_sub_categorie).setOnClickListener(this);

        // A search shows the search label and the query; otherwise the category and sub-category
        // names found above are shown.
        if (hasRequesting) {
            ((TextView) view.findViewById(R.id.tv_list_produits_back_to_sub_categorie))
                    .setText(getString(R.string.action_search));
            ((TextView) view.findViewById(R.id.tv_list_produits_title_sub_categorie))
                    .setText(lastQuery);
        } else {
            ((TextView) view.findViewById(R.id.tv_list_produits_back_to_sub_categorie))
                    .setText(nomCategorie);
            ((TextView) view.findViewById(R.id.tv_list_produits_title_sub_categorie))
                    .setText(nomSousCategorie);
        }
        this.rgChoixListe = view.findViewById(R.id.rg_select_list);
        this.rbRisque = rgChoixListe.findViewById(R.id.rb_produits_risque);
        this.rbSansRisque = rgChoixListe.findViewById(R.id.rb_produits_sans_risque);
        // Any check change outside a first load reloads with the opposite of isCategorieSain,
        // toggling between the risky and non-risky lists. afficheProduit then sets both buttons to
        // match.
        this.rgChoixListe.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (!firstLoad) {
                    afficheProduit(!isCategorieSain, isTrie, profilBebe, profilEnceinte, profilAdo, profilAdulte, profilAllegen);
                }
            }
        });
        // This starts the first download for the current filters.
        if (listProduits != null) {
            afficheProduit(isCategorieSain, isTrie, profilBebe, profilEnceinte, profilAdo, profilAdulte, profilAllegen);
        }
    }

    /**
     * Keeps a checkbox and its label in step: primary color when checked, grey otherwise.
     */
    public void setFiltreChecked(boolean isChecked, AppCompatCheckBox cb, TextView tv) {
        cb.setChecked(isChecked);
        tv.setTextColor(isChecked ?
                getActivity().getResources().getColor(R.color.colorPrimaryGeneral)
                : getActivity().getResources().getColor(R.color.colorGreyMediumUFC));
    }

    /**
     * Counts only the four population profiles, not the allergen flag. onClick uses the count to
     * keep at least one population switched on.
     */
    public int getProfilCount() {
        int profil = 0;
        if (profilBebe) profil++;
        if (profilEnceinte) profil++;
        if (profilAdo) profil++;
        if (profilAdulte) profil++;
        return profil;
    }

    /**
     * Five flags plus the sort switch. For example, every profile on and no sort gives 5, which
     * afficheProduit shows in the filter header.
     */
    public int getFiltreCount() {
        int filtre = 0;
        if (profilBebe) filtre++;
        if (profilEnceinte) filtre++;
        if (profilAdo) filtre++;
        if (profilAdulte) filtre++;
        if (profilAllegen) filtre++;
        if (swTrieAlpha.isChecked()) filtre++;
        return filtre;
    }

    /**
     * Returns true when the stored BAN_DATE is today or earlier. With nothing stored, the default
     * is today's date, which parses to midnight today; that is not after now, so the result is
     * true. A future date gives false.
     */
    public boolean affcheBanniere() {

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDateTime = sdf.format(calendar.getTime());
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("BAN_PREFERENCES", 0);
        String bandeauDate = sharedPreferences.getString("BAN_DATE", currentDateTime);

        // Si la date actuelle est antérieure à la date récupérée alors on n'affiche pas la bannière
        Date date = null;
        try {
            date = sdf.parse(bandeauDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (!date.after(calendar.getTime())) return true;
        else return false;
    }

    /**
     * Starts the list over for a filter set. It resets paging, copies the profile flags into the
     * adapter, shrinks the list to one placeholder, requests page 0, then syncs the radio buttons
     * and the filter count. NB_ITEMS_PER_PAGE is left as it is, so an enlarged first request is
     * kept.
     */
    public void afficheProduit(boolean isCategorieSain, boolean isTrie, boolean profilBebe, boolean profilEnceinte, boolean profilAdo, boolean profilAdulte, boolean profilAllegen) {
        this.isCategorieSain = isCategorieSain;
        FragmentListProduitsActivity2.isTrie = isTrie;
        if (null != application)
            application.screenListeProduits(nomCategorie, nomSousCategorie, !isCategorieSain);
        // Set before the setChecked calls below, so the radio listener ignores them.
        firstLoad = true;
        lastLoad = false;
        nextPage = 0;
        // Paired with setLoaded at the end of each callback. onLoadMore checks isLoading before
        // posting a download.
        lpRecycler.setLoading();
        lpRecycler.profilBebe = profilBebe;
        lpRecycler.profilEnceinte = profilEnceinte;
        lpRecycler.profilAdo = profilAdo;
        lpRecycler.profilAdulte = profilAdulte;
        lpRecycler.profilAllegen = profilAllegen;
        listProduits.clear();
        listProduits.add(null);
        lpRecycler.notifyDataSetChanged();
        // downloadProduct reads the profile fields. Every caller here passes those same fields as
        // arguments, so both agree.
        downloadProduct(isCategorieSain, isTrie);
        if (isCategorieSain) {
            rbRisque.setChecked(false);
            rbSansRisque.setChecked(true);
            rbRisque.setTextColor(getResources().getColor(R.color.colorPrimaryGeneral));
            rbSansRisque.setTextColor(getResources().getColor(R.color.colorWhiteUFC));
        } else {
            rbRisque.setChecked(true);
            rbSansRisque.setChecked(false);
            rbRisque.setTextColor(getResources().getColor(R.color.colorWhiteUFC));
            rbSansRisque.setTextColor(getResources().getColor(R.color.colorPrimaryGeneral));
        }
        tvFiltre.setText(getString(R.string.filters_selected) + " " + getFiltreCount());
    }

    /**
     * Builds the query tail from the filters and paging. For example, the non-risky list with
     * every profile on, no sort, page 0 and 20 per page gives
     * "&risk_profil=0&baby=1&pregnant=1&child=1&adult=1&allergen=1&page=0&items_per_page=20"
     * followed by the version parameter. It is appended after the search URL, the version and the
     * sub-category id.
     */
    public void downloadProduct(boolean isCategorieSain, boolean isTrie) {
        String url = "";
        // The non-risky list sends risk_profil=0; the risky one sends 1.
        url = isCategorieSain ? url.concat("&risk_profil=0") : url.concat("&risk_profil=1");
        url = url.concat("&baby=" + (profilBebe ? "1" : "0"));
        url = url.concat("&pregnant=" + (profilEnceinte ? "1" : "0"));
        url = url.concat("&child=" + (profilAdo ? "1" : "0"));
        url = url.concat("&adult=" + (profilAdulte ? "1" : "0"));
        url = url.concat("&allergen=" + (profilAllegen ? "1" : "0"));

        //-- trié par ordre alphabétique
        if (isTrie) {
            url = url.concat("&orderby=full_name");
        }
        url = url.concat("&page=" + nextPage);
        url = url.concat("&items_per_page=" + NB_ITEMS_PER_PAGE);
        url = url.concat("&" + getString(R.string.param_version) + "=" + CountryVersion.getWsVersion(getActivity()));
        if (fromProductId != 0)
            url = url.concat("&" + getString(R.string.param_id2) + "=" + fromProductId);
        // Without a connection, only the adapter is told. onReloadClick and onResume can call this
        // method again later.
        if (ConnectivityMng.isNetworkAvailable(getActivity())) {
            lpRecycler.setNetworkConnection(true);
            if (handler != null) {
                handler.removeCallbacks(taskRunning);
                taskRunning = null;
            }
            // A request still running was for the filters before this one: its reply is dropped.
            if (getListProduitsTask != null)
                getListProduitsTask.cancel(true);
            // The callback runs for the task it is attached to, and it also reads the shared
            // static paging state.
            getListProduitsTask = new TGetListProduits(new FragmentCallback() {
                @Override
                public void onTaskDone(CListProduct listProduct) {
                    // A cancelled or cleared task means the filters changed or the fragment
                    // paused, so the reply is ignored.
                    if (getListProduitsTask == null || getListProduitsTask.isCancelled()) {
                        return;
                    }

                    // No view means the screen is gone; nothing is changed and the list keeps its
                    // placeholder.
                    if (getView() == null)
                        return;
                    // Removes the trailing null placeholder before adding the new page.
                    listProduits.remove(listProduits.size() - 1);
                    if (listProduct != null && listProduct.listProduct != null && listProduct.listProduct.size() > 0) {
                        String products;
                        // The total comes from numberProduct, not from the size of this page.
                        if (listProduct.numberProduct == 0) {
                            products = getString(R.string.no_product);
                        } else if (listProduct.numberProduct == 1) {
                            products = listProduct.numberProduct + " " + getString(R.string.one_product);
                        } else {
                            products = listProduct.numberProduct + " " + getString(R.string.many_products);
                        }
                        ((TextView) getView().findViewById(R.id.tv_number_product)).setText(products);
                        listProduits.addAll(listProduct.listProduct);
                        // A banner row is added only while the list holds at most 20 items after
                        // this page (in practice the first page of 20), the banner date allows it,
                        // and the version is "ufc". The row is a CProduit with a null ean, placed
                        // sixth when there are at least six items and last otherwise. An enlarged
                        // first page of 60 gets no banner.
                        if (listProduits.size() <= NB_ITEM_PER_PAGE_DEFAULT && affcheBanniere() && "ufc".equals(CountryVersion.getWsVersion(getActivity()))) {
                            CProduit produitBandeau = new CProduit();
                            produitBandeau.ean = null;
                            if (listProduits.size() >= 6) {
                                listProduits.add(5, produitBandeau);
                            } else {
                                listProduits.add(produitBandeau);
                            }
                        }
                        firstLoad = false;
                        lastLoad = false;
                        // This only runs after the one enlarged first request. It held k pages of
                        // 20, so the next page of 20 is k. For example, index 45 with 60 per page
                        // gives 2 here and 3 after the increment below.
                        if (NB_ITEMS_PER_PAGE != NB_ITEM_PER_PAGE_DEFAULT) {
                            nextPage = NB_ITEMS_PER_PAGE / NB_ITEM_PER_PAGE_DEFAULT - 1;
                            NB_ITEMS_PER_PAGE = NB_ITEM_PER_PAGE_DEFAULT;
                        }
                        // Always advanced after a non-empty page, so onLoadMore asks for the
                        // following page.
                        nextPage++;
                        // The placeholder is put back because another page may follow.
                        listProduits.add(null);
                        // Only the first non-empty reply after returning from a product has a
                        // target. The layout manager is replaced and scrolled so that row sits at
                        // the top. Zeroing both statics stops later reloads from scrolling again
                        // and lets newInstance take new arguments.
                        if (positionInListView > 0) {
                            linearLayoutManager = new LinearLayoutManager(getActivity());
                            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                            rvlist.setLayoutManager(linearLayoutManager);
                            linearLayoutManager.scrollToPositionWithOffset(positionInListView, 0);
                            positionInListView = 0;
                            indexViewInList = 0;
                        }
                    } else {
                        // An empty or null reply ends paging: lastLoad is set and no placeholder
                        // is added back. Only a reply that reports zero products updates the count
                        // text.
                        if (listProduct != null) {
                            if (listProduct.numberProduct == 0) {
                                String products = getString(R.string.no_product);
                                ((TextView) getView().findViewById(R.id.tv_number_product)).setText(products);
                            }
                        }
                        firstLoad = false;
                        lastLoad = true;
                        nextPage++;
                    }
                    lpRecycler.notifyDataSetChanged();
                    lpRecycler.setLoaded();
                }
            });

            // The logged URL is the one executed just below.
            Logger.LogUFC("url:" + getString(R.string.url_ws_appli) + getString(R.string.get_search) +
                    "?" + getString(R.string.param_version) + "=" + CountryVersion.getWsVersion(getActivity())
                    + "&" + getString(R.string.param_scat_id) + "=" + sousCategorieID + url);
            getListProduitsTask.execute(getString(R.string.url_ws_appli) + getString(R.string.get_search) +
                    "?" + getString(R.string.param_version) + "=" + CountryVersion.getWsVersion(getActivity())
                    + "&" + getString(R.string.param_scat_id) + "=" + sousCategorieID + url);

        } else {
            // The list keeps its placeholder, so a later successful reply still has an entry to
            // remove.
            lpRecycler.setNetworkConnection(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the adapter from the RecyclerView when the fragment is destroyed.
        rvlist.setAdapter(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A search goes back to the search screen with its saved state. Otherwise the parent
            // category is looked up from the sub-category id, with a second lookup using true when
            // the first returns null.
            case R.id.iv_list_produits_back_to_sub_categorie:
                if (getFragmentManager() != null) {
                    if (hasRequesting) {
                        mCallback.changeFragment(FragmentSearchActivity2.newInstance(lastQuery, hasRequesting, positionRequest, lastRisk, lastNoRisk, lastBaby, lastPregnant, lastKid, lastAdult, lastAllergen), false);
                    } else {
                        CCategorie cCategorie = SousCategoriesParser.getCategorieBySousCatID(getActivity(), Integer.parseInt(sousCategorieID), false);
                        if (cCategorie == null) {
                            cCategorie = SousCategoriesParser.getCategorieBySousCatID(getActivity(), Integer.parseInt(sousCategorieID), true);
                        }
                        mCallback.changeFragment(FragmentListSousCategorieActivity.newInstance(cCategorie), false);
                    }
                }
                break;
            // The filter header and the OK button both toggle the panel and flip the arrow icon
            // the same way.
            case R.id.rl_filter:
                if (getView() != null) {
                    if (getView().findViewById(R.id.ll_filter).getVisibility() == View.VISIBLE) {
                        collapse(getView().findViewById(R.id.ll_filter));
                        ibFiltre.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.baseline_arrow_drop_down_black_36));
                    } else {
                        expand(getView().findViewById(R.id.ll_filter));
                        ibFiltre.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.baseline_arrow_drop_up_black_36));
                    }
                }
                break;
            case R.id.bt_filter_ok:
                if (getView() != null) {
                    if (getView().findViewById(R.id.ll_filter).getVisibility() == View.VISIBLE) {
                        collapse(getView().findViewById(R.id.ll_filter));
                        ibFiltre.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.baseline_arrow_drop_down_black_36));
                    } else {
                        expand(getView().findViewById(R.id.ll_filter));
                        ibFiltre.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.baseline_arrow_drop_up_black_36));
                    }
                }
                break;
            // Each population toggle is refused only when it would switch off the last active
            // population. For example, with only baby on, the count is 1 and profilBebe is true,
            // so the error banner is shown instead. Switching a population on is always allowed.
            case R.id.cb_pop_baby:
            case R.id.tv_pop_baby:
                if (getProfilCount() > 1 || !profilBebe) {
                    profilBebe = !profilBebe;
                    setFiltreChecked(profilBebe, swFiltreBaby, tvFiltreBaby);
                    afficheProduit(isCategorieSain, isTrie, profilBebe, profilEnceinte, profilAdo, profilAdulte, profilAllegen);
                } else {
                    mCallback.setBandeau(getString(R.string.error_filter_pop), 2000, false);
                }
                break;
            case R.id.cb_pop_pregnant:
            case R.id.tv_pop_pregnant:
                if (getProfilCount() > 1 || !profilEnceinte) {
                    profilEnceinte = !profilEnceinte;
                    setFiltreChecked(profilEnceinte, swFiltrePregnant, tvFiltrePregnant);
                    afficheProduit(isCategorieSain, isTrie, profilBebe, profilEnceinte, profilAdo, profilAdulte, profilAllegen);
                } else {
                    mCallback.setBandeau(getString(R.string.error_filter_pop), 2000, false);
                }
                break;
            case R.id.cb_pop_kids:
            case R.id.tv_pop_kids:
                if (getProfilCount() > 1 || !profilAdo) {
                    profilAdo = !profilAdo;
                    setFiltreChecked(profilAdo, swFiltreKid, tvFiltreKid);
                    afficheProduit(isCategorieSain, isTrie, profilBebe, profilEnceinte, profilAdo, profilAdulte, profilAllegen);
                } else {
                    mCallback.setBandeau(getString(R.string.error_filter_pop), 2000, false);
                }
                break;
            case R.id.cb_pop_adult:
            case R.id.tv_pop_adult:
                if (getProfilCount() > 1 || !profilAdulte) {
                    profilAdulte = !profilAdulte;
                    setFiltreChecked(profilAdulte, swFiltreAdult, tvFiltreAdult);
                    afficheProduit(isCategorieSain, isTrie, profilBebe, profilEnceinte, profilAdo, profilAdulte, profilAllegen);
                } else {
                    mCallback.setBandeau(getString(R.string.error_filter_pop), 2000, false);
                }
                break;
            // The allergen flag has no minimum and always toggles.
            case R.id.cb_pop_allergen:
            case R.id.tv_pop_allergen:
                profilAllegen = !profilAllegen;
                setFiltreChecked(profilAllegen, swFiltreAllergen, tvFiltreAllergen);
                afficheProduit(isCategorieSain, isTrie, profilBebe, profilEnceinte, profilAdo, profilAdulte, profilAllegen);
                break;
            // The switch is set to the new state at once; afficheProduit then stores the flipped
            // isTrie in the static field.
            case R.id.sw_trie_alpha:
            case R.id.tv_trie_alpha:
                setFiltreChecked(!isTrie, swTrieAlpha, tvTrieAlpha);
                afficheProduit(isCategorieSain, !isTrie, profilBebe, profilEnceinte, profilAdo, profilAdulte, profilAllegen);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Setting the field to null makes a late onTaskDone return early, and onResume asks for
        // that page again.
        if (getListProduitsTask != null && getListProduitsTask.getStatus() == AsyncTask.Status.RUNNING) {
            getListProduitsTask.cancel(true);
            getListProduitsTask = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onItemClick(String ean, int positionInListView, int indexViewInList) {
        FragmentListProduitsActivity2.positionInListView = positionInListView;
        FragmentListProduitsActivity2.indexViewInList = indexViewInList;
        mCallback.changeFragment(FragmentChargeProduitActivity.newInstance(false, ean, positionInListView, indexViewInList, isCategorieSain, isTrie, false, false, 0, "", true, true, false, false, false, false, false, false), true);
    }

    /**
     * Measures the panel, starts it at height 1, then grows it in step with the interpolated time.
     * At the end it switches to WRAP_CONTENT, so later content changes still resize it. For
     * example, 300 px at density 2 is 150 dp, which gives 300 ms.
     */
    public static void expand(View v) {
        v.measure(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 0.5dp/ms
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density) * 2);
        v.startAnimation(a);
    }

    /**
     * Shrinks from the current measured height toward zero and hides the view at the end. It does
     * not restore the height, because expand sets its own. For example, 200 px at density 1 runs
     * for 400 ms.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 0.5dp/ms
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density) * 2);
        v.startAnimation(a);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.LogUFC("Resume");
        if (getListProduitsTask == null)
            downloadProduct(isCategorieSain, isTrie);
    }

    @Override
    public void onReloadClick() {
        downloadProduct(isCategorieSain, isTrie);
    }

    @Override
    public void onHideBan(int position) {
        listProduits.remove(position);
        lpRecycler.notifyItemRemoved(position);
    }

    @Override
    public void onActionBan(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://campagne.example"));
        startActivity(browserIntent);
    }

    @Override
    public void goToPreviousScreen() {
        if (hasRequesting) {
            mCallback.changeFragment(FragmentSearchActivity2.newInstance(lastQuery, hasRequesting, positionRequest, lastRisk, lastNoRisk, lastBaby, lastPregnant, lastKid, lastAdult, lastAllergen), false);
        } else {
            super.goToPreviousScreen();
        }
    }

    /**
     * Passed to TGetListProduits. onTaskDone receives the parsed reply, and the handler above
     * accepts a null reply or a null product list.
     */
    public interface FragmentCallback {
        void onTaskDone(CListProduct produit);
    }
}
