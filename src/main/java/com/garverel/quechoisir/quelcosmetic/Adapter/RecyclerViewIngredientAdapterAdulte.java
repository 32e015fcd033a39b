/*
 * Binds CIngredient entries to RecyclerView rows showing the name, an allergen label and a rating
 * image chosen by a population code. Rows are inflated in onCreateViewHolder and their views are
 * held by IngredientHolder. onBindViewHolder fills those views and installs a tap handler that
 * opens a BottomSheetDialog with the title, risk group, family, synonyms and comment. The
 * ingredient list, population code and category comment come from the constructor and are read on
 * each bind and each tap.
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
import com.garverel.quechoisir.quelcosmetic.Tools.Utilis;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

public class RecyclerViewIngredientAdapterAdulte extends RecyclerView.Adapter {
    /**
     * Each adapter keeps its own list. It must be non-null before getItemCount is first called.
     */
    private List<CIngredient> listIngredients;
    /**
     * Created from the activity in the constructor and shared by every row inflation.
     */
    private final LayoutInflater inflater;
    /**
     * Read again on each tap, to build the dialog, inflate the sheet and load the label strings.
     */
    private Activity activity;

    /**
     * Every position reports this type, so a single row layout serves the whole list.
     */
    private final int VIEW_VALIDED = 1;
    private final int VIEW_UNKNOWN = 0;
    /**
     * Selects the rating field: 0 uses noteBebe, 1 uses noteAdo, 2 uses noteAdulte, and any other
     * value falls back to noteBebe.
     */
    private int population;
    /**
     * If non-null and non-empty, this is placed on a line above each ingredient's own comment in
     * the sheet.
     */
    private String commentaireCategorie;

    public RecyclerViewIngredientAdapterAdulte(Activity activity,
                                            List<CIngredient> listIngredients, int population, String commentaireCategorie) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
        this.listIngredients = listIngredients;
        this.population = population;
        this.commentaireCategorie = commentaireCategorie;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;

        // attachToRoot false takes layout params from parent but leaves adding the row to the
        // RecyclerView.
        itemView = inflater.inflate(R.layout.view_item_ingredient_note, parent, false);
        return new RecyclerViewIngredientAdapterAdulte.IngredientHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((IngredientHolder) holder).nomIngredient.setText(listIngredients.get(position).nom);
        // Both branches set visibility so a recycled holder never keeps the allergen label from
        // the row it showed before.
        if(listIngredients.get(position).isAllergen){
            ((IngredientHolder) holder).allergen.setVisibility(View.VISIBLE);
        }
        else{
            ((IngredientHolder) holder).allergen.setVisibility(View.GONE);
        }
        // For example, population 2 passes noteAdulte to Utilis.getImageIngredientBasedOnRate and
        // shows the returned resource; population -1 goes to default and shows the noteBebe image.
        switch (population){
            case 0:
                ((IngredientHolder) holder).noteIngredient.setImageResource(Utilis.getImageIngredientBasedOnRate(listIngredients.get(position).noteBebe));
                break;
            case 1:
                ((IngredientHolder) holder).noteIngredient.setImageResource(Utilis.getImageIngredientBasedOnRate(listIngredients.get(position).noteAdo));
                break;
            case 2:
                ((IngredientHolder) holder).noteIngredient.setImageResource(Utilis.getImageIngredientBasedOnRate(listIngredients.get(position).noteAdulte));
                break;
            default:
                ((IngredientHolder) holder).noteIngredient.setImageResource(Utilis.getImageIngredientBasedOnRate(listIngredients.get(position).noteBebe));
                break;
        }
        ((IngredientHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
            // The list is read when the row is tapped, at the position captured at bind time.
            @Override
            public void onClick(View view) {
                // A new dialog and sheet are made on each tap, so earlier taps leave no state
                // behind.
                BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(activity);
                // The null root means the sheet gets its layout params only once setContentView
                // places it.
                View sheetView = activity.getLayoutInflater().inflate(R.layout.bottom_sheet_ingredient, null);

                //Affichage du titre
                ( (TextView) sheetView.findViewById(R.id.tv_item_glossaire_title)).setText(listIngredients.get(position).nom);

                //Affichage du groupe si existe
                if ( listIngredients.get(position).nomGroupe == null || listIngredients.get(position).nomGroupe.isEmpty() ) {
                    // The group line is hidden for a null or empty name; otherwise it shows the
                    // risk string, a space and nomGroupe.
                    sheetView.findViewById(R.id.tv_item_glossaire_family).setVisibility(View.GONE);
                } else {
                    sheetView.findViewById(R.id.tv_item_glossaire_family).setVisibility(View.VISIBLE);
                    ( (TextView) sheetView.findViewById(R.id.tv_item_glossaire_family)).setText( activity.getResources().getString(R.string.risk) + " " + listIngredients.get(position).nomGroupe );
                }

                //Affichage du sous groupe si existe
                if ( listIngredients.get(position).nomSubfamily == null || listIngredients.get(position).nomSubfamily.isEmpty() ) {
                    // Same rule for the family line, using the family string as the prefix.
                    sheetView.findViewById(R.id.tv_item_glossaire_subfamily).setVisibility(View.GONE);
                } else {
                    sheetView.findViewById(R.id.tv_item_glossaire_subfamily).setVisibility(View.VISIBLE);
                    ( (TextView) sheetView.findViewById(R.id.tv_item_glossaire_subfamily)).setText( activity.getResources().getString(R.string.family) + " " + listIngredients.get(position).nomSubfamily );
                }

                //Affichage du ou des synonymes si existe
                if ( listIngredients.get(position).listSynonyme == null || listIngredients.get(position).listSynonyme.size() <= 0 ) {
                    // The synonyms line is hidden when the list is null or empty.
                    sheetView.findViewById(R.id.tv_item_glossaire_synonyms).setVisibility(View.GONE);
                } else {
                    // Each synonym is lowercased, and the text ends with "; ". For example,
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

                // The body is the category comment and the ingredient comment on separate lines,
                // for example "X" and "Y" give "X" then "Y", or only "Y" when the category comment
                // is null or empty; the sheet then becomes the dialog content and is shown.
                mBottomSheetDialog.setContentView(sheetView);
                mBottomSheetDialog.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list's size is read each time it is queried. If the list changes, the adapter must
        // be notified from outside this class.
        return listIngredients.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A single constant type, which is why onCreateViewHolder does not look at viewType.
        return VIEW_VALIDED;
    }

    /**
     * Keeps the name text, allergen label and rating image found once per inflated row.
     */
    public static class IngredientHolder extends RecyclerView.ViewHolder {

        public TextView nomIngredient;
        public TextView allergen;
        public ImageView noteIngredient;

        public IngredientHolder(View item) {
            super(item);

            // findViewById returns null for an id absent from view_item_ingredient_note, which
            // would make the first bind throw.
            nomIngredient = item.findViewById(R.id.tv_item_ingredient);
            allergen = item.findViewById(R.id.tv_item_allergen);
            noteIngredient = item.findViewById(R.id.iv_item_note);
        }
    }
}
