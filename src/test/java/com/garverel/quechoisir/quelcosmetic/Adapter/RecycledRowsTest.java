package com.garverel.quechoisir.quelcosmetic.Adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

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

    private MainActivity main;
    private FrameLayout parent;

    private void start() {
        main = startMain(null);
        parent = new FrameLayout(main);
    }

    /** Binds position 'first', then recycles the same row for position 'then'. */
    private View recycled(RecyclerView.Adapter adapter, int first, int then) {
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(first));
        adapter.bindViewHolder(holder, first);
        adapter.bindViewHolder(holder, then);
        return holder.itemView;
    }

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

    private static CIngredient ingredient(char adult, boolean allergen) {
        CIngredient i = new CIngredient("AQUA", 'A', 'A', 'A', adult, "");
        i.isAllergen = allergen;
        return i;
    }

    @Test
    public void compositionRowShowsAllergenLabelAndNotesAgain() {
        start();
        CompositionListAdapter adapter = new CompositionListAdapter(main, new ArrayList<>(Arrays.asList(
                ingredient('B', false), ingredient('A', true))), true, true, true);
        View row = adapter.getView(0, null, parent);
        row = adapter.getView(1, row, parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_fiche_produit_list_composition_item_allergen).getVisibility());
        row = adapter.getView(0, row, parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_fiche_produit_ingredient_note3).getVisibility());
    }

    @Test
    public void productRowShowsOtherProductsAgain() {
        start();
        List<CProduit> list = new ArrayList<>(Arrays.asList(product("1", 0, null), product("2", 2, null), null));
        View row = recycled(new ListProduitsRecycler2(main, list, true, true, true, true, true), 0, 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_list_produits_item_other).getVisibility());
    }

    @Test
    public void alternativeRowShowsCapacityAgain() {
        start();
        CListProduct list = new CListProduct();
        list.listProduct.addAll(Arrays.asList(product("1", 0, null), product("2", 0, "50 ml")));
        View row = recycled(new AlternatifAdapter(main, list, p -> { }), 0, 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.contenance_alternatif).getVisibility());
    }

    /** AQUA has no family, GLYCERIN has one. */
    private static CGlossaire glossary() {
        CGlossaire glossary = new CGlossaire();
        glossary.listItem.add(new CGlossaireItem("AQUA", null, null, "", null));
        glossary.listItem.add(new CGlossaireItem("GLYCERIN", "Humectant", null, "", null));
        return glossary;
    }

    @Test
    public void glossaryListRowShowsFamilyAgain() {
        start();
        GlossaireListAdapter list = new GlossaireListAdapter(main, glossary());
        View row = list.getView(1, list.getView(0, null, parent), parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_item_glossaire_family).getVisibility());
    }

    @Test
    public void glossaryGroupRowShowsFamilyAgain() {
        start();
        GlossaireExpandableAdapter groups = new GlossaireExpandableAdapter(main, glossary());
        View row = groups.getGroupView(1, false, groups.getGroupView(0, false, null, parent), parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_item_glossaire_family).getVisibility());
    }
}
