/*
 * Runs the product loader and the glossary loader inside MainActivity and checks which screen each
 * one hands over to. For a product that is its sheet, a list when one EAN matches several
 * products, the first add-product step for an unknown EAN, or the offline sheet read from the
 * local product file. For the glossary it is the glossary screen, or an error screen when the web
 * service is down. load opens the loader as a deep link does, waits for the target screen, then
 * checks that the loader has left the fragment list. The tests that restore after process death
 * then expect home.
 */
package com.garverel.quechoisir.quelcosmetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garverel.quechoisir.quelcosmetic.Activity.MainActivity;
import com.garverel.quechoisir.quelcosmetic.Adapter.GlossaireExpandableAdapter;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentAddProductStep1;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentBase;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentChargeProduitActivity;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentFicheProduitActivity;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentFicheProduitOfflineActivity;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentGeneralErrorActivity;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentGlossaireActivity;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentHomeActivity;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentListProduitsStoryActivity;
import com.garverel.quechoisir.quelcosmetic.Tools.MinimalFileMng;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J13 (product loader) and J29 (glossary loader), from MainActivity as the app opens them. */
public class LoaderTest extends AppTestBase {

    /** Opens the loader for an EAN as a deep link does (MainActivity.onCreate) and waits for its hand-over. */
    private <T extends Fragment> T load(String ean, Class<T> screen) {
        // The positional arguments stay the same in every test; only the EAN changes.
        controller.get().changeFragment(FragmentChargeProduitActivity.newInstance(false, ean, 0, 0, false, false, false,
                false, 0, "", true, true, false, false, false, false, false, false));
        T shown = waitForScreen(screen);
        // Once the target screen shows, no FragmentChargeProduitActivity may remain in the shared
        // fragment list; a loader still listed there fails the test.
        for (Fragment f : FragmentBase.OnFragmentInteractionListener.listFragment) {
            assertFalse(f instanceof FragmentChargeProduitActivity);
        }
        return shown;
    }

    @Test
    public void oneProductOpensItsSheet() {
        startMain(null);
        FragmentFicheProduitActivity sheet = load("3760123450010", FragmentFicheProduitActivity.class);
        String name = ((TextView) sheet.getView().findViewById(R.id.tv_fiche_produit_marque)).getText().toString();
        // Only the part after the separator is fixed, so the brand is not checked; the name
        // doubles as the failure message.
        assertTrue(name, name.endsWith(" - Crème de jour éclat"));
    }

    @Test
    public void severalProductsOpenTheList() {
        startMain(null);
        // This EAN matches two products, so the loader hands over to a list holding both rows.
        FragmentListProduitsStoryActivity list = load("3401234567890", FragmentListProduitsStoryActivity.class);
        assertEquals(2, ((RecyclerView) list.getView().findViewById(R.id.rv_list_products)).getAdapter().getItemCount());
        // the process is killed in the background: the list is restored, then MainActivity opens home
        recreateAfterProcessDeath(FragmentListProduitsStoryActivity.class, "listProduits");
        waitForScreen(FragmentHomeActivity.class);
    }

    @Test
    public void unknownEanOpensAddProductStep1() {
        startMain(null);
        // An unknown EAN leads to the first step of adding a product; the test passes once that
        // screen shows.
        load("3000000000007", FragmentAddProductStep1.class);
    }

    @Test
    public void offlineUsesTheLocalProductFile() {
        Context ctx = RuntimeEnvironment.getApplication();
        // no daily download today: the local file stays as written
        ctx.getSharedPreferences("DL_OF_THE_DAY", Context.MODE_PRIVATE).edit().putLong("DAY", Long.MAX_VALUE).commit();
        // Writes one $-separated record for EAN 3600000000001, whose fields give the title Marque
        // - Nom checked below.
        MinimalFileMng.writeData(ctx, "3600000000001$ABCD$1$Marque$Nom$\n");
        // Dropping the active network makes the loader read this file instead of asking the web
        // service.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The file and the network state are both set before startMain, so the activity starts
        // with them.
        startMain(null);
        FragmentFicheProduitOfflineActivity sheet = load("3600000000001", FragmentFicheProduitOfflineActivity.class);
        assertEquals("Marque - Nom",
                ((TextView) sheet.getView().findViewById(R.id.tv_fiche_produit_offline_nom_produit)).getText().toString());
    }

    @Test
    public void drawerGlossaryLoadsTheGlossary() {
        MainActivity main = startMain(null);
        // The glossary is opened from the drawer menu item, which goes through the glossary
        // loader.
        main.findViewById(R.id.action_menu_glossaire).performClick();
        FragmentGlossaireActivity glossary = waitForScreen(FragmentGlossaireActivity.class);
        GlossaireExpandableAdapter adapter = (GlossaireExpandableAdapter)
                ((ExpandableListView) glossary.getView().findViewById(R.id.lv_glossaire)).getExpandableListAdapter();
        // Passes if any group title is AQUA; the loop reads every group without stopping early.
        boolean aqua = false;
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            aqua |= "AQUA".equals(adapter.getGroup(i).title);
        }
        assertTrue(aqua);
        // the process is killed in the background: the glossary is restored, then MainActivity opens home
        recreateAfterProcessDeath(FragmentGlossaireActivity.class, "glossaire");
        waitForScreen(FragmentHomeActivity.class);
    }

    @Test
    public void glossaryErrorShowsTheErrorScreen() throws Exception {
        MainActivity main = startMain(null);
        // the web service goes down (the next test's setup starts it again)
        stopWebService();
        main.findViewById(R.id.action_menu_glossaire).performClick();
        FragmentGeneralErrorActivity error = waitForScreen(FragmentGeneralErrorActivity.class);
        // The error screen body shows the glossary-specific message rather than a generic one.
        assertEquals(main.getString(R.string.msg_error_glossaire),
                ((TextView) error.getView().findViewById(R.id.tv_general_error_body)).getText().toString());
    }
}
