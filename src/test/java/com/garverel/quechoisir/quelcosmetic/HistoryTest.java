/*
 * Seeds three EANs into the Room product table, opens the history tab and checks both of its
 * lists: the analysed products by name, and the one product still waiting for validation. It then
 * deletes the first analysed row, undoes the delete through the snackbar and opens the second
 * row's product sheet. After each step it reads the database through eans and the visible rows
 * through rows. Every check waits with waitFor because the lists reload asynchronously.
 */
package com.garverel.quechoisir.quelcosmetic;

import static com.garverel.quechoisir.quelcosmetic.HomeTest.text;
import static org.junit.Assert.*;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.garverel.quechoisir.quelcosmetic.Activity.MainActivity;
import com.garverel.quechoisir.quelcosmetic.Database.DProduct;
import com.garverel.quechoisir.quelcosmetic.Database.ProductDao;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentFicheProduitActivity;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentStory;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** J21: the history tab over the EANs stored in Room, each looked up on the web service replacement. */
public class HistoryTest extends AppTestBase {

    /**
     * Reads the text of the given view id from each child the RecyclerView has attached, in child
     * order. Rows scrolled out of view are not attached, so this only holds for lists short enough
     * to fit on screen.
     */
    private static List<String> rows(RecyclerView rv, int id) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) rows.add(text(rv.getChildAt(i), id));
        return rows;
    }

    /**
     * Lists the EAN of every stored product in the order dao.getAll returns them, which the
     * assertions after the delete and the undo compare against.
     */
    private static List<String> eans(ProductDao dao) {
        List<String> eans = new ArrayList<>();
        for (DProduct p : dao.getAll()) eans.add(p.ean);
        return eans;
    }

    @Test
    public void historyShowsAnalysedAndWaitingRowsOpensAndDeletesWithUndo() {
        MainActivity main = startMain(null);
        ProductDao dao = MainActivity.Companion.getDatabase().productDao();
        // Of these three, the assertions below expect two analysed rows and 3000000000007 as the
        // waiting one.
        for (String ean : new String[]{"3760123450010", "3000000000007", "3409876543210"}) {
            DProduct p = new DProduct();
            p.setFromEan(ean);
            dao.insertOne(p);
        }
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.action_follow_us);
        View v = waitForScreen(FragmentStory.class).getView();
        RecyclerView rv = v.findViewById(R.id.lv_historic_list);
        waitFor(() -> rv.getChildCount() == 2);
        assertEquals(List.of("Douceur Nature - Crème de jour éclat", "Marque Beta - Shampooing doux"),
                rows(rv, R.id.tv_list_produits_item_nom));

        v.findViewById(R.id.rb_unknowed).performClick();
        // A child count of one could still be a stale analysed row, so the wait also requires the
        // waiting-row layout.
        waitFor(() -> rv.getChildCount() == 1 && rv.getChildAt(0).findViewById(R.id.tv_unknowned_p_ean) != null);
        assertEquals("Produit 3000000000007 en attente de validation", text(rv.getChildAt(0), R.id.tv_unknowned_p_ean));
        RadioButton checked = v.findViewById(R.id.rb_unknowed); // its label, white, reads on its background
        assertNotEquals(checked.getCurrentTextColor(), ((ColorDrawable) checked.getBackground().getCurrent()).getColor());

        v.findViewById(R.id.rb_knowed).performClick();
        waitFor(() -> rv.getChildCount() == 2 && rv.getChildAt(0).findViewById(R.id.im_menu_bt) != null);
        // The product leaves the database at once, before the list reloads, which is why the DAO
        // is checked before waiting for one row.
        rv.getChildAt(0).findViewById(R.id.im_menu_bt).performClick();
        assertEquals(List.of("3000000000007", "3409876543210"), eans(dao));
        waitFor(() -> rv.getChildCount() == 1);
        assertEquals(main.getString(R.string.erase_product), banner());
        main.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // Undo stores the EAN again, and getAll lists it first once more.
        assertEquals(List.of("3760123450010", "3000000000007", "3409876543210"), eans(dao));
        waitFor(() -> rv.getChildCount() == 2);
        // four reloads since the first (tabs, delete, undo): still one divider between rows
        assertEquals(1, rv.getItemDecorationCount());

        rv.getChildAt(1).performClick();
        FragmentFicheProduitActivity sheet = waitForScreen(FragmentFicheProduitActivity.class);
        assertEquals("Marque Beta - Shampooing doux", text(sheet.getView(), R.id.tv_fiche_produit_marque));
    }
}
