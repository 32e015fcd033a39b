/*
 * Shows a scan history as a RecyclerView list of DProduct entries, giving each entry one of four
 * row layouts. The constructor first fills in entries that lack a label from the local product
 * file, so that getItemViewType can sort entries by whether they have a label and dates: labelled
 * rows with a date, labelled rows without one, unlabelled rows, and a placeholder when the history
 * is a single null entry. onCreateViewHolder inflates the layout for the chosen type, and
 * onBindViewHolder fills the matching holder, showing only the rating icons for the profiles
 * enabled at construction. Taps on rows and menu buttons go to the ListProduitListener set through
 * setListener, which must be set before any tap.
 */
package com.garverel.quechoisir.quelcosmetic.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.garverel.quechoisir.quelcosmetic.Database.DProduct;
import com.garverel.quechoisir.quelcosmetic.R;
import com.garverel.quechoisir.quelcosmetic.Tools.MinimalFileMng;
import com.garverel.quechoisir.quelcosmetic.Tools.Utilis;

import java.util.List;

public class RecyclerViewStoryAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied: the constructor writes into the DProduct objects of the
     * caller's list, and every later lookup reads that same list.
     */
    private List<DProduct> listProduits;
    /**
     * Stays null until setListener is called, and every click handler dereferences it without a
     * check.
     */
    private ListProduitListener listener;
    /**
     * Codes returned by getItemViewType and matched in onCreateViewHolder; any code other than 1,
     * 3 or 0 gets the empty-history layout there.
     */
    private final int VIEW_EMPTY = 2, VIEW_VALIDED = 1, VIEW_UNKNOWN = 0, VIEW_VALIDED_OFFLINE = 3;
    /**
     * Fixed at construction; each flag decides whether the matching rating icon is shown in
     * labelled rows, or for profilAllergen the allergen badge.
     */
    boolean profilAllergen, profilBebe, profilEnceinte, profilAdo, profilAdulte;

    private final LayoutInflater inflater;
    private Activity activity;

    /**
     * dProducts must be non-null, since the loop below reads its size right away.
     */
    public RecyclerViewStoryAdapter(Activity context, List<DProduct> dProducts, boolean profilBebe, boolean profilEnceinte, boolean profilAdo, boolean profilAdulte, boolean profilAllergen) {
        this.activity = context;
        inflater= LayoutInflater.from(activity);
        listProduits = dProducts;
        this.profilAllergen = profilAllergen;
        this.profilBebe = profilBebe;
        this.profilEnceinte = profilEnceinte;
        this.profilAdo = profilAdo;
        this.profilAdulte = profilAdulte;
        // Each non-null entry whose label is null or empty is looked up by EAN in MinimalFileMng.
        // On a hit, its note, allergen flag, brand and label are copied from the returned array.
        // Otherwise the label is forced to null so the entry becomes an unknown row.
        for (int i=0; i<dProducts.size(); i++) {
            // An empty label is handled the same way as a missing one. The empty history is a
            // single null entry, left as it is.
            if (listProduits.get(i) != null && (listProduits.get(i).libelle == null || listProduits.get(i).libelle.isEmpty())) {
                // An entry without an EAN can't be looked up and goes straight to the else branch.
                if (listProduits.get(i).ean != null &&  MinimalFileMng.getProduct(this.activity, listProduits.get(i).ean) != null) {
                    // The array is read by position: index 0 becomes note, 1 the allergen flag, 2
                    // marque and 3 libelle, so it must hold at least four items.
                    String [] infos = MinimalFileMng.getProduct(this.activity, listProduits.get(i).ean);
                    listProduits.get(i).note = infos[0];
                    // Only the exact string "1" sets the allergen flag; any other value, "true"
                    // included, gives false.
                    listProduits.get(i).contientAllergene = infos[1].equals("1") ? true : false;
                    listProduits.get(i).marque = infos[2];
                    listProduits.get(i).libelle = infos[3];
                    // With dateMaj null, the entry still gets VIEW_VALIDED if dateCreaDb is set,
                    // and VIEW_VALIDED_OFFLINE only if it is not.
                    listProduits.get(i).dateMaj = null;
                } else {
                    // Turns an empty label into null, so getItemViewType needs only a null test to
                    // send this entry to VIEW_UNKNOWN.
                    listProduits.get(i).libelle = null;
                }
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The placeholder is chosen only for a list of exactly one null entry; with more entries,
        // a null entry goes on to the label tests below.
        if (listProduits.size() ==1 && listProduits.get(position) == null) {
            return VIEW_EMPTY;
        } else if (listProduits.get(position).libelle != null && (listProduits.get(position).dateMaj != null || listProduits.get(position).dateCreaDb != null)) {
            // A label plus either dateMaj or dateCreaDb gives the full layout. Because this test
            // runs first, a labelled entry with a creation date is VALIDED even when dateMaj is
            // null.
            return VIEW_VALIDED;
        } else if (listProduits.get(position).libelle != null && listProduits.get(position).dateMaj == null) {
            // Reached only by labelled entries whose dateMaj and dateCreaDb are both null.
            return VIEW_VALIDED_OFFLINE;
        } else {
            // Any entry without a label, which after the constructor includes those whose label
            // was empty.
            return VIEW_UNKNOWN;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder productListHolder;
        // Each type pairs one layout with one holder class, and onBindViewHolder depends on this
        // pairing because it dispatches with instanceof.
        if (viewType == VIEW_VALIDED) {
            view = inflater.inflate(R.layout.layout_item_historique_product, parent, false);
            productListHolder = new ValidProductHolder(view);
        } else if (viewType == VIEW_VALIDED_OFFLINE) {
            view = inflater.inflate(R.layout.layout_item_historique_product_offline, parent, false);
            productListHolder = new ValidProductOfflineHolder(view);
        }else if (viewType == VIEW_UNKNOWN) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_unknowed_product, parent, false);
            productListHolder = new UnknowProductHolder(v);
        } else {
            // VIEW_EMPTY and any unexpected code end here; the EmptyProductHolder gets no binding.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_no_historique_product, parent, false);
            productListHolder = new EmptyProductHolder(v);
        }
        return productListHolder;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Click handlers capture the position at bind time, so if the list changes without a
        // rebind, a tap reads whatever entry is now at that index.
        if (holder instanceof ValidProductHolder) {
            final ValidProductHolder productListHolder = (ValidProductHolder) holder;
            productListHolder.positionInListe = position;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is passed on only while the activity and its fragment manager are
                    // present. indexOf compares with equals, so if an equal entry comes earlier in
                    // the list, positionInList reports that earlier index.
                    if (activity != null && activity.getFragmentManager() != null)
                        listener.onItemClick(listProduits.get(position).ean, position, listProduits.indexOf(listProduits.get(position)));
                }
            });
            // Brand and label are joined with a dash: brand "X" and label "Y" show "X - Y".
            productListHolder.nomProduit.setText(listProduits.get(position).getMarque()+ " - " + listProduits.get(position).getLibelle());
            // A null or empty image URL skips Glide and shows the no-photo drawable directly;
            // otherwise that drawable is only the placeholder while the image loads with 8-pixel
            // rounded corners.
            if(listProduits.get(position).getImgUrl() != null && listProduits.get(position).getImgUrl().length() > 0){
                RequestOptions requestOptions = new RequestOptions()
                        .centerInside()
                        .transforms(new CenterInside(), new RoundedCorners(8))
                        .placeholder(R.drawable.visuel_pasdephoto);
                Glide.with(activity).load(listProduits.get(position).getImgUrl())
                        .apply(requestOptions)
                        .into(productListHolder.imageProduit);
            } else {
                productListHolder.imageProduit.setImageResource(R.drawable.visuel_pasdephoto);
            }
            // The scan date is inserted into the product_last_scanne string resource.
            productListHolder.dateProduit.setText(String.format(inflater.getContext().getResources().getString(R.string.product_last_scanne),listProduits.get(position).getDateCreaDb()));

            // note is read by character index: 0 for adulte, 1 for ado, 2 for bebe, 3 for
            // enceinte, so for note "ABCD" the bebe icon gets 'C'. A shorter note throws
            // StringIndexOutOfBoundsException for an enabled profile. Visibility is set in both
            // branches because holders are recycled, and a reused row would otherwise keep the
            // icon of its earlier product.
            if (profilBebe) {
                productListHolder.noteBebe.setVisibility(View.VISIBLE);
                productListHolder.noteBebe.setImageResource(Utilis.returnImgResFromRateBEBE(listProduits.get(position).getNote().charAt(2)));
            } else {
                productListHolder.noteBebe.setVisibility(View.GONE);
            }

            if (profilEnceinte) {
                productListHolder.noteEnceinte.setVisibility(View.VISIBLE);
                productListHolder.noteEnceinte.setImageResource(Utilis.returnImgResFromRateENCEINTE(listProduits.get(position).getNote().charAt(3)));
            } else {
                productListHolder.noteEnceinte.setVisibility(View.GONE);
            }

            if (profilAdo) {
                productListHolder.noteAdo.setVisibility(View.VISIBLE);
                productListHolder.noteAdo.setImageResource(Utilis.returnImgResFromRateADO(listProduits.get(position).getNote().charAt(1)));
            } else {
                productListHolder.noteAdo.setVisibility(View.GONE);
            }

            if (profilAdulte) {
                productListHolder.noteAdulte.setVisibility(View.VISIBLE);
                productListHolder.noteAdulte.setImageResource(Utilis.returnImgResFromRateADULTE(listProduits.get(position).getNote().charAt(0)));
            } else {
                productListHolder.noteAdulte.setVisibility(View.GONE);
            }

            // The badge appears only when the product contains an allergen and the allergen
            // profile is on.
            if (listProduits.get(position).contientAllergene && profilAllergen) {
                productListHolder.noteAllergene.setVisibility(View.VISIBLE);
            } else {
                productListHolder.noteAllergene.setVisibility(View.GONE);
            }

            // The menu button passes only the EAN and the bind-time position, with no list index.
            productListHolder.imButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMenuItemClick(listProduits.get(position).getEan(),position);
            }
        });
        } else if (holder instanceof ValidProductOfflineHolder) {
            // Same binding as the full row but without a product image, and it reads the fields
            // directly instead of through getters.
            final ValidProductOfflineHolder productListHolder = (ValidProductOfflineHolder) holder;
            productListHolder.positionInListe = position;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity != null && activity.getFragmentManager() != null)
                        listener.onItemClick(listProduits.get(position).ean, position, listProduits.indexOf(listProduits.get(position)));
                }
            });
            productListHolder.nomProduit.setText(listProduits.get(position).marque+ " - " + listProduits.get(position).libelle);
            productListHolder.dateProduit.setText(String.format(inflater.getContext().getResources().getString(R.string.product_last_scanne),listProduits.get(position).getDateCreaDb()));

            if (profilBebe) {
                productListHolder.noteBebe.setVisibility(View.VISIBLE);
                productListHolder.noteBebe.setImageResource(Utilis.returnImgResFromRateBEBE(listProduits.get(position).note.charAt(2)));
            } else {
                productListHolder.noteBebe.setVisibility(View.GONE);
            }

            if (profilEnceinte) {
                productListHolder.noteEnceinte.setVisibility(View.VISIBLE);
                productListHolder.noteEnceinte.setImageResource(Utilis.returnImgResFromRateENCEINTE(listProduits.get(position).note.charAt(3)));
            } else {
                productListHolder.noteEnceinte.setVisibility(View.GONE);
            }

            if (profilAdo) {
                productListHolder.noteAdo.setVisibility(View.VISIBLE);
                productListHolder.noteAdo.setImageResource(Utilis.returnImgResFromRateADO(listProduits.get(position).note.charAt(1)));
            } else {
                productListHolder.noteAdo.setVisibility(View.GONE);
            }

            if (profilAdulte) {
                productListHolder.noteAdulte.setVisibility(View.VISIBLE);
                productListHolder.noteAdulte.setImageResource(Utilis.returnImgResFromRateADULTE(listProduits.get(position).note.charAt(0)));
            } else {
                productListHolder.noteAdulte.setVisibility(View.GONE);
            }

            if (listProduits.get(position).contientAllergene && profilAllergen) {
                productListHolder.noteAllergene.setVisibility(View.VISIBLE);
            } else {
                productListHolder.noteAllergene.setVisibility(View.GONE);

            }

            productListHolder.imButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMenuItemClick(listProduits.get(position).ean,position);
                }
            });
        }else if (holder instanceof UnknowProductHolder) {
            // Unknown rows show only the EAN and the scan date; the row has no click listener of
            // its own, only its menu button does.
            final UnknowProductHolder unknowProductHolder = (UnknowProductHolder) holder;
            unknowProductHolder.tvEAN.setText(String.format(inflater.getContext().getResources().getString(R.string.wait_for_valiation), listProduits.get(position).getEan()));
            unknowProductHolder.tvDate.setText(String.format(inflater.getContext().getResources().getString(R.string.date_scanning), listProduits.get(position).getDateCreaDb()));
            unknowProductHolder.imButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMenuItemClick(listProduits.get(position).getEan(),position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Null entries are counted too, so a history holding one null entry yields one row, the
        // placeholder.
        return listProduits.size();
    }

    /**
     * Replaces any earlier listener and must be called before the first tap.
     */
    public void setListener(ListProduitListener listener) {
        this.listener = listener;
    }


    /**
     * Child views are looked up once, when the row is inflated, and binding assumes every id
     * exists in the historique product layout.
     */
    public static class ValidProductHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout;
        public TextView nomProduit , dateProduit;
        public ImageView noteBebe, noteEnceinte, noteAdo, noteAdulte, imageProduit, imButton;
        public LinearLayout noteAllergene;
        public int positionInListe;

        public ValidProductHolder(@NonNull View itemView) {
            super(itemView);
            nomProduit = itemView.findViewById(R.id.tv_list_produits_item_nom);
            imageProduit = itemView.findViewById(R.id.iv_list_produits_item);
            dateProduit = itemView.findViewById(R.id.tv_list_produits_item_date);
            noteBebe = itemView.findViewById(R.id.iv_list_produits_item_note_bebe);
            noteEnceinte = itemView.findViewById(R.id.iv_list_produits_item_note_enceinte);
            noteAdo = itemView.findViewById(R.id.iv_list_produits_item_note_ado);
            noteAdulte = itemView.findViewById(R.id.iv_list_produits_item_note_adulte);
            noteAllergene = itemView.findViewById(R.id.ll_list_produits_item_allergen);
            imButton = itemView.findViewById(R.id.im_menu_bt);

        }
    }

    /**
     * Same ids as ValidProductHolder except the product image, to match the offline layout.
     */
    public static class ValidProductOfflineHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout;
        public TextView nomProduit , dateProduit;
        public ImageView noteBebe, noteEnceinte, noteAdo, noteAdulte, imButton;
        public LinearLayout noteAllergene;
        public int positionInListe;

        public ValidProductOfflineHolder(@NonNull View itemView) {
            super(itemView);
            nomProduit = itemView.findViewById(R.id.tv_list_produits_item_nom);
            dateProduit = itemView.findViewById(R.id.tv_list_produits_item_date);
            noteBebe = itemView.findViewById(R.id.iv_list_produits_item_note_bebe);
            noteEnceinte = itemView.findViewById(R.id.iv_list_produits_item_note_enceinte);
            noteAdo = itemView.findViewById(R.id.iv_list_produits_item_note_ado);
            noteAdulte = itemView.findViewById(R.id.iv_list_produits_item_note_adulte);
            noteAllergene = itemView.findViewById(R.id.ll_list_produits_item_allergen);
            imButton = itemView.findViewById(R.id.im_menu_bt);

        }
    }

    /**
     * Holds only the EAN text, the date text and the menu button that the unknown-product layout
     * binds.
     */
    public static class UnknowProductHolder extends RecyclerView.ViewHolder {
        public ImageView imButton;
        public TextView tvEAN, tvDate;

        public UnknowProductHolder(@NonNull View itemView) {
            super(itemView);
            tvEAN = itemView.findViewById(R.id.tv_unknowned_p_ean);
            tvDate = itemView.findViewById(R.id.tv_unknowned_p_date);
            imButton = itemView.findViewById(R.id.im_menu_bt);

        }
    }

    /**
     * Wraps the no-history layout, which shows no product data.
     */
    public static class EmptyProductHolder extends RecyclerView.ViewHolder {

        public EmptyProductHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public interface ListProduitListener {
        /**
         * called when user click on an item.
         * @param ean: ean of item
         * @param positionInAdapter : adapter position of the item
         * @param positionInList : index of the item in the product list of the adapter
         */
        void onItemClick(String ean, int positionInAdapter, int positionInList);
        /**
         * Fired by the menu button on every row type except the empty one, with the EAN and the
         * position at bind time.
         */
        void onMenuItemClick(String ean, int positionInAdapter);
    }
}
