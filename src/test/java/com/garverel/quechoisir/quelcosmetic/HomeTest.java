/*
 * Drives the home screen of MainActivity under Robolectric: the category tiles and their layout by
 * screen width, a ninth category read from a downloaded categories file, the consent banner and
 * its stored choices, the leave-app dialog on Back, and the offline home with its retry. Tests
 * share the AppTestBase controller and helpers. They set state through SharedPreferences and
 * internal files before startMain, so those writes must come before the activity starts. The
 * static text helper is also imported by the other test classes.
 */
package com.garverel.quechoisir.quelcosmetic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garverel.quechoisir.quelcosmetic.Activity.MainActivity;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentHomeActivity;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentHomeOfflineActivity;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentListProduitsActivity2;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentListSousCategorieActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** J8 categories, J9 offline home, J10 consent banner, and leaving the app from home. */
public class HomeTest extends AppTestBase {

    /**
     * Fails the test with a ClassCastException if the view is not a TextView, and with a
     * NullPointerException if the id is absent under root.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The preferences file holding RGPD_V1_ACCEPTED and TRACKING, which the consent test reads and
     * clears.
     */
    private static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGS_PREF", Context.MODE_PRIVATE);
    }

    /**
     * Two tiles share a row exactly when this returns the same parent object, hence the assertSame
     * and assertNotSame checks.
     */
    private static Object row(Activity a, int tile) {
        return a.findViewById(tile).getParent();
    }

    /**
     * Taps the tile and returns the sub-category fragment the tap opens, once it is shown.
     */
    private FragmentListSousCategorieActivity openTile(MainActivity main, int tile) {
        main.findViewById(tile).performClick();
        return waitForScreen(FragmentListSousCategorieActivity.class);
    }

    @Test
    public void tileOpensSubCategoriesThenTheirProducts() {
        MainActivity main = startMain(null);
        // narrow screen: two tiles a row
        assertSame(row(main, R.id.rl_go_to_cat_1), row(main, R.id.rl_go_to_cat_2));
        // Tile 3 starts a second row, so each row holds two tiles on the default width.
        assertNotSame(row(main, R.id.rl_go_to_cat_1), row(main, R.id.rl_go_to_cat_3));
        View cats = openTile(main, R.id.rl_go_to_cat_1).getView();
        assertEquals("Visage", text(cats, R.id.tv_list_sous_categorie_title));
        assertEquals(3, ((ListView) cats.findViewById(R.id.lv_list_sous_categorie)).getCount());

        cats.findViewById(R.id.rl_list_sous_categories_back_to_all_categories).performClick();
        waitForScreen(FragmentHomeActivity.class);
        cats = openTile(main, R.id.rl_go_to_cat_2).getView();
        ListView list = cats.findViewById(R.id.lv_list_sous_categorie);
        assertEquals("Gels douche", list.getAdapter().getItem(1));
        // Clicks the row at position 1, Gels douche, with item id 1, as a user tap would, to open
        // the product list of that sub-category.
        list.performItemClick(list.getChildAt(1), 1, 1);
        View products = waitForScreen(FragmentListProduitsActivity2.class).getView();
        assertEquals("Corps", text(products, R.id.tv_list_produits_back_to_sub_categorie));
        assertEquals("Gels douche", text(products, R.id.tv_list_produits_title_sub_categorie));
        // The count arrives only after the product request, so it is polled rather than read once.
        waitFor(() -> text(products, R.id.tv_number_product).equals("1 produit"));
    }

    @Test
    @Config(qualifiers = "w1100dp")
    public void wideScreenShowsThreeTilesARow() {
        MainActivity main = startMain(null);
        assertSame(row(main, R.id.rl_go_to_cat_1), row(main, R.id.rl_go_to_cat_3));
        assertNotSame(row(main, R.id.rl_go_to_cat_1), row(main, R.id.rl_go_to_cat_4));
    }

    @Test
    public void aNinthCategoryShowsTheExtraTile() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // a categories file as downloaded, with one more category; no daily download replaces it today
        ctx.getSharedPreferences("DL_OF_THE_DAY", Context.MODE_PRIVATE).edit().putLong("DAY", Long.MAX_VALUE).commit();
        // Starts from the bundled categories asset, so the written file differs from it only by
        // the added category.
        String asset = new String(ctx.getAssets().open("categories.xml").readAllBytes(), StandardCharsets.UTF_8);
        try (OutputStream out = ctx.openFileOutput("list_categories", Context.MODE_PRIVATE)) {
            // Adds category 9, Ongles, with its one sub-category Vernis, just before the closing
            // tag; the extra tile opened below shows this category.
            out.write(asset.replace("</categories>", "<categorie id=\"9\" name=\"Ongles\"><scategorie id=\"901\" name=\"Vernis\"/></categorie></categories>")
                    .getBytes(StandardCharsets.UTF_8));
        }
        MainActivity main = startMain(null);
        View cats = openTile(main, R.id.rl_go_to_cat_extra).getView();
        assertEquals("Autres catégories", text(cats, R.id.tv_list_sous_categorie_title));
        assertEquals("Vernis", ((ListView) cats.findViewById(R.id.lv_list_sous_categorie)).getAdapter().getItem(0));

        // the process is killed in the background: the screen is restored, then MainActivity opens home
        recreateAfterProcessDeath(FragmentListSousCategorieActivity.class, "categorie");
        waitForScreen(FragmentHomeActivity.class);
    }

    @Test
    public void consentBannerCloseThenAcceptAreRemembered() {
        MainActivity main = startMain(null);
        View banner = main.findViewById(R.id.view_cgu);
        // The close icon only hides the banner, and no choice is stored yet.
        main.findViewById(R.id.iv_cgu).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        assertFalse(settings().contains("RGPD_V1_ACCEPTED"));
        // leaving home with no choice stored counts as consent
        controller.pause().stop();
        // Stopping the activity with no stored choice wrote both flags as true, so a fresh start
        // keeps the banner hidden.
        assertTrue(settings().getBoolean("RGPD_V1_ACCEPTED", false));
        assertTrue(settings().getBoolean("TRACKING", false));
        assertEquals(View.GONE, startMain(null).findViewById(R.id.view_cgu).getVisibility());

        // Clears every setting but stores TRACKING as false, so the banner shows again and
        // accepting has to turn tracking back on.
        settings().edit().clear().putBoolean("TRACKING", false).commit();
        main = startMain(null);
        main.findViewById(R.id.bt_accept).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.view_cgu).getVisibility());
        assertTrue(settings().getBoolean("RGPD_V1_ACCEPTED", false));
        assertTrue(settings().getBoolean("TRACKING", false));
    }

    @Test
    public void backOnHomeOffersToLeave() {
        MainActivity main = startMain(null);
        main.onBackPressed();
        // idle lets the main looper show the dialog before getLatestDialog reads it.
        idle();
        Dialog leave = ShadowDialog.getLatestDialog();
        leave.findViewById(R.id.bt_dialog_cancel_leave_app).performClick();
        assertFalse(leave.isShowing());
        // Cancel closes the dialog and leaves the activity running.
        assertFalse(main.isFinishing());

        main.onBackPressed();
        idle();
        // A second Back opens a new dialog, and its OK button finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok_leave_app).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void offlineHomeTriesAgain() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored later in this same test.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the app treat itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = startMain(null);
        FragmentHomeOfflineActivity home = waitForScreen(FragmentHomeOfflineActivity.class);
        // the search tab is offline too
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.action_search);
        // The search tab shows another offline fragment of the same class, so the current screen
        // must change first; otherwise waitForScreen would return the old one.
        waitFor(() -> current() != home);
        View offline = waitForScreen(FragmentHomeOfflineActivity.class).getView();

        offline.findViewById(R.id.ll_fragment_home_try_again).performClick();
        idle();
        // Retrying while still offline only shows the error snackbar and keeps the offline screen.
        assertEquals(main.getString(R.string.msg_error_offline), banner());
        assertTrue(current() instanceof FragmentHomeOfflineActivity);

        shadowOf(cm).setActiveNetworkInfo(online);
        offline.findViewById(R.id.ll_fragment_home_try_again).performClick();
        // With the network back, the same retry leads to the online home.
        waitForScreen(FragmentHomeActivity.class);
    }
}
