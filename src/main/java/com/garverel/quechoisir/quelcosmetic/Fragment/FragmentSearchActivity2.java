/*
 * Runs a paged product search screen. A query from the search field, or one set through the
 * arguments, goes through runSearch, which empties the list to a single null loading row and calls
 * downloadProduct. downloadProduct builds the request URL from the query, the population and risk
 * filters and the page index, then appends each reply's products to the list the adapter shows.
 * Scrolling to the end posts a load of the next page until an empty page sets lastLoad. Query,
 * page, row position and the last filters live in static fields, so a screen built by the long
 * newInstance with needGetBack set reloads every row up to that position in one enlarged first
 * page and scrolls back to it. Call order matters: onCreate reads the saved profile, onViewCreated
 * binds the views and the adapter, onActivityCreated restores the filters and starts the search,
 * and onPause cancels a running request that onResume starts again.
 */
package com.garverel.quechoisir.quelcosmetic.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garverel.quechoisir.quelcosmetic.Adapter.OnLoadMoreListener;
import com.garverel.quechoisir.quelcosmetic.Adapter.ResultSearchRecycler;
import com.garverel.quechoisir.quelcosmetic.Data.CProduit;
import com.garverel.quechoisir.quelcosmetic.Data.CSearchResult;
import com.garverel.quechoisir.quelcosmetic.GA.AnalyticsApplication;
import com.garverel.quechoisir.quelcosmetic.R;
import com.garverel.quechoisir.quelcosmetic.Tasks.TGetSearch;
import com.garverel.quechoisir.quelcosmetic.Tools.ConnectivityMng;
import com.garverel.quechoisir.quelcosmetic.Tools.CountryVersion;
import com.garverel.quechoisir.quelcosmetic.Tools.Utilis;
import com.inthecheesefactory.thecheeselibrary.fragment.bus.ActivityResultBus;
import com.inthecheesefactory.thecheeselibrary.fragment.bus.ActivityResultEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own filter views, the search area and the adapter's row and list clicks.
 * mCallback is not declared here, so it is inherited; it switches screens and shows short banners.
 */
public class FragmentSearchActivity2 extends FragmentBase implements View.OnClickListener, SearchView.OnQueryTextListener, ResultSearchRecycler.ProductSearchListener {
    SearchView searchView;
    RecyclerView rvResultats;

    /**
     * Bundle keys for the query, the return flag and the row position. The filter keys are written
     * as plain strings in onSaveState, onActivityCreated and onRestoreState.
     */
    private static final String SEARCH_KEY = "search";
    private static final String HAS_REQUESTING_KEY = "request";
    private static final String POSITION_KEY = "position";

    /**
     * Size of every page after the first one on return, and the step onActivityCreated uses to
     * enlarge that first page.
     */
    private static final int NB_ITEM_PER_PAGE_DEFAULT = 20;
    /**
     * Static, so one value is shared by every instance. onActivityCreated may raise it to a
     * multiple of 20, the first reply with rows sets it back to 20, and every request sends it as
     * items_per_page.
     */
    private static int NB_ITEMS_PER_PAGE = NB_ITEM_PER_PAGE_DEFAULT;

    SharedPreferences sharedPreferences;

    TextView tvFiltre;
    TextView tvResultat;
    TextView tvFiltreBaby;
    TextView tvFiltreAdult;
    TextView tvFiltreKid;
    TextView tvFiltrePregnant;
    TextView tvFiltreAllergen;
    TextView tvTrieRisque;
    TextView tvTrieNoRisque;
    ImageView ibFiltre;

    /**
     * Built in onViewCreated with the profile from onCreate. runSearch pushes the population flags
     * into it again before each new search.
     */
    ResultSearchRecycler recycler;

    private LinearLayoutManager linearLayoutManager;

    /**
     * Static, so it outlives the instance: later pages reuse it, and the long newInstance or
     * onRestoreState set it before a screen starts. A null value means no search runs on start.
     */
    private static String lastQuery = null;
    /**
     * Set when a row or a list is opened from this screen. While it is set, onActivityCreated
     * takes the population filters from the static last* fields, and the first reply with rows
     * scrolls to numbLastRequest and then clears it.
     */
    private static boolean getBackRequest = false;
    /**
     * Adapter position of the row last opened. Only a value above 0 causes a scroll on return.
     */
    private static int numbLastRequest = 0;
    /**
     * Zero-based page index sent with the next request. Each reply adds one, whether or not it
     * held rows.
     */
    private static int nextPage = 0;
    /**
     * True after a reply with no rows, so the load-more listener stops asking for pages until
     * runSearch sets it back to false.
     */
    private static boolean lastLoad=true;
    private static boolean firstLoad;

    /**
     * The instance's own, so a screen the system restores after the process was killed has one.
     * Shared with the adapter, not copied. A null entry is the loading placeholder. After a page
     * with results the list ends with exactly one null. After an empty page it ends with none.
     */
    List<CProduit> produits = new ArrayList<>();
    /**
     * Sort toggle states as last applied by afficheRecherche. onClick decides a toggle from these
     * and not from the checkboxes, because a checkbox has already flipped itself by the time its
     * click arrives.
     */
    private static boolean risked=true;
    private static boolean noRisked=true;

