/*
 * Binds products to a ListView row showing brand and label, a thumbnail, the last update date, and
 * the adult, teen and baby rating icons. A tap replaces the content of R.id.frame_layout with a
 * FragmentChargeProduitActivity built for that product's ean.
 */
package com.garverel.quechoisir.quelcosmetic.Adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garverel.quechoisir.quelcosmetic.Data.CProduit;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentChargeProduitActivity;
import com.garverel.quechoisir.quelcosmetic.R;
import com.garverel.quechoisir.quelcosmetic.Tools.Utilis;

import java.util.List;

public class ListProduitsAdapter extends BaseAdapter {

	private Activity activity;
	private final LayoutInflater inflater;
	private List<CProduit> listProduits;


	public ListProduitsAdapter(Activity activity, List<CProduit> pProduits)
	{
		this.activity = activity;
		inflater = LayoutInflater.from(this.activity);
		this.listProduits = pProduits; 
	}

	@Override
	public int getCount()
	{
		return listProduits.size();
	}

	@Override
	public Object getItem(int position)
	{
		// No item object is exposed; the click handler reads the product list directly by
		// position.
		return null; 
	}

	@Override
	public long getItemId(final int position)
	{
		// The row id is simply its position.
		return position; 
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent)
	{
		if (view == null) {
			view = this.inflater.inflate(R.layout.produit_from_subcategorie, parent, false);
		}

		// Set again on every bind, because a recycled row must open the product at its new
		// position.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(activity != null && activity.getFragmentManager() != null)
				{
					FragmentManager fm = activity.getFragmentManager(); 
					FragmentTransaction ft = fm.beginTransaction(); 

					// Only the ean varies per row; every other argument is a fixed literal. The
					// transaction is committed without addToBackStack, so the fragment simply
					// replaces the current one.
					ft.replace(R.id.frame_layout, FragmentChargeProduitActivity.newInstance(false, listProduits.get(position).ean, 0, 0, false, false, false, false, 0, "", true, true, false, false, false, false, false, false)); 						
					ft.commit();
				}

			}
		});

		((TextView)view.findViewById(R.id.tv_list_produits_item_nom)).setText(listProduits.get(position).marque + " - " + listProduits.get(position).libelle);	

		// The placeholder is set when there is no URL. With a URL, Glide shows the placeholder while
		// it loads and replaces any image left from a recycled row.
		if(listProduits.get(position).imageURLLight == null || listProduits.get(position).imageURLLight.length() <= 0)
		{
			((ImageView)view.findViewById(R.id.iv_list_produits_item)).setImageResource(R.drawable.visuel_pasdephoto);
		}
		else
		{
			Glide.with(activity).load(listProduits.get(position).imageURLLight).apply(new RequestOptions().placeholder(R.drawable.visuel_pasdephoto)).into((ImageView)view.findViewById(R.id.iv_list_produits_item));
		}


		((TextView)view.findViewById(R.id.tv_list_produits_item_date)).setText(String.format(this.inflater.getContext().getResources().getString(R.string.product_last_update),listProduits.get(position).date));

		((ImageView)view.findViewById(R.id.iv_list_produits_item_note_bebe)).setImageResource(Utilis.returnImgResFromRateBEBE(listProduits.get(position).note.charAt(2)));
		((ImageView)view.findViewById(R.id.iv_list_produits_item_note_ado)).setImageResource(Utilis.returnImgResFromRateADO(listProduits.get(position).note.charAt(1)));
		((ImageView)view.findViewById(R.id.iv_list_produits_item_note_adulte)).setImageResource(Utilis.returnImgResFromRateADULTE(listProduits.get(position).note.charAt(0)));

		// The rating icons set above read note characters 0, 1 and 2 (adult, teen and baby), so
		// each note must have at least three characters.
		return view;
	}
}
