/*
 * Binds a list of ingredients to RecyclerView rows showing the name, an allergen label only for
 * allergens, and a rating image taken from the score column that matches the population code given
 * at construction. Population codes 0 to 3 each pick their own score, including the noteEnceinte
 * score for code 3. IngredientHolder caches each row's views. onBindViewHolder fills them and
 * attaches a click listener that builds a bottom sheet dialog with the ingredient's name, risk
 * group, family, synonyms and comment. The dialog hides any optional line whose data is null or
 * empty.
 */
package com.garverel.quechoisir.quelcosmetic.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garverel.quechoisir.quelcosmetic.Data.CIngredient;
import com.garverel.quechoisir.quelcosmetic.R;
import com.garverel.quechoisir.quelcosmetic.Tools.Logger;
import com.garverel.quechoisir.quelcosmetic.Tools.Utilis;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

/**
 * Adapter for the ingredient list
 */

public class RecyclerViewIngredientAdapterEnceinte extends RecyclerView.Adapter {

    /**
     * Creates the row inflater and, when a row is tapped, the dialog, its layout and its string
     * resources.
     */
    private Activity activity;
    private List<CIngredient> listIngredients;
    /**
     * When not null or empty, this comment goes on its own line before each ingredient's comment
     * in the dialog body.
     */
    private String commentaireCategorie;

    private final LayoutInflater inflater;
    /**
     * Set once in the constructor; it selects which score column rates every row.
     */
    private int population;

    /**
     * The only type id getItemViewType returns, whatever the position.
     */
    private final int VIEW_VALIDED = 1;
    private final int VIEW_UNKNOWN = 0;


    /**
     * Holds lookups of the name text, allergen label and rating image so recycled rows reuse them
     * when rebound.
     */
    public static class IngredientHolder extends RecyclerView.ViewHolder {
        public TextView nomIngredient;
        public TextView allergen;
        public ImageView noteIngredient;
        public IngredientHolder(View v) {
            super(v);
            nomIngredient = v.findViewById(R.id.tv_item_ingredient);
            allergen = v.findViewById(R.id.tv_item_allergen);
            noteIngredient = v.findViewById(R.id.iv_item_note);
        }
    }


