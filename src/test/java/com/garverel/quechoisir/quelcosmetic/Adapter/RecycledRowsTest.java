/*
 * Checks that adapter rows reused for another item undo what the earlier binding hid. Each test
 * binds one item, then hands the same view or holder to a second item and expects the line to be
 * VISIBLE again. Other tests check that adapters built one after another keep separate lists, that
 * a list holding only the null footer shows the no-product text without asking for more, and that
 * product rows show their capacity and their loaded picture. Every test calls start() first,
 * because the helpers rely on the main and parent fields it sets.
 */
package com.garverel.quechoisir.quelcosmetic.Adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garverel.quechoisir.quelcosmetic.Activity.MainActivity;
import com.garverel.quechoisir.quelcosmetic.AppTestBase;
import com.garverel.quechoisir.quelcosmetic.Data.CGlossaire;
import com.garverel.quechoisir.quelcosmetic.Data.CGlossaireItem;
import com.garverel.quechoisir.quelcosmetic.Data.CIngredient;
import com.garverel.quechoisir.quelcosmetic.Data.CListProduct;
import com.garverel.quechoisir.quelcosmetic.Data.CProduit;
import com.garverel.quechoisir.quelcosmetic.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A row recycled from one that hid a line shows that line again when its own item has it. */
public class RecycledRowsTest extends AppTestBase {

    /**
     * Set by start(); each adapter is built with it as context.
     */
    private MainActivity main;
    /**
     * Throwaway parent for inflating rows; it is never attached to the window.
     */
    private FrameLayout parent;

    private void start() {
        main = startMain(null);
        parent = new FrameLayout(main);
    }

    /** Binds position 'first', then recycles the same row for position 'then'. */
    private View recycled(RecyclerView.Adapter adapter, int first, int then) {
        // The holder is created for the view type of 'first', so 'then' is expected to have the
        // same type. Binding the same holder twice is what a RecyclerView does when it reuses a
        // row.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(first));
        adapter.bindViewHolder(holder, first);
        adapter.bindViewHolder(holder, then);
        return holder.itemView;
    }

    /**
     * 'others' goes to nbProduct, which decides the other-products line. 'capacity' may be null,
     * and null must hide the capacity line.
     */
    private static CProduit product(String ean, int others, String capacity) {
        CProduit p = new CProduit();
        p.ean = ean;
        p.marque = "Marque";
        p.libelle = "Nom";
        p.note = "AAAA";
        p.nbProduct = others;
        p.contenance = capacity;
        return p;
    }

    /**
     * Only the adult note and the allergen flag change between calls; the other three notes are
     * always 'A'.
     */
    private static CIngredient ingredient(char adult, boolean allergen) {
        CIngredient i = new CIngredient("AQUA", 'A', 'A', 'A', adult, "");
        i.isAllergen = allergen;
        return i;
    }

