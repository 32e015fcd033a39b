/*
 * Lists CIngredient entries in a RecyclerView, one row per entry with only the name filled in.
 * Rows come from view_item_ingredient_allergene, and IngredientHolder looks up the name view.
 * onBindViewHolder sets the name and installs a tap handler that opens a BottomSheetDialog with
 * the ingredient's title, risk group, family, synonyms and comment. The list and category comment
 * are fixed by the constructor and read again on each bind and tap.
 */
package com.garverel.quechoisir.quelcosmetic.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garverel.quechoisir.quelcosmetic.Data.CIngredient;
import com.garverel.quechoisir.quelcosmetic.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

public class RecyclerViewIngredientAdapterAllergen extends RecyclerView.Adapter {
    /**
     * Each adapter keeps its own list. It must be non-null once the RecyclerView queries
     * getItemCount.
     */
    private List<CIngredient> listIngredients;
    /**
     * Made from the activity once and reused for each row inflation.
     */
    private final LayoutInflater inflater;
    /**
     * Used at tap time to create the dialog, inflate the sheet and resolve the label strings.
     */
    private Activity activity;

    /**
     * Returned for every position, so all rows share one view type.
     */
    private final int VIEW_VALIDED = 1;
    private final int VIEW_UNKNOWN = 0;
    /**
     * When non-null and non-empty, this goes on its own line before each ingredient's comment in
     * the sheet.
     */
    private String commentaireCategorie;

    public RecyclerViewIngredientAdapterAllergen(Activity activity,
                                                 List<CIngredient> listIngredients, String commentaireCategorie) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
        this.listIngredients = listIngredients;
        this.commentaireCategorie = commentaireCategorie;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;

        // Rows use the allergen layout. Passing parent with attachToRoot false gives the row its
        // layout params and leaves attaching it to the RecyclerView.
        itemView = inflater.inflate(R.layout.view_item_ingredient_allergene, parent, false);
        return new RecyclerViewIngredientAdapterAllergen.IngredientHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((IngredientHolder) holder).nomIngredient.setText(listIngredients.get(position).nom);
        ((IngredientHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
            // The list is read at tap time at the bind-time position, so the sheet shows this
            // adapter's current entry there.
            @Override
            public void onClick(View view) {
                // Each tap builds a new dialog and sheet view, so nothing from a previous tap
                // remains.
                BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(activity);
                // The null root leaves the sheet without layout params until setContentView places
                // it in the dialog.
                View sheetView = activity.getLayoutInflater().inflate(R.layout.bottom_sheet_ingredient, null);

                //Affichage du titre
                ( (TextView) sheetView.findViewById(R.id.tv_item_glossaire_title)).setText(listIngredients.get(position).nom);

                //Affichage du groupe si existe
                if ( listIngredients.get(position).nomGroupe == null || listIngredients.get(position).nomGroupe.isEmpty() ) {
                    // A null or empty group name hides the line; otherwise it shows the risk
                    // string, a space and nomGroupe.
                    sheetView.findViewById(R.id.tv_item_glossaire_family).setVisibility(View.GONE);
                } else {
                    sheetView.findViewById(R.id.tv_item_glossaire_family).setVisibility(View.VISIBLE);
                    ( (TextView) sheetView.findViewById(R.id.tv_item_glossaire_family)).setText( activity.getResources().getString(R.string.risk) + " " + listIngredients.get(position).nomGroupe );
                }

                //Affichage du sous groupe si existe
                if ( listIngredients.get(position).nomSubfamily == null || listIngredients.get(position).nomSubfamily.isEmpty() ) {
                    // Same handling for the family line, with the family string as the prefix.
                    sheetView.findViewById(R.id.tv_item_glossaire_subfamily).setVisibility(View.GONE);
                } else {
                    sheetView.findViewById(R.id.tv_item_glossaire_subfamily).setVisibility(View.VISIBLE);
                    ( (TextView) sheetView.findViewById(R.id.tv_item_glossaire_subfamily)).setText( activity.getResources().getString(R.string.family) + " " + listIngredients.get(position).nomSubfamily );
                }

                //Affichage du ou des synonymes si existe
                if ( listIngredients.get(position).listSynonyme == null || listIngredients.get(position).listSynonyme.size() <= 0 ) {
                    // A null synonym list and an empty one both hide the line.
                    sheetView.findViewById(R.id.tv_item_glossaire_synonyms).setVisibility(View.GONE);
                } else {
                    // Each synonym is lowercased, and a trailing "; " is kept. For example,
                    // ["Aqua", "Eau"] gives "aqua; eau; ".
                    String stringSynonym = "";
                    for (String synonym : listIngredients.get(position).listSynonyme) {
                        stringSynonym = stringSynonym.concat(synonym.toLowerCase() + "; ");
                    }
                    sheetView.findViewById(R.id.tv_item_glossaire_synonyms).setVisibility(View.VISIBLE);
                    ( (TextView) sheetView.findViewById(R.id.tv_item_glossaire_synonyms)).setText( activity.getResources().getString(R.string.synonym) + " " + stringSynonym );
                }

                //Affichage du commentaire de l'ingrédient si existe

                String commentaire = (commentaireCategorie != null && !commentaireCategorie.isEmpty())
                        ? commentaireCategorie + "\n" + listIngredients.get(position).commentaire
                        : listIngredients.get(position).commentaire;

                ( (TextView) sheetView.findViewById(R.id.tv_item_glossaire_body)).setText( commentaire );

                // The body text is built from the category comment and the ingredient comment, for
                // example "X" and "Y" give "X" then "Y" on two lines, and a null or empty category
                // comment leaves only "Y".
                mBottomSheetDialog.setContentView(sheetView);
                mBottomSheetDialog.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the list's size at query time. Changes to the list need an outside
        // notify call before rows update.
        return listIngredients.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only this value is ever returned, so onCreateViewHolder does not use viewType.
        return VIEW_VALIDED;
    }

    public static class IngredientHolder extends RecyclerView.ViewHolder {

        public TextView nomIngredient;
        public ImageView noteIngredientBebe;
        public ImageView noteIngredientAdo;
        public ImageView noteIngredientAdulte;

        public IngredientHolder(View item) {
            super(item);

            // Only the name view is looked up here. The id must exist in
            // view_item_ingredient_allergene, or findViewById returns null and the first bind
            // throws.
            nomIngredient = item.findViewById(R.id.tv_item_ingredient);
        }
    }
}
