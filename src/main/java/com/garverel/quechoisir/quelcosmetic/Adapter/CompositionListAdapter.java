/*
 * Feeds a ListView with one row per ingredient: its name, an allergen label, a thumb icon and up
 * to four rating icons, one for each profile, on alternating backgrounds. The three flags set at
 * construction decide which profiles count. The adult rating always counts. A row gets the red
 * thumb when the adult rating, or the rating of any enabled profile, is not 'A'. Otherwise it gets
 * a green thumb, or a red-tinted alert icon for an allergen. Rows are reused, so each branch
 * resets the visibility and tint that another row may have changed.
 */
package com.garverel.quechoisir.quelcosmetic.Adapter;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garverel.quechoisir.quelcosmetic.Data.CIngredient;
import com.garverel.quechoisir.quelcosmetic.R;
import com.garverel.quechoisir.quelcosmetic.Tools.Utilis;

import java.util.ArrayList;

public class CompositionListAdapter extends BaseAdapter {

    private Activity activity;
    private final LayoutInflater inflater;
    private ArrayList<CIngredient> ingredients;
    /**
     * Fixed for the adapter's lifetime, so every row is judged with the same profiles.
     */
    private boolean forKids, forPregnant, forBabies;

    public CompositionListAdapter(Activity activity, ArrayList<CIngredient> ingredient, boolean forBabies, boolean forPregnant, boolean forKids) {
        super();
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.ingredients = ingredient;
        this.forBabies = forBabies;
        this.forPregnant = forPregnant;
        this.forKids = forKids;

    }

    @Override
    public int getCount() {
        return ingredients.size();
    }

    @Override
    public Object getItem(int position) {
        return ingredients.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        String name = ((CIngredient) getItem(position)).nom;
        View vi = convertView;
        // A recycled row is reused as it is, which is why every view below is set or reset on each
        // call.
        if (convertView == null)
            vi = inflater.inflate(R.layout.view_list_composition_item, parent, false);
        TextView title = vi.findViewById(R.id.tv_fiche_produit_list_composition_item);
        title.setText(name);
        // The allergen label is shown or hidden on both paths, so a reused row never keeps the
        // previous ingredient's label.
        if (((CIngredient) getItem(position)).isAllergen) {
            vi.findViewById(R.id.tv_fiche_produit_list_composition_item_allergen).setVisibility(View.VISIBLE);
            ((TextView) vi.findViewById(R.id.tv_fiche_produit_list_composition_item_allergen)).setText(activity.getString(R.string.allergen));
        } else {
            vi.findViewById(R.id.tv_fiche_produit_list_composition_item_allergen).setVisibility(View.GONE);
        }
        ((CIngredient) getItem(position)).getNote();
        // A recycled row may still carry the allergen icon's red tint.
        ((ImageView) vi.findViewById(R.id.iv_fiche_produit_list_composition_pouce)).clearColorFilter();

        // Example: with forBabies false, noteBebe 'C' and the other notes 'A', the row gets the
        // green thumb. With forBabies true, the same ingredient gets the red thumb. The test reads
        // the note fields, while the icons below come from the getters.
        if ((((CIngredient) getItem(position)).noteBebe != 'A' && forBabies)
                || (((CIngredient) getItem(position)).noteEnceinte != 'A' && forPregnant)
                || (((CIngredient) getItem(position)).noteAdo != 'A' && forKids)
                || ((CIngredient) getItem(position)).noteAdulte != 'A') {
            ((ImageView) vi.findViewById(R.id.iv_fiche_produit_list_composition_pouce)).setImageResource(R.drawable.pouce_rouge);
            // Slot mapping: note1 is babies, note4 pregnant, note2 kids and note3 adults. Disabled
            // profiles use INVISIBLE, not GONE, so the remaining icons keep their positions. All
            // four are shown first, as a recycled row may have them hidden.
            for (int id : new int[]{R.id.iv_fiche_produit_ingredient_note1, R.id.iv_fiche_produit_ingredient_note2, R.id.iv_fiche_produit_ingredient_note3, R.id.iv_fiche_produit_ingredient_note4})
                vi.findViewById(id).setVisibility(View.VISIBLE);
            // Each enabled profile's rating is turned into an icon by
            // Utilis.getImageIngredientBasedOnRate. The adult icon in slot note3 is drawn on every
            // red-thumb row, whatever the flags.
            if (forBabies)
                ((ImageView) vi.findViewById(R.id.iv_fiche_produit_ingredient_note1))
                        .setImageResource(Utilis.getImageIngredientBasedOnRate(((CIngredient) getItem(position)).getNoteBebe()));
            else
                vi.findViewById(R.id.iv_fiche_produit_ingredient_note1).setVisibility(View.INVISIBLE);
            if (forPregnant)
                ((ImageView) vi.findViewById(R.id.iv_fiche_produit_ingredient_note4)).setImageResource(Utilis.getImageIngredientBasedOnRate(((CIngredient) getItem(position)).getNoteEnceinte()));
            else
                vi.findViewById(R.id.iv_fiche_produit_ingredient_note4).setVisibility(View.INVISIBLE);
            if (forKids)

                ((ImageView) vi.findViewById(R.id.iv_fiche_produit_ingredient_note2)).setImageResource(Utilis.getImageIngredientBasedOnRate(((CIngredient) getItem(position)).getNoteAdo()));
            else
                vi.findViewById(R.id.iv_fiche_produit_ingredient_note2).setVisibility(View.INVISIBLE);
            ((ImageView) vi.findViewById(R.id.iv_fiche_produit_ingredient_note3)).setImageResource(Utilis.getImageIngredientBasedOnRate(((CIngredient) getItem(position)).getNoteAdulte()));
        } else {
            // The tint is applied only here, and the earlier clearColorFilter removes it when the
            // row is reused for a thumb.
            if (((CIngredient) getItem(position)).isAllergen) {
                ((ImageView) vi.findViewById(R.id.iv_fiche_produit_list_composition_pouce)).setImageResource(R.drawable.ic_alert_white_18dp);
                ((ImageView) vi.findViewById(R.id.iv_fiche_produit_list_composition_pouce)).setColorFilter(activity.getResources().getColor(R.color.colorRedUFC), PorterDuff.Mode.MULTIPLY);
            } else
                ((ImageView) vi.findViewById(R.id.iv_fiche_produit_list_composition_pouce)).setImageResource(R.drawable.pouce_vert);
            // All four rating icons are hidden with INVISIBLE, so the row keeps the same layout as
            // a red-thumb row.
            vi.findViewById(R.id.iv_fiche_produit_ingredient_note1).setVisibility(View.INVISIBLE);
            vi.findViewById(R.id.iv_fiche_produit_ingredient_note2).setVisibility(View.INVISIBLE);
            vi.findViewById(R.id.iv_fiche_produit_ingredient_note3).setVisibility(View.INVISIBLE);
            vi.findViewById(R.id.iv_fiche_produit_ingredient_note4).setVisibility(View.INVISIBLE);
        }

        // Even positions get the grey background and odd positions white. It is set on each call
        // because reused rows move to new positions.
        switch (position % 2) {
            case 0:
                vi.setBackgroundColor(inflater.getContext().getResources().getColor(R.color.colorGreySecondaryBackgroundUFC));
                break;
            case 1:
                vi.setBackgroundColor(inflater.getContext().getResources().getColor(R.color.colorWhiteUFC));
                break;
            default:
                vi.setBackgroundColor(inflater.getContext().getResources().getColor(R.color.colorGreySecondaryBackgroundUFC));
                break;
        }
        return vi;
    }
}
