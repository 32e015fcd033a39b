/*
 * Fills a ListView with search results (CProduit), one row layout per result. Each row shows the
 * image, brand and label, four rating icons, an allergen badge, a date and a button for healthier
 * products of the same sub-category. getView reuses a recycled row when it gets one and sets all
 * its content again. Taps on the row and on the button go to the ListProduitListener, which must
 * be set before a tap.
 */
package com.garverel.quechoisir.quelcosmetic.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.garverel.quechoisir.quelcosmetic.Data.CProduit;
import com.garverel.quechoisir.quelcosmetic.R;
import com.garverel.quechoisir.quelcosmetic.Tools.Utilis;

import java.util.List;

public class ResultSearchAdapter extends BaseAdapter {

    private List<CProduit> produits;
    private ListProduitListener listener;
    /**
     * Overwritten on each getView call, so these fields hold the views of the most recently bound
     * row only, not per-row state.
     */
    LinearLayout llAllergen;
    ImageView ivBebe, ivEnceinte, ivAdo, ivAdulte;
    private final LayoutInflater inflater;
    private Activity activity;

    public ResultSearchAdapter(Activity context, List<CProduit> cProduits) {
        this.activity = context;
        inflater= LayoutInflater.from(activity);
        produits = cProduits;
    }




    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        if (produits != null) {
            return produits.size();
        }
        else return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids hold only while the list order stays the same.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Only a null convertView is inflated. A recycled row keeps its children, so every value
        // and listener below is set again, and nothing carries over from its previous product.
        if (view == null) {
            view = inflater.inflate(R.layout.item_result_search, viewGroup, false);
        }
        RequestOptions requestOptions = new RequestOptions()
                .centerInside()
                .transforms(new CenterInside(), new RoundedCorners(8))
                .placeholder(R.drawable.visuel_pasdephoto);
        Glide.with(activity).load(produits.get(position).imageURLLight)
                .apply(requestOptions)
                .into((ImageView) view.findViewById(R.id.iv_item_search));

        ((TextView)view.findViewById(R.id.tv_item_search_nom)).setText(produits.get(position).marque+ " - " + produits.get(position).libelle);

        ivBebe = view.findViewById(R.id.iv_list_produits_item_note_bebe);
        ivEnceinte = view.findViewById(R.id.iv_list_produits_item_note_enceinte);
        ivAdo = view.findViewById(R.id.iv_list_produits_item_note_ado);
        ivAdulte = view.findViewById(R.id.iv_list_produits_item_note_adulte);
        llAllergen = view.findViewById(R.id.ll_list_produits_item_allergen);

        // All four ratings are always shown here, with note read as 0 adulte, 1 ado, 2 bebe, 3
        // enceinte, so note needs at least four characters.
        ivBebe.setImageResource(Utilis.returnImgResFromRateBEBE(produits.get(position).note.charAt(2)));
        ivEnceinte.setImageResource(Utilis.returnImgResFromRateENCEINTE(produits.get(position).note.charAt(3)));
        ivAdo.setImageResource(Utilis.returnImgResFromRateADO(produits.get(position).note.charAt(1)));
        ivAdulte.setImageResource(Utilis.returnImgResFromRateADULTE(produits.get(position).note.charAt(0)));
        if (produits.get(position).contientAllergen) {
            llAllergen.setVisibility(View.VISIBLE);
        } else {
            llAllergen.setVisibility(View.GONE);
        }

        ((TextView)view.findViewById(R.id.tv_list_produits_item_date)).setText(produits.get(position).date);

        // sousCategorieID must be a decimal integer string: "42" gives 42 for onListClick, while a
        // null or non-numeric value throws NumberFormatException before the row is finished.
        final int id = Integer.parseInt(produits.get(position).sousCategorieID);
        ((TextView)view.findViewById(R.id.tv_fiche_produit_goto_safe_produits)).setText(String.format(activity.getResources().getString(R.string.button_goto_other_healthy_related_product), produits.get(position).nomSousCategorie));
        view.findViewById(R.id.bt_search_produit_goto_safe_produits).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onListClick(id,position);
            }
        });

        // A tap on the whole row reports only the position, so the receiver must index the same
        // list the adapter was given.
        LinearLayout overAll = view.findViewById(R.id.l_item_search);
        overAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });

        return view;
    }

    public void setListener(ListProduitListener listener) {
        this.listener = listener;
    }

    public interface ListProduitListener {
        void onItemClick(int position);
        void onListClick(int sousCatID, int indexInAll);

    }
}
