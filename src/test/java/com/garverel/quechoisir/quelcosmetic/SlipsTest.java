/*
 * Each test drives one screen or helper and checks a single value the app shows or sends: a
 * snackbar text, a field of a recorded tracker hit, a list row, a view's visibility or a dialog
 * text. Analytics tests turn tracking on with startTracked, then read the hits through lastSent.
 * Product sheets are reached through load, which opens the loading fragment for an EAN and then
 * waits for the requested screen class. The offline and history tests first seed the on-device
 * product file with localProductFile.
 */
package com.garverel.quechoisir.quelcosmetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garverel.quechoisir.quelcosmetic.Activity.MainActivity;
import com.garverel.quechoisir.quelcosmetic.Data.CProduit;
import com.garverel.quechoisir.quelcosmetic.Database.DProduct;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentAddProductStep1;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentAddProductStep2;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentChargeProduitActivity;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentContactFabricantActivity;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentFicheProduitActivity;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentFicheProduitOfflineActivity;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentListProduitsStoryActivity;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentListSousCategorieActivity;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentSearchActivity2;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentStory;
import com.garverel.quechoisir.quelcosmetic.GA.AnalyticsApplication;
import com.garverel.quechoisir.quelcosmetic.GA.GA_maker;
import com.garverel.quechoisir.quelcosmetic.Tools.MinimalFileMng;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** Plain slips that gave a wrong result (issue 11), each seen where the app shows or sends it. */
public class SlipsTest extends AppTestBase {

