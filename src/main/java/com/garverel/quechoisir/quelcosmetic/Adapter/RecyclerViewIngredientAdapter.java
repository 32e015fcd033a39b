/*
 * Shows a list of ingredients, each row giving the name and a rating icon for the one population
 * code fixed at construction. A single view type and layout serve every row. onBindViewHolder
 * picks which rating field of the ingredient feeds Utilis.getImageIngredientBasedOnRate.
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

import java.util.List;

public class RecyclerViewIngredientAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private final LayoutInflater inflater;
    private final int VIEW_VALIDATED = 1;
    private final int VIEW_UNKNOWN = 0;

    private List<CIngredient> listIngredients;
    /**
     * Population code: 0 uses noteBebe, 1 noteAdo and 2 noteAdulte, and any other value falls back
     * to noteBebe.
     */
    private int population;


    public RecyclerViewIngredientAdapter(Activity activity, List<CIngredient> list, int population) {
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        listIngredients = list;
        this.population = population;
    }


    /**
     * Every position gets VIEW_VALIDATED, so all rows share one layout and holder.
     */
    @Override
    public int getItemViewType(int position) {
        return VIEW_VALIDATED;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.view_item_ingredient_note, parent, false);
        return new IngredientHolder(v);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Logs the list size and each ingredient's name and rating on every bind, so binding one
        // row walks the whole list.
        Logger.LogUFC("liste:"+listIngredients.size());
        for (CIngredient i : listIngredients) {
            Logger.LogUFC("ingredient : " + i.nom + "|" + i.getNote());
        }

        IngredientHolder ih = (IngredientHolder) holder;
        ih.nomIngredient.setText(listIngredients.get(position).nom);
        switch (this.population) {
            case 0 :
                ih.noteIngredient.setImageResource(Utilis.getImageIngredientBasedOnRate(listIngredients.get(position).noteBebe));
                break;
            case 1 :
                ih.noteIngredient.setImageResource(Utilis.getImageIngredientBasedOnRate(listIngredients.get(position).noteAdo));
                break;
            case 2 :
                ih.noteIngredient.setImageResource(Utilis.getImageIngredientBasedOnRate(listIngredients.get(position).noteAdulte));
                break;
            // Codes outside 0 to 2, such as 3 or -1, show the noteBebe rating like code 0.
            default :
                ih.noteIngredient.setImageResource(Utilis.getImageIngredientBasedOnRate(listIngredients.get(position).noteBebe));
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the caller's list, which is kept by reference.
        return listIngredients.size();
    }

    /**
     * Holds one row's name text and rating icon, found once per holder.
     */
    public static class IngredientHolder extends RecyclerView.ViewHolder {

        public TextView nomIngredient;
        public ImageView noteIngredient;

        public IngredientHolder(View v) {
            super(v);
            nomIngredient = v.findViewById(R.id.tv_item_ingredient);
            noteIngredient = v.findViewById(R.id.iv_item_note);
        }
    }
}
