/*
 * Shows a list of alternative products in a RecyclerView, one item_alternatif row per entry of the
 * CListProduct's listProduct. AlternatifViewHolder fills each row and wires its click. The
 * listener given to the constructor is passed unchanged to every holder, so a tap reports the
 * tapped CProduit back to whoever created the adapter.
 */
package com.garverel.quechoisir.quelcosmetic.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garverel.quechoisir.quelcosmetic.Data.CListProduct;
import com.garverel.quechoisir.quelcosmetic.Data.CProduit;
import com.garverel.quechoisir.quelcosmetic.R;

public class AlternatifAdapter extends RecyclerView.Adapter<AlternatifViewHolder> {


    /**
     * Callback for a tapped row; it receives the product bound to that row at the time of the tap.
     */
    public interface OnItemClickListener {
        void onItemClick(CProduit produit);
    }

    Context context;
    CListProduct listeProduits;
    private final OnItemClickListener listener;

    public AlternatifAdapter(Context context, CListProduct listeProduit, OnItemClickListener listener) {
        this.context = context;
        listeProduits = listeProduit;
        this.listener = listener;
    }

    @Override
    public AlternatifViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new AlternatifViewHolder(layoutInflater.inflate(R.layout.item_alternatif, parent, false));
    }


    @Override
    public void onBindViewHolder(final AlternatifViewHolder holder, int position) {

        // The holder is refilled on every bind, so any state left by a previous product is
        // overwritten or reset inside updateAlternatifViewHolder.
        holder.updateAlternatifViewHolder(context, listeProduits.listProduct.get(position), listener);
    }

    @Override
    public int getItemCount() {
        // Reads the shared list directly and holds no copy, so the count always follows the list's
        // current size.
        return listeProduits.listProduct.size();
    }
}