    @Test
    public void compositionRowShowsAllergenLabelAndNotesAgain() {
        start();
        // Item 0 (adult note B, no allergen) and item 1 (allergen) differ in what each row shows
        // or hides.
        CompositionListAdapter adapter = new CompositionListAdapter(main, new ArrayList<>(Arrays.asList(
                ingredient('B', false), ingredient('A', true))), true, true, true);
        // A null convertView makes the adapter inflate a new row. Later calls pass that row back
        // in to force reuse.
        View row = adapter.getView(0, null, parent);
        row = adapter.getView(1, row, parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_fiche_produit_list_composition_item_allergen).getVisibility());
        // Back on item 0, the third note icon must be shown again, whatever item 1's binding did
        // to it.
        row = adapter.getView(0, row, parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_fiche_produit_ingredient_note3).getVisibility());
    }

    @Test
    public void productRowShowsOtherProductsAgain() {
        start();
        // Product 1 has 0 other products and product 2 has 2. The trailing null is the footer
        // entry.
        List<CProduit> list = new ArrayList<>(Arrays.asList(product("1", 0, null), product("2", 2, null), null));
        View row = recycled(new ListProduitsRecycler2(main, list, true, true, true, true, true), 0, 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_list_produits_item_other).getVisibility());
    }

    @Test
    public void alternativeRowShowsCapacityAgain() {
        start();
        CListProduct list = new CListProduct();
        // The first product has no capacity and the second has "50 ml". The row bound for the
        // first must not keep the capacity line hidden.
        list.listProduct.addAll(Arrays.asList(product("1", 0, null), product("2", 0, "50 ml")));
        // The click callback does nothing; it is only needed to build the adapter.
        View row = recycled(new AlternatifAdapter(main, list, p -> { }), 0, 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.contenance_alternatif).getVisibility());
    }

    /** AQUA has no family, GLYCERIN has one. */
    private static CGlossaire glossary() {
        // The second argument is the family. AQUA's null family hides the line, and GLYCERIN's row
        // must show it again.
        CGlossaire glossary = new CGlossaire();
        glossary.listItem.add(new CGlossaireItem("AQUA", null, null, "", null));
        glossary.listItem.add(new CGlossaireItem("GLYCERIN", "Humectant", null, "", null));
        return glossary;
    }

    @Test
    public void glossaryListRowShowsFamilyAgain() {
        start();
        GlossaireListAdapter list = new GlossaireListAdapter(main, glossary());
        // Row 0's view is passed as convertView for row 1.
        View row = list.getView(1, list.getView(0, null, parent), parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_item_glossaire_family).getVisibility());
    }

    @Test
    public void glossaryGroupRowShowsFamilyAgain() {
        start();
        GlossaireExpandableAdapter groups = new GlossaireExpandableAdapter(main, glossary());
        // Same reuse as the flat list, but through group views with every group collapsed.
        View row = groups.getGroupView(1, false, groups.getGroupView(0, false, null, parent), parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_item_glossaire_family).getVisibility());
    }

    /** Each adapter of a kind built on its own list: an earlier one still has its own rows. */
    @Test
    public void eachAdapterKeepsItsOwnList() {
        start();
        // Two ingredients and two products, so each of the twelve adapters built here should count
        // 2.
        Object[] first = adapters(Arrays.asList(ingredient('B', false), ingredient('C', true)),
                Arrays.asList(product("1", 0, null), product("2", 0, null)));
        // A second set of adapters built on one-item lists. If an adapter kind kept its list where
        // every instance shares it, the first set would now count 1.
        adapters(Arrays.asList(ingredient('B', false)), Arrays.asList(product("3", 0, null)));
        // The class's simple name is the assert message, so a failure names the adapter. Adapters
        // of either base class are counted through the matching count method.
        for (Object a : first)
            assertEquals(a.getClass().getSimpleName(), 2,
                    a instanceof BaseAdapter ? ((BaseAdapter) a).getCount() : ((RecyclerView.Adapter) a).getItemCount());
    }

    /**
     * Builds twelve adapters over the same two lists: six for ingredients and six for products.
     */
    private Object[] adapters(List<CIngredient> i, List<CProduit> p) {
        return new Object[]{new RecyclerViewIngredientAdapter(main, i, 2), new RecyclerViewIngredientAdapterBebe(main, i, 0, ""),
                new RecyclerViewIngredientAdapterAdo(main, i, 1, ""), new RecyclerViewIngredientAdapterAdulte(main, i, 2, ""),
                new RecyclerViewIngredientAdapterEnceinte(main, i, 3, ""), new RecyclerViewIngredientAdapterAllergen(main, i, ""),
                new ResultSearchRecycler(main, p, true, true, true, true, true), new ListProduitsRecycler2(main, p, true, true, true, true, true),
                new ListProduitsRecycler(main, p), new ListProduitStoryRecycler(main, p, true, true, true, true, true),
                new ResultSearchAdapter(main, p), new ListProduitsAdapter(main, p)};
    }

    /** Nothing found: the footer, alone in the list, says so however often it is bound, and asks for no more. */
    @Test
    public void footerAloneShowsNoProductAndAsksForNoMore() {
        start();
        // A one-slot array, so the lambdas can count load-more requests.
        int[] asked = {0};
        // A list holding only null: the footer with no product in front of it.
        ResultSearchRecycler search = new ResultSearchRecycler(main, new ArrayList<>(Arrays.asList((CProduit) null)), true, true, true, true, true);
        ListProduitsRecycler2 list = new ListProduitsRecycler2(main, new ArrayList<>(Arrays.asList((CProduit) null)), true, true, true, true, true);
        search.setOnLoadMoreListener(() -> asked[0]++);
        list.setOnLoadMoreListener(() -> asked[0]++);
        // recycled(a, 0, 0) binds the footer twice on one holder. The no-product text must survive
        // the second binding.
        for (RecyclerView.Adapter a : new RecyclerView.Adapter[]{search, list})
            assertEquals(View.VISIBLE, recycled(a, 0, 0).findViewById(R.id.tv_no_product).getVisibility());
        // Neither adapter may ask for more items when nothing was found.
        assertEquals(0, asked[0]);
    }

    @Test
    public void productRecyclerRowShowsCapacity() {
        start();
        // A single product bound twice on one holder; its capacity text must be shown as given.
        View row = recycled(new ListProduitsRecycler(main, Arrays.asList(product("1", 0, "50 ml"))), 0, 0);
        assertEquals("50 ml", ((TextView) row.findViewById(R.id.tv_list_produits_item_contenance)).getText().toString());
    }

    @Test
    public void productListRowShowsItsPicture() {
        start();
        CProduit p = product("1", 0, null);
        // The image address is built on the app's web service URL string, so the picture is
        // fetched from the stub.
        p.imageURLLight = main.getString(R.string.url_ws_appli) + "img/1001.png";
        ImageView image = new ListProduitsAdapter(main, Arrays.asList(p)).getView(0, null, parent).findViewById(R.id.iv_list_produits_item);
        // Loading is asynchronous, so the test waits until the drawable no longer comes from the
        // no-photo placeholder resource.
        waitFor(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.visuel_pasdephoto);
    }
}