    /**
     * Build the ingredient recyclerview
     * @param activity Activity is creating hte recyclerview
     * @param listIngredients List Ingredients
     * @param population User Population
     * @param commentaireCategorie Assign comment for the category
     */
    public RecyclerViewIngredientAdapterEnceinte(Activity activity, List<CIngredient> listIngredients, int population, String commentaireCategorie) {
        this.activity = activity;
        // One inflater, created from the activity, serves every row created later.
        inflater = LayoutInflater.from(this.activity);
        // Runs before the assignment below, so the field is still null and nothing is logged.
        if(this.listIngredients != null){
            Logger.LogUFC("Marcel listIngredients:"+this.listIngredients.size()+"\n");
        }
        // Stores the caller's list reference. Later changes to that list show up in this adapter.
        this.listIngredients = listIngredients;
        this.population = population;
        this.commentaireCategorie = commentaireCategorie;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = inflater.inflate(R.layout.view_item_ingredient_note, parent, false);
        // The row was inflated against the parent without attaching it; RecyclerView adds it to
        // the list itself.
        return new IngredientHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Safe to cast since onCreateViewHolder returns only IngredientHolder.
        IngredientHolder vh = (IngredientHolder) holder;
        vh.nomIngredient.setText(listIngredients.get(position).nom);
        // The GONE branch is needed because a recycled row may still show the label from an
        // earlier allergen ingredient.
        if (listIngredients.get(position).isAllergen){
            vh.allergen.setVisibility(View.VISIBLE);
        }else{
            vh.allergen.setVisibility(View.GONE);
        }
        // Mapping: 0 noteBebe, 1 noteAdo, 2 noteAdulte, 3 noteEnceinte. Example: population 5 hits
        // the default branch and shows the noteBebe rating.
        switch (population){
            case 0:
                vh.noteIngredient.setImageResource(Utilis.getImageIngredientBasedOnRate(listIngredients.get(position).noteBebe));
                break;
            case 1:
                vh.noteIngredient.setImageResource(Utilis.getImageIngredientBasedOnRate(listIngredients.get(position).noteAdo));
                break;
            case 2:
                vh.noteIngredient.setImageResource(Utilis.getImageIngredientBasedOnRate(listIngredients.get(position).noteAdulte));
                break;
            case 3:
                vh.noteIngredient.setImageResource(Utilis.getImageIngredientBasedOnRate(listIngredients.get(position).noteEnceinte));                break;
            default:
                vh.noteIngredient.setImageResource(Utilis.getImageIngredientBasedOnRate(listIngredients.get(position).noteBebe));
                break;
        }

        // A new listener replaces the old one on each bind. It reads the list when tapped, using
        // the position captured here, so it shows the ingredient at that index at that moment.
        vh.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                /**
                 * Show The bottom sheet dialog details
                 */

                final BottomSheetDialog dialog = new BottomSheetDialog(activity);
                // No parent is given because setContentView on the dialog attaches this view.
                final View view = activity.getLayoutInflater().inflate(R.layout.bottom_sheet_ingredient, null);
                ((TextView) view.findViewById(R.id.tv_item_glossaire_title) ).setText(listIngredients.get(position).nom);
                // The risk line appears only for a non-empty group name, as the risk label, a
                // space, then the name.
                if (listIngredients.get(position).nomGroupe == null || listIngredients.get(position).nomGroupe.isEmpty()){
                    view.findViewById(R.id.tv_item_glossaire_family).setVisibility(View.GONE);
                }else {

                    view.findViewById(R.id.tv_item_glossaire_family).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.tv_item_glossaire_family) ).setText(activity.getResources().getString(R.string.risk)+" "+listIngredients.get(position).nomGroupe);
                }

                // Same rule as the group, applied to the subfamily with the family label.
                if (listIngredients.get(position).nomSubfamily == null || listIngredients.get(position).nomSubfamily.isEmpty()){
                    view.findViewById(R.id.tv_item_glossaire_subfamily).setVisibility(View.GONE);
                }else {
                    view.findViewById(R.id.tv_item_glossaire_subfamily).setVisibility(View.VISIBLE);

                    ((TextView) view.findViewById(R.id.tv_item_glossaire_subfamily) ).setText(activity.getResources().getString(R.string.family)+" "+listIngredients.get(position).nomSubfamily);
                }

                // The synonyms line is hidden when the list is null or holds no entries.
                if (listIngredients.get(position).listSynonyme == null || listIngredients.get(position).listSynonyme.size() <= 0){
                    view.findViewById(R.id.tv_item_glossaire_synonyms).setVisibility(View.GONE);
                }else {

                    String stringSynonyme = "";
                    for (String synonyme : listIngredients.get(position).listSynonyme){
                        // Each synonym is lower-cased and followed by "; ".
                        // Example: ["Aqua", "Water"] gives "aqua; water; ".
                        stringSynonyme=stringSynonyme.concat(synonyme.toLowerCase()+"; ") ;
                    }
                    view.findViewById(R.id.tv_item_glossaire_synonyms).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.tv_item_glossaire_synonyms) ).setText(activity.getResources().getString(R.string.synonym)+" "+stringSynonyme);

                }
                // Example: category "A" with ingredient comment "B" yields "A\nB"; a null category
                // yields "B" alone.
                String textComment = "";
                if (commentaireCategorie == null || commentaireCategorie.isEmpty()){
                    textComment = listIngredients.get(position).commentaire;
                }else {
                    textComment = commentaireCategorie+"\n"+listIngredients.get(position).commentaire;
                }

                ((TextView) view.findViewById(R.id.tv_item_glossaire_body) ).setText(textComment);

                // Each tap creates and shows a separate dialog, and the adapter keeps no reference
                // to it.
                dialog.setContentView(view);
                dialog.show();

            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts this adapter's list, which must not be null.
        return listIngredients.size();
    }

    /**
     * Returns VIEW_VALIDED for every position; since viewType is never checked when creating
     * holders, every row shares one layout.
     */
    @Override
    public int getItemViewType(int position) {
        return VIEW_VALIDED;
    }
}