    AppCompatCheckBox swTrieRisque;
    AppCompatCheckBox swTrieNoRisque;

    AppCompatCheckBox swFiltreBaby;
    AppCompatCheckBox swFiltreAdult;
    AppCompatCheckBox swFiltreKid;
    AppCompatCheckBox swFiltrePregnant;
    AppCompatCheckBox swFiltreAllergen;

    /**
     * The current request task. The reply callback never resets it, so it stays non-null after a
     * finished request. Only onPause and runSearch set it to null, and that is what makes onResume
     * load again only after a cancelled request.
     */
    TGetSearch getSearch;


    /**
     * Load-more posts taskRunning on this handler. downloadProduct removes any pending runnable
     * before it starts a request, so a post queued earlier does not fire a second request later.
     */
    protected Handler handler;
    Runnable taskRunning = null;

    /**
     * Population and allergen filters. They start true, onCreate replaces them with the saved
     * profile, and onActivityCreated may replace them with restored values. Every click on a
     * filter flips one of them and reruns the search.
     */
    boolean profilAllegen = true;
    boolean profilBebe = true;
    boolean profilEnceinte = true;
    boolean profilAdo = true;
    boolean profilAdulte = true;

    /**
     * Filters handed over by the long newInstance or read back by onRestoreState.
     * onActivityCreated copies them into the profile flags only when getBackRequest is set.
     */
    static boolean lastAdult;
    static boolean lastAllergen;
    static boolean lastBaby;
    static boolean lastPregnant;
    static boolean lastKid;

    /**
     * Sort toggles to show on start. Unlike the population values they are used whether or not
     * getBackRequest is set, and both start true.
     */
    static boolean lastRisk = true;
    static boolean lastNoRisk = true;


    /**
     * Fresh search: clears query, return flag and stored position; the new screen has its own
     * empty product list.
     */
    public static FragmentSearchActivity2 newInstance() {
        FragmentSearchActivity2 f = new FragmentSearchActivity2();
        // Only the query, return flag, position and page are reset here. The static filter values
        // stay as a previous screen left them.
        lastQuery = null;
        getBackRequest = false;
        numbLastRequest = 0;
        nextPage = 0;
        return f;
    }

