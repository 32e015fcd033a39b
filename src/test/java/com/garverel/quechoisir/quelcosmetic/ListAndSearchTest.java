package com.garverel.quechoisir.quelcosmetic;

import static com.garverel.quechoisir.quelcosmetic.HomeTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.SearchView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garverel.quechoisir.quelcosmetic.Activity.MainActivity;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentFicheProduitActivity;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentHomeActivity;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentListProduitsActivity2;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentListProduitsStoryActivity;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentSearchActivity2;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** J11 product list of a sub-category and J20 text search, against what the web service replacement received. */
public class ListAndSearchTest extends AppTestBase {

    private int mark;

    /** The get_search queries received since the last call. */
    private List<String> sent() throws Exception {
        File f = new File(STORE, "get_search.txt");
        List<String> all = f.exists() ? Files.readAllLines(f.toPath()) : new ArrayList<>();
        List<String> news = new ArrayList<>(all.subList(mark, all.size()));
        mark = all.size();
        return news;
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** Scrolls the row into view and waits for the next frame to lay it out. */
    private static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static LinearLayoutManager rows(View screen, int list) {
        return (LinearLayoutManager) ((RecyclerView) screen.findViewById(list)).getLayoutManager();
    }

    /** Opens sub-category 101 as its row in the sub-category list does. */
    private View openList() throws Exception {
        MainActivity main = startMain(null);
        sent();
        main.changeFragment(FragmentListProduitsActivity2.newInstance("101", false, 0, 0, false, false, 0, null,
                true, true, false, false, false, false, false, 0));
        View v = waitForScreen(FragmentListProduitsActivity2.class).getView();
        waitFor(() -> text(v, R.id.tv_number_product).equals("1 produit"));
        assertEquals(List.of("version=ufc&scat_id=101&risk_profil=1&baby=1&pregnant=1&child=1&adult=1&allergen=1"
                + "&page=0&items_per_page=20&version=ufc"), sent());
        return v;
    }

    @Test
    public void listSwitchesRiskFiltersPopulationsAndSorts() throws Exception {
        View v = openList();
        click(v, R.id.rb_produits_sans_risque);
        waitFor(() -> text(v, R.id.tv_number_product).equals("2 produits"));
        assertTrue(sent().get(0).contains("&risk_profil=0&"));
        RadioButton checked = v.findViewById(R.id.rb_produits_sans_risque); // its label, white, reads on its background
        assertNotEquals(checked.getCurrentTextColor(), ((ColorDrawable) checked.getBackground().getCurrent()).getColor());

        click(v, R.id.rl_filter);
        RecyclerView rv = v.findViewById(R.id.lv_list_produits_list);
        reload(v, rv, R.id.cb_pop_baby);
        reload(v, rv, R.id.cb_pop_kids);
        reload(v, rv, R.id.cb_pop_allergen);
        // without baby, child and allergen, 1001 (ABCA, allergen) is no longer risky
        assertEquals("3 produits", text(v, R.id.tv_number_product));
        assertTrue(sent().get(2).contains("&risk_profil=0&baby=0&pregnant=1&child=0&adult=1&allergen=0&"));
        click(v, R.id.bt_filter_ok);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.iv_list_produits_item_note_bebe).getVisibility());

        // the last population left cannot be unticked
        reload(v, rv, R.id.cb_pop_pregnant);
        click(v, R.id.cb_pop_adult);
        assertEquals(controller.get().getString(R.string.error_filter_pop), banner());