    /**
     * Robolectric's application, which lastSent also casts to AnalyticsApplication to reach the
     * tracker.
     */
    private static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /** The last hit holding the key that the analytics tracker was given (tracking accepted before the start). */
    private static String lastSent(String key) {
        // Walks the recorded hits from newest to oldest, so the latest hit holding the key wins;
        // null comes back when no hit holds it, and the assertEquals then fails.
        List<Map<String, String>> sent = ((AnalyticsApplication) ctx()).getDefaultTracker().sent;
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).containsKey(key)) return sent.get(i).get(key);
        }
        return null;
    }

    private MainActivity startTracked() {
        // commit() writes the preference synchronously, so the activity started next already reads
        // TRACKING as true.
        ctx().getSharedPreferences("SETTINGS_PREF", Context.MODE_PRIVATE).edit().putBoolean("TRACKING", true).commit();
        return startMain(null);
    }

    /** The local product file holds one product with an allergen; no daily download replaces it. */
    private static void localProductFile() {
        // DAY normally holds the Utilis.getDayLong() stamp of the last download (see StartupTest);
        // Long.MAX_VALUE is a stamp that no real day value exceeds.
        ctx().getSharedPreferences("DL_OF_THE_DAY", Context.MODE_PRIVATE).edit().putLong("DAY", Long.MAX_VALUE).commit();
        // The fields follow the EAN$RATE$ALLERGEN$BRAND$LABEL$ layout: EAN 3600000000001, rates
        // ABCD, allergen flag 1, brand Marque, name Nom.
        MinimalFileMng.writeData(ctx(), "3600000000001$ABCD$1$Marque$Nom$\n");
    }

    private <T extends android.app.Fragment> T load(String ean, Class<T> screen) {
        // All callers in this file pass the same eighteen arguments and change only the EAN.
        controller.get().changeFragment(FragmentChargeProduitActivity.newInstance(false, ean, 0, 0, false, false, false,
                false, 0, "", true, true, false, false, false, false, false, false));
        return waitForScreen(screen);
    }

    @Test
    public void emptySirenShowsTheSirenMessage() {
        MainActivity main = startMain(null);
        CProduit product = new CProduit();
        product.ean = "3760123450010";
        main.changeFragment(FragmentContactFabricantActivity.newInstance(product));
        View form = waitForScreen(FragmentContactFabricantActivity.class).getView();
        ((TextView) form.findViewById(R.id.et_contact_fab_raison_social)).setText("Laboratoires Alpha");
        // Only the et_contact_fab_raison_social field is filled, so the SIREN field is still empty
        // when send is pressed.
        form.findViewById(R.id.bt_contact_fab_send).performClick();
        idle();
        assertEquals(main.getString(R.string.error_siren),
                ((TextView) main.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void howWeAnalyzeSendsItsOwnScreenName() {
        MainActivity main = startTracked();
        main.findViewById(R.id.action_menu_how_we_analyze).performClick();
        idle();
        // In Google Analytics hits, &cd is the screen name, so this screen must report
        // GA_maker.screenCommentAnalyse() rather than another screen's name.
        assertEquals(GA_maker.screenCommentAnalyse(), lastSent("&cd"));
    }

    @Test
    public void subCategoryListSendsItsCategoryAsContentGroup() {
        MainActivity main = startTracked();
        main.findViewById(R.id.rl_go_to_cat_1).performClick();
        waitForScreen(FragmentListSousCategorieActivity.class);
        // &cg1 is content group 1 of the hit, expected to hold the category name.
        assertEquals("Visage", lastSent("&cg1"));
    }

    @Test
    public void categoryNameIsTheCategorysNotTheSubCategorys() {
        CProduit product = new CProduit();
        product.nomCategorie = "Visage";
        product.nomSousCategorie = "Crèmes de jour";
        DProduct stored = new DProduct();
        // The two names are set and differ, so reading the sub-category field would give "Crèmes
        // de jour" instead.
        stored.setFromCProduit(product);
        assertEquals("Visage", stored.getCategorieName());
    }

    @Test
    public void firstHistoryRowIsFilledFromTheLocalProductFile() {
        localProductFile();
        startMain(null);
        DProduct scanned = new DProduct();
        // The stored row carries only the EAN, so any brand and name shown for it must come from
        // the local product file.
        scanned.setFromEan("3600000000001");
        MainActivity.Companion.getDatabase().productDao().insertOne(scanned);
        controller.get().changeFragment(FragmentStory.newInstance());
        View story = waitForScreen(FragmentStory.class).getView();
        RecyclerView rv = story.findViewById(R.id.lv_historic_list);
        waitFor(() -> rv.getAdapter() != null);
        RecyclerView.Adapter<?> analysed = rv.getAdapter();
        story.findViewById(R.id.rb_unknowed).performClick();
        // The wait compares against the adapter captured before the tap, so it ends only after
        // rb_unknowed has installed a new adapter and laid out its first row; without that, the
        // old list's row could be read.
        waitFor(() -> rv.getAdapter() != analysed && rv.findViewHolderForAdapterPosition(0) != null);
        TextView name = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_list_produits_item_nom);
        assertEquals("Marque - Nom", name.getText().toString());
    }

    @Test
    public void offlineSheetShowsTheAllergenLogo() {
        localProductFile();
        // With no active network info, the connectivity check sees no network, so the loading
        // fragment must open the offline sheet.
        shadowOf((ConnectivityManager) ctx().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        startMain(null);
        View sheet = load("3600000000001", FragmentFicheProduitOfflineActivity.class).getView();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.rl_fiche_produit_note_allergen).getVisibility());
    }

    @Test
    public void productRatedAForAllIsReportedWithoutRisk() {
        startTracked();
        load("3760123450010", FragmentFicheProduitActivity.class);
        // &cd3 is custom dimension 3 of the hit sent for this sheet.
        assertEquals("produit-sans-risque", lastSent("&cd3"));
    }

    @Test
    public void blankQueryIsNotSearched() {
        startMain(null);
        controller.get().changeFragment(FragmentSearchActivity2.newInstance());
        FragmentSearchActivity2 search = waitForScreen(FragmentSearchActivity2.class);
        search.runSearch(new String(" ")); // a query made at run time, as typed text is
        idle();
        // A count of 0 shows that the blank query listed nothing. The adapter must exist, because
        // a null adapter would throw here instead of failing.
        assertEquals(0, ((RecyclerView) search.getView().findViewById(R.id.lv_results_search_view)).getAdapter().getItemCount());
    }

    @Test
    public void shareEventCarriesTheBarcode() {
        startTracked();
        View sheet = load("3760123450010", FragmentFicheProduitActivity.class).getView();
        sheet.findViewById(R.id.iv_fiche_produit_share).performClick();
        idle();
        assertEquals("partage-fiche-produit", lastSent("&ec"));
        // &ec and &ea are the event category and event action; the action must carry the EAN
        // loaded above.
        assertEquals("3760123450010", lastSent("&ea"));
    }

    @Test
    public void ingredientSheetLowerCasesEverySynonym() {
        startMain(null);
        // product 1001 (ado note B; METHYLISOTHIAZOLINONE, synonyms MIT, MI), first of its EAN's list
        load("3401234567890", FragmentListProduitsStoryActivity.class).onItemClick("3401234567890", 0, 0);
        View sheet = waitForScreen(FragmentFicheProduitActivity.class).getView();
        // Tapping this row shows that note's ingredient list; its row 0 is then tapped to open the
        // glossary dialog.
        sheet.findViewById(R.id.rl_fiche_produit_note_2).performClick();
        idle();
        RecyclerView ado = sheet.findViewById(R.id.rv_fiche_produit_detail_ingredients_par_note_2);
        waitFor(() -> ado.findViewHolderForAdapterPosition(0) != null);
        ado.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        TextView synonyms = ShadowDialog.getLatestDialog().findViewById(R.id.tv_item_glossaire_synonyms);
        // The full text is the assertion message, so a failure prints it. Each synonym must appear
        // lower-cased and followed by "; ".
        assertTrue(synonyms.getText().toString(), synonyms.getText().toString().endsWith(" mit; mi; "));
    }

    @Test
    public void addProductStep2BackArrowReturnsToStep1() {
        startMain(null);
        controller.get().changeFragment(FragmentAddProductStep2.newInstance("", "", "3000000000007"));
        // Reaching step 1 within the wait is the whole check.
        waitForScreen(FragmentAddProductStep2.class).getView().findViewById(R.id.iv_new_product_step2_back).performClick();
        waitForScreen(FragmentAddProductStep1.class);
    }
}
