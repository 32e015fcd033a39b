/*
 * Binds products to a RecyclerView using the subcategory row layout, with the size line made
 * visible. Each row shows brand and label, a thumbnail, size, last update date, and the adult,
 * teen and baby rating icons. A tap calls the ListProduitListener in a fixed order: first
 * onItemClick with the ean and position, then goToFicheProduit. The listener must be set before
 * any tap.
 */
package com.garverel.quechoisir.quelcosmetic.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garverel.quechoisir.quelcosmetic.Data.CProduit;
import com.garverel.quechoisir.quelcosmetic.R;
import com.garverel.quechoisir.quelcosmetic.Tools.Utilis;

import java.util.List;

public class ListProduitsRecycler extends RecyclerView.Adapter<ListProduitsRecycler.ViewHolder> {

    /**
     * An inner, non-static class, so each holder keeps a reference to its enclosing adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nomProduit;
        public TextView contenanceProduit;
        public ImageView imageProduit;
        public TextView dateProduit;
        public ImageView noteBebe;
        public ImageView noteAdo;
        public ImageView noteAdulte;
        public int positionInListe;

        public ViewHolder(View itemView) {
            super(itemView);
            nomProduit = itemView.findViewById(R.id.tv_list_produits_item_nom);
            imageProduit = itemView.findViewById(R.id.iv_list_produits_item);
            // The size line is hidden in the layout, which the other product lists share.
            contenanceProduit = itemView.findViewById(R.id.tv_list_produits_item_contenance);
            contenanceProduit.setVisibility(View.VISIBLE);
            dateProduit = itemView.findViewById(R.id.tv_list_produits_item_date);
            noteBebe = itemView.findViewById(R.id.iv_list_produits_item_note_bebe);
            noteAdo = itemView.findViewById(R.id.iv_list_produits_item_note_ado);
            noteAdulte = itemView.findViewById(R.id.iv_list_produits_item_note_adulte);
        }
    }

    public interface ListProduitListener {
        /**
         * Called before goToFicheProduit, so the selection is passed before the product screen is
         * requested.
         */
        void onItemClick(String ean, int position);
        void goToFicheProduit();
    }

    private ListProduitListener listener;
    private Activity activity;
    private final LayoutInflater inflater;
    private List<CProduit> listProduits;

    public ListProduitsRecycler(Activity activity, List<CProduit> pProduits) {
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        this.listProduits = pProduits;
    }

    public void setListener(ListProduitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // Clears the thumbnail so a reused holder does not show the previous product's image
        // before its next bind.
        holder.imageProduit.setImageDrawable(null);
    }

    public void setListProduits(List<CProduit> pListProduits) {
        // Only the reference is swapped; the caller still has to notify the adapter, for example
        // with notifyDataSetChanged, before the RecyclerView redraws.
        listProduits = pListProduits;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.produit_from_subcategorie, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.positionInListe = position;

        // The handler uses the position captured at bind time, not the holder's current adapter
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null && activity.getFragmentManager() != null) {
                    listener.onItemClick(listProduits.get(position).ean, position);
                    listener.goToFicheProduit();
                }
            }
        });

        holder.nomProduit.setText(listProduits.get(position).marque + " - " + listProduits.get(position).libelle);

        // The placeholder is set when there is no image URL. With one, Glide shows the placeholder
        // while it loads the product's image.
        if(listProduits.get(position).imageURLLight == null || listProduits.get(position).imageURLLight.length() <= 0) {
            holder.imageProduit.setImageResource(R.drawable.visuel_pasdephoto);
        } else {
            Glide.with(activity).load(listProduits.get(position).imageURLLight).apply(new RequestOptions().placeholder(R.drawable.visuel_pasdephoto)).into(holder.imageProduit);
        }

        holder.contenanceProduit.setText(listProduits.get(position).contenance);
        holder.dateProduit.setText(String.format(this.inflater.getContext().getResources().getString(R.string.product_last_update),listProduits.get(position).date));
        // Ratings come from note characters 2 (baby), 1 (teen) and 0 (adult), so each note needs
        // at least three characters.
        holder.noteBebe.setImageResource(Utilis.returnImgResFromRateBEBE(listProduits.get(position).note.charAt(2)));
        holder.noteAdo.setImageResource(Utilis.returnImgResFromRateADO(listProduits.get(position).note.charAt(1)));
        holder.noteAdulte.setImageResource(Utilis.returnImgResFromRateADULTE(listProduits.get(position).note.charAt(0)));
    }

    @Override
    public int getItemCount() {
        // One row per list entry; reads whichever list was last passed to setListProduits.
        return listProduits.size();
    }
}