        sent();
        reload(v, rv, R.id.sw_trie_alpha);
        assertTrue(sent().get(0).contains("&baby=0&pregnant=0&child=0&adult=1&allergen=0&orderby=full_name&page=0&"));
    }

    /** Taps a filter and waits for the list it reloads (a user waits for one before the next tap). */
    private static void reload(View v, RecyclerView rv, int id) {
        click(v, id);
        waitFor(() -> rv.getAdapter().getItemCount() > 1);
    }

    @Test
    public void listPagesShowsTheDonationBannerAndKeepsItsPlace() throws Exception {
        View v = openList();
        RecyclerView rv = v.findViewById(R.id.lv_list_produits_list);
        // one product, then the donation banner, then the footer that asks for the next page
        assertEquals(3, rv.getAdapter().getItemCount());
        // the footer comes into view: page 1 is asked for, comes empty, and the footer goes
        rv.scrollToPosition(2);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals(List.of("page=1"), pages(sent()));

        row(rv, 1).findViewById(R.id.bt_hide_banniere).performClick();
        Calendar week = Calendar.getInstance();
        week.add(Calendar.DATE, 7);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(week.getTime()), RuntimeEnvironment.getApplication()
                .getSharedPreferences("BAN_PREFERENCES", Context.MODE_PRIVATE).getString("BAN_DATE", null));
        assertEquals(1, rv.getAdapter().getItemCount());

        // hidden for a week: the healthy list has no banner
        click(v, R.id.rb_produits_sans_risque);
        waitFor(() -> text(v, R.id.tv_number_product).equals("2 produits"));
        assertEquals(3, rv.getAdapter().getItemCount());

        // 1002 shares its EAN with 1001: the loader lists both; Back comes to the same row
        row(rv, 1).performClick();
        waitForScreen(FragmentListProduitsStoryActivity.class);
        controller.get().onBackPressed();
        View back = waitForScreen(FragmentListProduitsActivity2.class).getView();
        waitFor(() -> text(back, R.id.tv_number_product).equals("2 produits"));
        assertTrue(((CompoundButton) back.findViewById(R.id.rb_produits_sans_risque)).isChecked());
        // scrolled back to that row (as far as two rows allow once the next page came empty)
        waitFor(() -> rows(back, R.id.lv_list_produits_list).findLastCompletelyVisibleItemPosition() == 1);
    }

    /** The state of the page request the list screen started last (AsyncTasks run one after another). */
    private static AsyncTask.Status lastRequest(Object screen) {
        try {
            Field f = screen.getClass().getDeclaredField("getListProduitsTask");
            f.setAccessible(true);
            return ((AsyncTask<?, ?, ?>) f.get(screen)).getStatus();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void listShowsTheLatestRequestAfterAPauseOrAProcessDeath() throws Exception {
        View v = openList();
        FragmentListProduitsActivity2 screen = (FragmentListProduitsActivity2) current();
        RecyclerView rv = v.findViewById(R.id.lv_list_produits_list);
        // baby off and on again before the first reply: only the reply to the latest request fills the list
        v.findViewById(R.id.cb_pop_baby).performClick();
        v.findViewById(R.id.cb_pop_baby).performClick();
        waitFor(() -> lastRequest(screen) == AsyncTask.Status.FINISHED);
        assertEquals("1 produit", text(v, R.id.tv_number_product));
        assertEquals(3, rv.getAdapter().getItemCount());

        // the app goes to the background while the healthy list is asked for, then comes back
        v.findViewById(R.id.rb_produits_sans_risque).performClick();
        controller.pause().resume();
        waitFor(() -> text(v, R.id.tv_number_product).equals("2 produits"));

        // back on the risky list, the process is killed in the background: the list is restored, then
        // MainActivity opens home
        click(v, R.id.rb_produits_risque);
        waitFor(() -> text(v, R.id.tv_number_product).equals("1 produit"));
        recreateAfterProcessDeath(FragmentListProduitsActivity2.class, "listProduits", "sousCategorieID", "lastQuery");
        waitForScreen(FragmentHomeActivity.class);
    }

    private static List<String> pages(List<String> queries) {
        List<String> pages = new ArrayList<>();
        for (String q : queries) pages.add(q.replaceAll(".*&(page=\\d+)&.*", "$1"));
        return pages;
    }

    private View openSearch() throws Exception {
        MainActivity main = startMain(null);
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.action_search);
        View v = waitForScreen(FragmentSearchActivity2.class).getView();
        sent();
        return v;
    }

    private static void search(View v, String query) {
        ((SearchView) v.findViewById(R.id.search_view)).setQuery(query, true);
        idle();
    }

    @Test
    public void searchSendsNoEmptyQueryAndFilters() throws Exception {
        View v = openSearch();
        // no query yet: a filter change and an empty submit send nothing
        click(v, R.id.cb_pop_allergen);
        search(v, "");
        search(v, "creme");
        waitFor(() -> text(v, R.id.tv_number_product).equals("4 produits"));
        assertEquals(List.of("version=ufc&search=creme&disable_profil&page=0&items_per_page=20"), sent());

        click(v, R.id.sw_trie_risque);
        waitFor(() -> text(v, R.id.tv_number_product).equals("2 produits"));
        assertEquals(List.of("version=ufc&search=creme&baby=1&pregnant=1&child=1&adult=1&allergen=0&risk_profil=0"
                + "&page=0&items_per_page=20"), sent());
        // the only kind of product left ticked cannot be unticked
        click(v, R.id.sw_trie_no_risque);
        assertEquals(controller.get().getString(R.string.error_filter_healthy), banner());

        search(v, "marque beta");
        waitFor(() -> text(v, R.id.tv_number_product).equals("1 produit"));
        assertTrue(sent().get(0).startsWith("version=ufc&search=marque+beta&baby=1&"));
    }

    @Test
    public void searchAsksAgainForWhatARunningRequestNoLongerAnswers() throws Exception {
        View v = openSearch();
        // a filter changed before the first reply: the list is for the new filter
        ((SearchView) v.findViewById(R.id.search_view)).setQuery("creme", true);
        click(v, R.id.sw_trie_risque);
        waitFor(() -> text(v, R.id.tv_number_product).equals("2 produits"));

        // the app goes to the background while a search runs, then comes back
        ((SearchView) v.findViewById(R.id.search_view)).setQuery("marque beta", true);
        controller.pause().resume();
        waitFor(() -> text(v, R.id.tv_number_product).equals("1 produit"));
    }

    @Test
    public void searchComesBackWithItsFiltersAndItsRows() throws Exception {
        MainActivity main = startMain(null);
        sent();
        // back to row 30 of a search made without babies (the profile keeps them all)
        main.changeFragment(FragmentSearchActivity2.newInstance("creme", true, 30, true, true, false, true, true,
                true, true));
        View v = waitForScreen(FragmentSearchActivity2.class).getView();
        waitFor(() -> text(v, R.id.tv_number_product).equals("4 produits"));
        assertFalse(((CompoundButton) v.findViewById(R.id.cb_pop_baby)).isChecked());
        // one first request, for the rows up to row 30
        assertEquals(List.of("version=ufc&search=creme&disable_profil&page=0&items_per_page=40"), sent());

        // the process is killed in the background: the search is restored and run, then MainActivity opens home;
        // a new search shows the sort filters as they were
        recreateAfterProcessDeath(FragmentSearchActivity2.class, "produits");
        waitForScreen(FragmentHomeActivity.class);
        ((BottomNavigationView) controller.get().findViewById(R.id.bottom_navigation_view))
                .setSelectedItemId(R.id.action_search);
        View again = waitForScreen(FragmentSearchActivity2.class).getView();
        assertTrue(((CompoundButton) again.findViewById(R.id.sw_trie_risque)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.sw_trie_no_risque)).isChecked());
    }

    @Test
    public void searchPagesAndBackRestoresIt() throws Exception {
        View v = openSearch();
        search(v, "e");
        waitFor(() -> text(v, R.id.tv_number_product).equals("13 produits"));
        RecyclerView rv = v.findViewById(R.id.lv_results_search_view);
        rv.scrollToPosition(13);
        waitFor(() -> rv.getAdapter().getItemCount() == 13);
        assertEquals(List.of("page=0", "page=1"), pages(sent()));

        row(rv, 7).performClick();
        FragmentFicheProduitActivity sheet = waitForScreen(FragmentFicheProduitActivity.class);
        assertEquals("Sunlight - Crème solaire SPF 50", text(sheet.getView(), R.id.tv_fiche_produit_marque));
        controller.get().onBackPressed();
        View back = waitForScreen(FragmentSearchActivity2.class).getView();
        waitFor(() -> text(back, R.id.tv_number_product).equals("13 produits"));
        assertEquals("e", ((SearchView) back.findViewById(R.id.search_view)).getQuery().toString());
        waitFor(() -> rows(back, R.id.lv_results_search_view).findFirstVisibleItemPosition() == 7);
    }
}
