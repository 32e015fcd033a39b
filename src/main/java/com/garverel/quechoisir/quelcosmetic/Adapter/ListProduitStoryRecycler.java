/*
 * Binds a list of products for a RecyclerView, showing date, brand and label, a thumbnail, and
 * rating icons. Which rating icons appear is decided by the public profile flags given to the
 * constructor. The product's note string holds one rating character per profile: index 0 adult, 1
 * teen, 2 baby and 3 pregnant. A row tap forwards the product's ean and indexes to the
 * ListProduitListener, which must be set with setListener before any tap.
 */
package com.garverel.quechoisir.quelcosmetic.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.garverel.quechoisir.quelcosmetic.Data.CProduit;
import com.garverel.quechoisir.quelcosmetic.R;
import com.garverel.quechoisir.quelcosmetic.Tools.Utilis;

import java.util.List;

public class ListProduitStoryRecycler extends RecyclerView.Adapter {

    /**
     * The profile flags are read at bind time, so changing them affects only rows bound
     * afterwards, for example after notifyDataSetChanged.
     */
    public boolean profilAllegen;
    public boolean profilBebe;
    public boolean profilEnceinte;
    public boolean profilAdo;
    public boolean profilAdulte;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView dateProduit;
        public TextView nomProduit;
        public ImageView imageProduit;
        public ImageView noteBebe;
        public ImageView noteEnceinte;
        public ImageView noteAdo;
        public ImageView noteAdulte;
        public LinearLayout noteAllergen;
        public LinearLayout layout;
        public int positionInListe;

        public ViewHolder(View itemView) {
            super(itemView);
            dateProduit = itemView.findViewById(R.id.tv_list_produits_item_date);
            nomProduit = itemView.findViewById(R.id.tv_list_produits_item_nom);
            imageProduit = itemView.findViewById(R.id.iv_list_produits_item);
            noteBebe = itemView.findViewById(R.id.iv_list_produits_item_note_bebe);
            noteEnceinte = itemView.findViewById(R.id.iv_list_produits_item_note_enceinte);
            noteAdo = itemView.findViewById(R.id.iv_list_produits_item_note_ado);
            noteAdulte = itemView.findViewById(R.id.iv_list_produits_item_note_adulte);
            noteAllergen = itemView.findViewById(R.id.ll_list_produits_item_allergen);
            layout = itemView.findViewById(R.id.ll_product);
        }
    }

    public interface ListProduitListener {
        void onItemClick(String ean, int pPosition, int pPositionList);
    }


    private ListProduitListener listener;
    private Activity activity;
    private final LayoutInflater inflater;
    private List<CProduit> listProduits;

    /**
     * getItemViewType returns one of these two values, but onCreateViewHolder inflates the same
     * layout for both.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_EMPTY = 0;


    public ListProduitStoryRecycler(Activity activity, List<CProduit> pProduits,
                                    boolean pFlagAllergen, boolean pFlagBebe,
                                    boolean pFlagEnceinte, boolean pFlagAdo, boolean pFlagAdulte)
    {
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        this.listProduits = pProduits;
        this.profilAllegen = pFlagAllergen;
        this.profilBebe = pFlagBebe;
        this.profilEnceinte = pFlagEnceinte;
        this.profilAdo = pFlagAdo;
        this.profilAdulte = pFlagAdulte;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry in the list is reported as VIEW_EMPTY; any other entry is reported as
        // VIEW_ITEM.
        return (listProduits.get(position) != null) ? VIEW_ITEM : VIEW_EMPTY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.view_list_products_story, parent, false);
            return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {

            final ViewHolder viewHolder = (ViewHolder) holder;
            // Stores the adapter position this holder was last bound to.
            viewHolder.positionInListe = position;

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is only called when the activity and its fragment manager are
                    // present.
                    if (activity != null && activity.getFragmentManager() != null) {

                        // The third argument is the first index holding an element equal to this
                        // product, as judged by CProduit.equals. It differs from position only
                        // when an equal element appears earlier in the list.
                        listener.onItemClick(listProduits.get(position).ean,
                                             position,
                                             listProduits.indexOf(listProduits.get(position)));
                    }
                }
            });

            // product_last_update is a format string; the product's date fills its placeholder.
            viewHolder.dateProduit.setText(String.format(this.inflater.getContext().getResources().getString(R.string.product_last_update), listProduits.get(position).date));

            viewHolder.nomProduit.setText(listProduits.get(position).marque + " - " + listProduits.get(position).libelle);


            // Glide runs only for a non-empty URL. The image is scaled with CenterInside, its
            // corners are rounded with an 8 pixel radius, and the placeholder shows while it
            // loads.
            if(listProduits.get(position).imageURLLight != null && listProduits.get(position).imageURLLight.length() > 0)
            {
                RequestOptions requestOptions = new RequestOptions()
                        .transforms(new CenterInside(), new RoundedCorners(8))
                        .placeholder(R.drawable.visuel_pasdephoto);
                Glide.with(activity).load(listProduits.get(position).imageURLLight)
                        .apply(requestOptions)
                        .into(viewHolder.imageProduit);
            } else {
                viewHolder.imageProduit.setImageResource(R.drawable.visuel_pasdephoto);
            }

            // we overriding the "show" value based on the user profil
            if (!profilBebe) {
                viewHolder.noteBebe.setVisibility(View.GONE);
            } else {
                viewHolder.noteBebe.setVisibility(View.VISIBLE);
                // The baby rating is note character 2. With every profile on, the note needs at
                // least 4 characters; for example, "ABCD" gives adult 'A', teen 'B', baby 'C' and
                // pregnant 'D'.
                viewHolder.noteBebe.setImageResource(Utilis.returnImgResFromRateBEBE(listProduits.get(position).note.charAt(2)));
            }
            if (!profilEnceinte) {
                viewHolder.noteEnceinte.setVisibility(View.GONE);
            } else {
                viewHolder.noteEnceinte.setVisibility(View.VISIBLE);
                viewHolder.noteEnceinte.setImageResource(Utilis.returnImgResFromRateENCEINTE(listProduits.get(position).note.charAt(3)));
            }
            if (!profilAdo) {
                viewHolder.noteAdo.setVisibility(View.GONE);
            } else {
                viewHolder.noteAdo.setVisibility(View.VISIBLE);
                viewHolder.noteAdo.setImageResource(Utilis.returnImgResFromRateADO(listProduits.get(position).note.charAt(1)));
            }
            if (!profilAdulte) {
                viewHolder.noteAdulte.setVisibility(View.GONE);
            } else {
                viewHolder.noteAdulte.setVisibility(View.VISIBLE);
                viewHolder.noteAdulte.setImageResource(Utilis.returnImgResFromRateADULTE(listProduits.get(position).note.charAt(0)));
            }
            // The allergen badge needs both conditions: the product reports an allergen and the
            // allergen profile flag is on.
            if (listProduits.get(position).contientAllergen() && profilAllegen) {
                viewHolder.noteAllergen.setVisibility(View.VISIBLE);
            } else {
                viewHolder.noteAllergen.setVisibility(View.GONE);
            }
        }
    }

    public void setListener(ListProduitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Adds nothing to the default recycling; the image view keeps its last drawable until the
        // next bind.
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return listProduits.size();
    }
}