    /**
     * Sets up the return to an earlier search. The query, whether to scroll back, the row position
     * and every filter go into the static fields that onActivityCreated reads.
     */
    public static FragmentSearchActivity2 newInstance(String search, boolean needGetBack, int position, boolean isRisk, boolean isNonRisk, boolean isBaby, boolean isPregnant, boolean isKid, boolean isAdult, boolean isAllergen) {
        FragmentSearchActivity2 f = new FragmentSearchActivity2();
        lastQuery = search;
        getBackRequest = needGetBack;
        numbLastRequest = position;
        nextPage = 0;
        lastRisk = isRisk;
        lastNoRisk = isNonRisk;
        lastBaby = isBaby;
        lastPregnant = isPregnant;
        lastKid = isKid;
        lastAdult = isAdult;
        lastAllergen = isAllergen;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a network the screen hands over to the offline screen at once and skips the
        // setup below, so handler stays null and the profile flags keep their defaults.
        if(!ConnectivityMng.isNetworkAvailable(getActivity()) && getFragmentManager() != null) {
            mCallback.changeFragment(true, FragmentHomeOfflineActivity.newInstance());
        }
        else {
            // Each flag defaults to true when the profile has never been saved.
            sharedPreferences = getActivity().getSharedPreferences("PROFIL_PREF", Context.MODE_PRIVATE);
            profilAllegen = sharedPreferences.getBoolean("PREF_ALLERGEN", true);
            profilBebe = sharedPreferences.getBoolean("PREF_BABY", true);
            profilEnceinte = sharedPreferences.getBoolean("PREF_PREGNANT", true);
            profilAdo = sharedPreferences.getBoolean("PREF_KIDS", true);
            profilAdulte = sharedPreferences.getBoolean("PREF_ADULT", true);
            firstLoad = true;
            lastLoad = false;
            handler = new Handler();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancelling and dropping the task lets downloadProduct start a new request later. A
        // running task otherwise blocks it. onResume asks for that page again.
        if(getSearch != null && getSearch.getStatus()== AsyncTask.Status.RUNNING) {
            getSearch.cancel(true);
            getSearch = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume getSearch is null only when onActivityCreated started no search, and
        // downloadProduct ignores a null or blank query, so nothing happens then. Later it is null
        // only after onPause cancelled a running request, and the same page is asked for again.
        if (getSearch == null)
            downloadProduct(lastQuery);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container; the views are looked up in onViewCreated.
        return inflater.inflate(R.layout.fragment_search2, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards every activity result, unchanged, to the shared ActivityResultBus.
        ActivityResultBus.getInstance().postQueue(
                new ActivityResultEvent(requestCode, resultCode, data)
        );
    }

    @Override
    protected void onSaveState(Bundle outState) {
        outState.putString(SEARCH_KEY, lastQuery);
        outState.putBoolean(HAS_REQUESTING_KEY, getBackRequest);
        outState.putInt(POSITION_KEY, numbLastRequest);
        // Reads the sort checkboxes, so this must only run after onViewCreated has bound them.
        outState.putBoolean("lastRisk", swTrieRisque.isChecked());
        outState.putBoolean("lastNoRisk", swTrieNoRisque.isChecked());
        outState.putBoolean("lastBaby", profilBebe);
        outState.putBoolean("lastPregnant", profilEnceinte);
        outState.putBoolean("lastKid", profilAdo);
        outState.putBoolean("lastAdult", profilAdulte);
        outState.putBoolean("lastAllergen", profilAllegen);
        super.onSaveState(outState);
    }

    /**
     * onActivityCreated reads the filters back from the system's bundle too, so they go in it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        onSaveState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A position or a return flag already set by newInstance wins. The bundle only fills them
        // while they are still 0 or false.
        if(numbLastRequest==0 && savedInstanceState!=null) {
            numbLastRequest = savedInstanceState.getInt(POSITION_KEY);
        }

        if(!getBackRequest && savedInstanceState!=null) {
            getBackRequest = savedInstanceState.getBoolean(HAS_REQUESTING_KEY);
        }

        // On return, the population filters come from the values that the long newInstance or
        // onRestoreState stored. lastRisk and lastNoRisk are already in place.
        if(getBackRequest) {
            profilBebe = lastBaby;
            profilEnceinte = lastPregnant;
            profilAdo = lastKid;
            profilAdulte = lastAdult;
            profilAllegen = lastAllergen;
        }
        else if(savedInstanceState != null) {
            lastRisk = savedInstanceState.getBoolean("lastRisk");
            lastNoRisk = savedInstanceState.getBoolean("lastNoRisk");
            profilBebe  = savedInstanceState.getBoolean("lastBaby");
            profilEnceinte  = savedInstanceState.getBoolean("lastPregnant");
            profilAdo  = savedInstanceState.getBoolean("lastKid");
            profilAdulte = savedInstanceState.getBoolean("lastAdult");
            profilAllegen = savedInstanceState.getBoolean("lastAllergen");
        }
        // onViewCreated showed the profile's values: the filters now show the restored ones.
        setFiltreChecked(profilBebe, swFiltreBaby, tvFiltreBaby);
        setFiltreChecked(profilEnceinte, swFiltrePregnant, tvFiltrePregnant);
        setFiltreChecked(profilAdo, swFiltreKid, tvFiltreKid);
        setFiltreChecked(profilAdulte, swFiltreAdult, tvFiltreAdult);
        setFiltreChecked(profilAllegen, swFiltreAllergen, tvFiltreAllergen);
        setFiltreChecked(lastRisk, swTrieRisque, tvTrieRisque);
        setFiltreChecked(lastNoRisk, swTrieNoRisque, tvTrieNoRisque);
        afficheRecherche(lastRisk, lastNoRisk, profilBebe, profilEnceinte, profilAdo, profilAdulte, profilAllegen);

        //result search
        NB_ITEMS_PER_PAGE = NB_ITEM_PER_PAGE_DEFAULT;
        // Grows the first page to the smallest multiple of 20 that holds the row at the stored
        // position, so one request loads every row up to it. Example: position 45 gives index 3
        // and 60 items. Position 40 (the 41st row) gives index 3 and 60 items. Position 0 keeps 20.
        int index=1;
        while(numbLastRequest>=index*NB_ITEMS_PER_PAGE) {
            index++;
        }
        NB_ITEMS_PER_PAGE = NB_ITEMS_PER_PAGE*index;
        //fin resul
        if(lastQuery != null && lastQuery.length() > 0) {
            // Runs after onViewCreated, so searchView is already bound here. The query is shown
            // without being submitted: runSearch below makes the one request.
            searchView.setQuery(lastQuery, false);
            searchView.clearFocus();
            searchView.setFocusable(true);
            runSearch(lastQuery);
        }

    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        // Fills the static fields only. onActivityCreated sets the views from them later, and uses
        // the stored population values only when the restored return flag is set.
        lastQuery = savedInstanceState.getString(SEARCH_KEY);
        getBackRequest = savedInstanceState.getBoolean(HAS_REQUESTING_KEY);
        numbLastRequest = savedInstanceState.getInt(POSITION_KEY);
        lastRisk = savedInstanceState.getBoolean("lastRisk");
        lastNoRisk = savedInstanceState.getBoolean("lastNoRisk");
        lastBaby  = savedInstanceState.getBoolean("lastBaby");
        lastPregnant  = savedInstanceState.getBoolean("lastPregnant");
        lastKid  = savedInstanceState.getBoolean("lastKid");
        lastAdult = savedInstanceState.getBoolean("lastAdult");
        lastAllergen = savedInstanceState.getBoolean("lastAllergen");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //filtres
        ibFiltre = view.findViewById(R.id.bt_filter);
        tvFiltre = view.findViewById(R.id.tv_filter);
        tvResultat = view.findViewById(R.id.tv_number_product);
        // Hidden until a reply arrives with a count to show.
        tvResultat.setVisibility(View.INVISIBLE);
        tvTrieRisque = view.findViewById(R.id.tv_trie_risque);
        swTrieRisque = view.findViewById(R.id.sw_trie_risque);
        tvTrieNoRisque = view.findViewById(R.id.tv_trie_no_risque);
        swTrieNoRisque = view.findViewById(R.id.sw_trie_no_risque);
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

        // Every filter label and its checkbox share onClick. The panel header and the OK button
        // both toggle the panel.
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
        swTrieRisque.setOnClickListener(this);
        tvTrieRisque.setOnClickListener(this);
        swTrieNoRisque.setOnClickListener(this);
        tvTrieNoRisque.setOnClickListener(this);

        // Shows the profile read in onCreate. onActivityCreated overwrites these on return or
        // restore.
        setFiltreChecked(profilBebe, swFiltreBaby, tvFiltreBaby);
        setFiltreChecked(profilEnceinte, swFiltrePregnant, tvFiltrePregnant);
        setFiltreChecked(profilAdo, swFiltreKid, tvFiltreKid);
        setFiltreChecked(profilAdulte, swFiltreAdult, tvFiltreAdult);
        setFiltreChecked(profilAllegen, swFiltreAllergen, tvFiltreAllergen);

        setFiltreChecked(lastRisk, swTrieRisque, tvTrieRisque);
        setFiltreChecked(lastNoRisk, swTrieNoRisque, tvTrieNoRisque);

        //recherches
        searchView = getView().findViewById(R.id.search_view);


        // Returning false keeps SearchView's own close handling, which clears the field.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                return false;
            }
        });


        // This listener is the one registered on the field; the fragment's own methods of the same
        // name have the same body. Returning true marks a submit as handled, and a blank query is
        // ignored.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                searchView.clearFocus();
                if(query != null && query.length() > 0) {
                    runSearch(query);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                return false;
            }
        });
        rvResultats = getView().findViewById(R.id.lv_results_search_view);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getActivity().getResources().getDrawable(R.drawable.divider));

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvResultats.setLayoutManager(mLayoutManager);
        rvResultats.addItemDecoration(dividerItemDecoration);
        rvResultats.setItemAnimator(new DefaultItemAnimator());
        // The list's own size does not depend on its rows, so adapter updates skip a full relayout
        // of the RecyclerView.
        rvResultats.setHasFixedSize(true);

        recycler = new ResultSearchRecycler(getActivity(), produits, profilAllegen, profilBebe, profilEnceinte, profilAdo, profilAdulte);
        recycler.setListener(this);
        rvResultats.setAdapter(recycler);

        recycler.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // There is nothing to ask for after an empty page, or while the adapter still
                // flags a load in progress. runSearch sets that flag with setLoading and each
                // reply clears it with setLoaded.
                if (lastLoad || recycler.isLoading()) {
                    return; //we are just waiting everything to be loaded
                } else {
                    // Marks the load as a later page, then downloadProduct asks for nextPage with
                    // the current filters. Its running-task check drops a call made while a
                    // request is still out.
                    taskRunning = new Runnable() {
                        @Override
                        public void run() {
                            firstLoad = false;
                            downloadProduct(lastQuery);
                        }
                    };
                    handler.post(taskRunning);
                }
            }

        });

        getView().findViewById(R.id.ll_search_view).setOnClickListener(this);
        // Shows the filter count with the sort states the previous screen left in the statics.
        // onActivityCreated does this again with the restored states.
        afficheRecherche(FragmentSearchActivity2.risked, FragmentSearchActivity2.noRisked, profilBebe, profilEnceinte, profilAdo, profilAdulte, profilAllegen);
        // Pages count from 0 again. runSearch in onActivityCreated resets it as well.
        nextPage =0;

        // The search itself runs in onActivityCreated, once the first page is enlarged.
        if(FragmentSearchActivity2.getBackRequest && FragmentSearchActivity2.lastQuery!=null) {
            afficheRecherche(FragmentSearchActivity2.risked, FragmentSearchActivity2.noRisked, profilBebe, profilEnceinte, profilAdo, profilAdulte, profilAllegen);
        }
    }

    /**
     * Sets a filter's checkbox and colours its label: primary colour when on, medium grey when
     * off. It does not touch the profile fields and does not run a search.
     */
    public void setFiltreChecked(boolean isChecked, AppCompatCheckBox aCheck, TextView tvCheck) {
        aCheck.setChecked(isChecked);
        tvCheck.setTextColor(isChecked ? getActivity().getResources().getColor(R.color.colorPrimaryGeneral) : getActivity().getResources().getColor(R.color.colorGreyMediumUFC));
    }

    /**
     * Same body as the listener that onViewCreated sets on the field.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        searchView.clearFocus();
        if(query != null && query.length() > 0) {
            runSearch(query);
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    /**
     * Starts one request for the page at nextPage and adds its rows when the reply comes. It does
     * nothing for a null, empty or single-space query, or while another request runs. Callers that
     * need a fresh list go through runSearch, which cancels the old task and resets the page.
     */
    public void downloadProduct(String query) {
        if (query != null && !query.equals("") && !query.equals(" ") && !(getSearch != null && getSearch.getStatus() == AsyncTask.Status.RUNNING)) {
            recycler.setNetworkConnection(true);
            // handler is null when onCreate found no network.
            if (handler != null) {
                handler.removeCallbacks(taskRunning);
                taskRunning = null;
            }
            // The callback drops the last entry as its first step, so it relies on produits ending
            // with the null loading row that runSearch or the previous page with rows added.
            getSearch = new TGetSearch(new FragmentCallback() {
                @Override
                public void onTaskDone(CSearchResult result) {
                    // A reply for a screen already gone is dropped.
                    if (getView() == null)
                        return;
                    //remove the loading placeholder at the end of the list
                    produits.remove(produits.size() - 1);

                    // A cancelled task, a missing result and an empty page all take the else
                    // branch, which ends paging.
                    if (!getSearch.isCancelled() && getView() != null && (result != null && result.resultatRecherche != null && result.resultatRecherche.size()>0)) {
                        tvResultat.setVisibility(View.VISIBLE);
                        // Example: an nRecherche of 1 gives "1 " plus the one-product string, and
                        // 12 gives "12 " plus the many-products string.
                        tvResultat.setText(result.nRecherche + " " + (result.nRecherche > 1 ? getString(R.string.many_products) : getString(R.string.one_product)));
                        produits.addAll(result.resultatRecherche);

                        firstLoad = false;
                        lastLoad = false;
                        // Only true right after the enlarged first page on return. Page size goes
                        // back to the default for later loads, which go on after the rows received.
                        if(NB_ITEMS_PER_PAGE!=NB_ITEM_PER_PAGE_DEFAULT) {
                            // At this point produits holds only rows: the placeholder is removed
                            // and not yet added back. Example: position 45 gave a first page of
                            // 60, so with 60 rows (60 - 1) / 20 is 2. The increment below makes it
                            // 3, and the next request asks for rows 60 to 79 at 20 per page.
                            nextPage = (produits.size() - 1) / NB_ITEM_PER_PAGE_DEFAULT;
                            NB_ITEMS_PER_PAGE = NB_ITEM_PER_PAGE_DEFAULT;
                        }
                        nextPage++;
                        // New loading row at the end; the next reply removes it.
                        produits.add(null);
                        // Swaps in a new layout manager and puts the stored row at the top. The
                        // enlarged first page has just loaded that row.
                        if (getBackRequest && numbLastRequest > 0) {
                            linearLayoutManager = new LinearLayoutManager(getActivity());
                            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            rvResultats.setLayoutManager(linearLayoutManager);
                            linearLayoutManager.scrollToPositionWithOffset(numbLastRequest, 0);
                        }
                        // Cleared after the first page with rows, so later pages and new searches
                        // don't scroll back.
                        if (getBackRequest) {
                            getBackRequest = false;
                        }
                    } else {
                        // When nRecherche is above 0 but no rows came, as on a page past the end,
                        // the total is still shown; otherwise the no-result text is shown.
                        if(result!=null && result.nRecherche > 0) {
                            tvResultat.setVisibility(View.VISIBLE);
                            tvResultat.setText(result.nRecherche+" "+(result.nRecherche>1?getString(R.string.many_products):getString(R.string.one_product)));
                        }else{
                            tvResultat.setVisibility(View.VISIBLE);
                            tvResultat.setText(R.string.searchNoResult);
                        }

                        firstLoad = false;
                        // No loading row is added back here, so the list now ends with a real row
                        // or is empty.
                        lastLoad = true;
                        nextPage++;
                    }

                    // Full refresh, because rows were removed and added in one go.
                    recycler.notifyDataSetChanged();
                    recycler.setLoaded();


                }
            });

            // Every request is reported as a search event, later pages included.
            if(getActivity() != null && getActivity().getApplication() != null) {
                AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
                if (application != null)
                    application.eventSearch(query);
            }

            // Stored before the URL is built from it, so later pages and onSaveState use this
            // query.
            lastQuery = query;

            // When both sort boxes are on, or both are off, only disable_profil is sent. Otherwise
            // each population and the allergen flag go as 1 or 0, with risk_profil taken from the
            // risk box. Example: risk on, no-risk off, only baby and adult on gives
            // &baby=1&pregnant=0&child=0&adult=1&allergen=0&risk_profil=1.
            String params = (swTrieNoRisque.isChecked() && swTrieRisque.isChecked() || !(swTrieNoRisque.isChecked()) && !(swTrieRisque.isChecked())) ? "&disable_profil" : "&baby=" + (profilBebe ? "1" : "0") + "&pregnant=" + (profilEnceinte ? "1" : "0")
                    + "&child=" + (profilAdo ? "1" : "0") + "&adult=" + (profilAdulte ? "1" : "0")
                    + "&allergen=" + (profilAllegen ? "1" : "0") + "&risk_profil=" + (swTrieRisque.isChecked() ? "1" : "0");
            // Example: the first request of a plain search ends with &page=0&items_per_page=20.
            params = params.concat("&page="+nextPage);
            params = params.concat("&items_per_page="+NB_ITEMS_PER_PAGE);

            // Spaces in the query become plus signs; nothing else in it is encoded.
            getSearch.execute(getString(R.string.url_ws_appli) + getString(R.string.get_search) + "?" + getString(R.string.param_version) + "=" + CountryVersion.getWsVersion(getActivity()) +
                    "&" + getString(R.string.param_search) + "=" + lastQuery.replace(" ", "+") + params);
            // Hides the old count while the request runs; the reply shows it again.
            tvResultat.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Starts a search from the first page. It resets paging, syncs the adapter's filters, cancels
     * any running request and shows a list with one loading row, then calls downloadProduct. A
     * null, empty or single-space query changes nothing.
     */
    public void runSearch(String query) {
        if (query != null && !query.equals("") && !query.equals(" ")) {
            firstLoad = true;
            lastLoad = false;
            nextPage = 0;
            recycler.setLoading();
            recycler.profilBebe = profilBebe;
            recycler.profilEnceinte = profilEnceinte;
            recycler.profilAdo = profilAdo;
            recycler.profilAdulte = profilAdulte;
            recycler.profilAllegen = profilAllegen;
            // A request still running is for the previous query or filters: its reply is dropped.
            if (getSearch != null)
                getSearch.cancel(true);
            // Without this, downloadProduct's running-task check would block the new request,
            // since a cancelled task can still report RUNNING.
            getSearch = null;
            // Drops the old rows and adds the single null row that the reply callback removes.
            produits.clear();
            produits.add(null);
            recycler.notifyDataSetChanged();
            nextPage = 0;
            downloadProduct(query);
        }
    }

    /**
     * Counts the four population filters, leaving out allergen. onClick refuses to turn off a
     * population when it is the only one on.
     */
    public int getProfilCount() {
        int result = 0;
        if (profilBebe) {
            result++;
        }

        if (profilEnceinte) {
            result++;
        }

        if (profilAdo) {
            result++;
        }

        if (profilAdulte) {
            result++;
        }

        return result;
    }

    /**
     * Counts every filter that is on: the five profile flags plus the two sort checkboxes, so the
     * result is between 0 and 7. Example: all populations on, allergen off and both sort boxes on
     * gives 6.
     */
    public int getFiltreCount() {
        int result = 0;
        if (profilBebe) {
            result++;
        }
        if (profilEnceinte) {
            result++;
        }
        if (profilAdo) {
            result++;
        }
        if (profilAdulte) {
            result++;
        }
        if (profilAllegen) {
            result++;
        }

        if (swTrieRisque.isChecked()) {
            result++;
        }
        if (swTrieNoRisque.isChecked()) {
            result++;
        }

        return result;
    }

    /**
     * Records the sort states in risked and noRisked, flags the next load as a fresh one and
     * updates the filter count label. The count comes from the fields and the checkboxes through
     * getFiltreCount, not from the profile arguments.
     */
    public void afficheRecherche(boolean isProductRisked, boolean isProductNonRisked, boolean profilBebe, boolean profilEnceinte, boolean profilAdo, boolean profilAdulte, boolean profilAllergene) {

        firstLoad = true;
        lastLoad = false;
        risked = isProductRisked;
        noRisked = isProductNonRisked;

        int nbFiltres = getFiltreCount();
        tvFiltre.setText(getString(R.string.filters_selected)+" "+nbFiltres);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The OK button and the panel header do the same thing: collapse the filter panel if
            // it is shown, else expand it, and swap the arrow icon.
            case R.id.bt_filter_ok:
                if (getView() != null) {
                    if(getView().findViewById(R.id.ll_filter).getVisibility() == View.VISIBLE) {
                        collapse(getView().findViewById(R.id.ll_filter));
                        ibFiltre.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.baseline_arrow_drop_down_black_36));
                    }
                    else {
                        expand(getView().findViewById(R.id.ll_filter));
                        ibFiltre.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.baseline_arrow_drop_up_black_36));
                    }
                }
                break;
            case R.id.rl_filter:
                if (getView() != null) {
                    if(getView().findViewById(R.id.ll_filter).getVisibility() == View.VISIBLE) {
                        collapse(getView().findViewById(R.id.ll_filter));
                        ibFiltre.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.baseline_arrow_drop_down_black_36));
                    }
                    else {
                        expand(getView().findViewById(R.id.ll_filter));
                        ibFiltre.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.baseline_arrow_drop_up_black_36));
                    }
                }

                break;
            case R.id.tv_trie_risque:
                // Allowed unless it would leave both sort toggles off. With the no-risk box on, or
                // the risk toggle currently off, the risk toggle flips and the search reruns.
                // Otherwise the checkbox is set back to its last state and a banner is shown.
                if (swTrieNoRisque.isChecked() || (!swTrieNoRisque.isChecked() && !risked)) {
                    setFiltreChecked(!risked, swTrieRisque, tvTrieRisque);
                    afficheRecherche(!risked, noRisked, profilBebe, profilEnceinte, profilAdo, profilAdulte, profilAllegen);
                    runSearch(lastQuery);
                } else {
                    setFiltreChecked(risked, swTrieRisque, tvTrieRisque);
                    afficheRecherche(risked, noRisked, profilBebe, profilEnceinte, profilAdo, profilAdulte, profilAllegen);
                    mCallback.setBandeau(getString(R.string.error_filter_healthy), 2000, false);
                }

                break;
            // Same rule for a click on the checkbox itself, which has already flipped;
            // setFiltreChecked puts it into the state decided here.
            case R.id.sw_trie_risque:
                if (swTrieNoRisque.isChecked() || (!swTrieNoRisque.isChecked() && !risked)) {
                    setFiltreChecked(!risked, swTrieRisque, tvTrieRisque);
                    afficheRecherche(!risked, noRisked, profilBebe, profilEnceinte, profilAdo, profilAdulte, profilAllegen);
                    runSearch(lastQuery);
                } else {
                    setFiltreChecked(risked, swTrieRisque, tvTrieRisque);
                    afficheRecherche(risked, noRisked, profilBebe, profilEnceinte, profilAdo, profilAdulte, profilAllegen);
                    mCallback.setBandeau(getString(R.string.error_filter_healthy), 2000, false);
                }

                break;
            // Mirror of the risk toggle: the change is refused only when the risk box is off and
            // no-risk is on.
            case R.id.tv_trie_no_risque:
                if (swTrieRisque.isChecked() || (!swTrieRisque.isChecked() && !noRisked)) {
                    setFiltreChecked(!noRisked, swTrieNoRisque, tvTrieNoRisque);
                    afficheRecherche(risked, !noRisked, profilBebe, profilEnceinte, profilAdo, profilAdulte, profilAllegen);
                    runSearch(lastQuery);

                } else {
                    setFiltreChecked(noRisked, swTrieNoRisque, tvTrieNoRisque);
                    afficheRecherche(risked, noRisked, profilBebe, profilEnceinte, profilAdo, profilAdulte, profilAllegen);
                    mCallback.setBandeau(getString(R.string.error_filter_healthy), 2000, false);
                }

                break;
            case R.id.sw_trie_no_risque:
                if (swTrieRisque.isChecked() || (!swTrieRisque.isChecked() && !noRisked)) {
                    setFiltreChecked(!noRisked, swTrieNoRisque, tvTrieNoRisque);
                    afficheRecherche(risked, !noRisked, profilBebe, profilEnceinte, profilAdo, profilAdulte, profilAllegen);
                    runSearch(lastQuery);
                } else {
                    setFiltreChecked(noRisked, swTrieNoRisque, tvTrieNoRisque);
                    afficheRecherche(risked, noRisked, profilBebe, profilEnceinte, profilAdo, profilAdulte, profilAllegen);
                    mCallback.setBandeau(getString(R.string.error_filter_healthy), 2000, false);
                }

                break;
            // A population can be turned off only if another population stays on. A getProfilCount
            // of 1 with this one on means it is the last, and a banner is shown instead.
            case R.id.tv_pop_baby:
                if (getProfilCount() <= 1 && profilBebe) {
                    mCallback.setBandeau(getString(R.string.error_filter_pop), 2000, false);
                } else {
                    profilBebe = !profilBebe;
                    setFiltreChecked(profilBebe, swFiltreBaby, tvFiltreBaby);
                    afficheRecherche(risked, noRisked, profilBebe, profilEnceinte, profilAdo, profilAdulte, profilAllegen);
                    runSearch(lastQuery);
                }
                break;
            case R.id.cb_pop_baby:
                if (getProfilCount() <= 1 && profilBebe) {
                    mCallback.setBandeau(getString(R.string.error_filter_pop), 2000, false);
                } else {
                    profilBebe = !profilBebe;
                    setFiltreChecked(profilBebe, swFiltreBaby, tvFiltreBaby);
                    afficheRecherche(risked, noRisked, profilBebe, profilEnceinte, profilAdo, profilAdulte, profilAllegen);
                    runSearch(lastQuery);
                }
                break;
            case R.id.tv_pop_pregnant:
                if (getProfilCount() <= 1 && profilEnceinte) {
                    mCallback.setBandeau(getString(R.string.error_filter_pop), 2000, false);
                } else {
                    profilEnceinte = !profilEnceinte;
                    setFiltreChecked(profilEnceinte, swFiltrePregnant, tvFiltrePregnant);
                    afficheRecherche(risked, noRisked, profilBebe, profilEnceinte, profilAdo, profilAdulte, profilAllegen);
                    runSearch(lastQuery);
                }
                break;

            case R.id.cb_pop_pregnant:
                if (getProfilCount() <= 1 && profilEnceinte) {
                    mCallback.setBandeau(getString(R.string.error_filter_pop), 2000, false);
                } else {
                    profilEnceinte = !profilEnceinte;
                    setFiltreChecked(profilEnceinte, swFiltrePregnant, tvFiltrePregnant);
                    afficheRecherche(risked, noRisked, profilBebe, profilEnceinte, profilAdo, profilAdulte, profilAllegen);
                    runSearch(lastQuery);
                }
                break;
            case R.id.tv_pop_kids:
                if (getProfilCount() <= 1 && profilAdo) {
                    mCallback.setBandeau(getString(R.string.error_filter_pop), 2000, false);
                } else {
                    profilAdo = !profilAdo;
                    setFiltreChecked(profilAdo, swFiltreKid, tvFiltreKid);
                    afficheRecherche(risked, noRisked, profilBebe, profilEnceinte, profilAdo, profilAdulte, profilAllegen);
                    runSearch(lastQuery);

                }
                break;

            case R.id.cb_pop_kids:
                if (getProfilCount() <= 1 && profilAdo) {
                    mCallback.setBandeau(getString(R.string.error_filter_pop), 2000, false);
                } else {
                    profilAdo = !profilAdo;
                    setFiltreChecked(profilAdo, swFiltreKid, tvFiltreKid);
                    afficheRecherche(risked, noRisked, profilBebe, profilEnceinte, profilAdo, profilAdulte, profilAllegen);
                    runSearch(lastQuery);

                }
                break;
            case R.id.tv_pop_adult:
                if (getProfilCount() <= 1 && profilAdulte) {
                    mCallback.setBandeau(getString(R.string.error_filter_pop), 2000, false);
                } else {
                    profilAdulte = !profilAdulte;
                    setFiltreChecked(profilAdulte, swFiltreAdult, tvFiltreAdult);
                    afficheRecherche(risked, noRisked, profilBebe, profilEnceinte, profilAdo, profilAdulte, profilAllegen);
                    runSearch(lastQuery);
                }
                break;

            case R.id.cb_pop_adult:
                if (getProfilCount() <= 1 && profilAdulte) {
                    mCallback.setBandeau(getString(R.string.error_filter_pop), 2000, false);
                } else {
                    profilAdulte = !profilAdulte;
                    setFiltreChecked(profilAdulte, swFiltreAdult, tvFiltreAdult);
                    afficheRecherche(risked, noRisked, profilBebe, profilEnceinte, profilAdo, profilAdulte, profilAllegen);
                    runSearch(lastQuery);
                }
                break;

            // Allergen has no such limit: it always flips and reruns the search.
            case R.id.tv_pop_allergen:
                profilAllegen = !profilAllegen;
                setFiltreChecked(profilAllegen, swFiltreAllergen, tvFiltreAllergen);
                afficheRecherche(risked, noRisked, profilBebe, profilEnceinte, profilAdo, profilAdulte, profilAllegen);
                runSearch(lastQuery);
                break;
            case R.id.cb_pop_allergen:
                profilAllegen = !profilAllegen;
                setFiltreChecked(profilAllegen, swFiltreAllergen, tvFiltreAllergen);
                afficheRecherche(risked, noRisked, profilBebe, profilEnceinte, profilAdo, profilAdulte, profilAllegen);
                runSearch(lastQuery);
                break;
            // A tap on the search area hides the soft keyboard.
            case R.id.ll_search_view:
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getView() != null && imm != null) {
                    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Opening a row records it as the return point. getBackRequest and numbLastRequest are set
     * first, and then the product screen gets the query, the position and every filter, which are
     * the same values the long newInstance takes.
     */
    @Override
    public void onItemClick(int position) {
        Utilis.hideKeyboardFrom(getActivity(), getView());
        // Skips a position past the end of the list.
        if (produits != null && produits.size() >= position+1 && getActivity()!=null) {
            if (getActivity().getFragmentManager() != null) {
                FragmentSearchActivity2.getBackRequest = true;
                numbLastRequest = position;
                mCallback.changeFragment(FragmentChargeProduitActivity.newInstance(false, produits.get(position).ean, 0, 0, false, false, false, getBackRequest, numbLastRequest, FragmentSearchActivity2.lastQuery, swTrieRisque.isChecked(), swTrieNoRisque.isChecked(), profilBebe, profilEnceinte, profilAdo, profilAdulte, profilAllegen, false), true);
            }
        }
    }

    /**
     * Like onItemClick, but opens a product list screen. It also passes the display option as a
     * string and the id of the product at that position.
     */
    @Override
    public void onListClick(int displayOption, int position) {

        if (getFragmentManager()!=null) {
            getBackRequest = true;
            numbLastRequest = position;
            mCallback.changeFragment(FragmentListProduitsActivity2.newInstance(String.valueOf(displayOption), true, 0,
                    0, false, true, position, FragmentSearchActivity2.lastQuery,
                    swTrieRisque.isChecked(), swTrieNoRisque.isChecked(), profilBebe, profilEnceinte,
                    profilAdo, profilAdulte, profilAllegen, produits.get(position).id));
        }
    }

    @Override
    public void onReloadClick() {

    }

    /**
     * Reply hook for TGetSearch; downloadProduct passes an implementation that receives the search
     * result.
     */
    public interface FragmentCallback {
        public void onTaskDone(CSearchResult result);
    }

    /**
     * Grows a view from 1 pixel to its measured height, then leaves it at WRAP_CONTENT. The
     * duration is 2 ms per dp of target height: 300 px at density 2 is 150 dp, so 300 ms.
     */
    public static void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        // Starting at 1 pixel keeps the view from showing at full height before the first
        // animation frame.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the end the height goes back to WRAP_CONTENT, so later changes to the panel's
                // content resize it.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 0.5dp/ms
        a.setDuration((int)(targetHeight / v.getContext().getResources().getDisplayMetrics().density)*2);
        v.startAnimation(a);
    }

    /**
     * Shrinks a view from its last measured height to nothing, then hides it, at the same 2 ms per
     * dp as expand.
     */
    public static void collapse(final View v) {
        // Taken from the last layout pass, so the view must have been laid out for the animation
        // to have a height.
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Setting GONE is what onClick's visibility check reads as collapsed.
                if(interpolatedTime == 1){
                    v.setVisibility(View.GONE);
                }else{
                    v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 0.5dp/ms
        a.setDuration((int)(initialHeight / v.getContext().getResources().getDisplayMetrics().density)*2);
        v.startAnimation(a);
    }



}
