/*
 * Holds the five views of one alternative-product row, looked up once when the row is created. It
 * refills them each time a product is bound: Glide loads the light image URL, brand, label,
 * capacity and date go into text views, and a click handler reports the product. Because holders
 * are recycled across products, every view that one product can change is set again for the next.
 */
package com.garverel.quechoisir.quelcosmetic.Adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.garverel.quechoisir.quelcosmetic.Data.CProduit;
import com.garverel.quechoisir.quelcosmetic.R;

public class AlternatifViewHolder extends RecyclerView.ViewHolder {

    TextView tvMarque;
    TextView tvLibelle;
    TextView tvContenance;
    ImageView imageView;
    TextView tvDate;

    public AlternatifViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.imageView_alternatif);
        tvMarque = itemView.findViewById(R.id.marque_alternatif);
        tvLibelle = itemView.findViewById(R.id.libelle_alternatif);
        tvContenance = itemView.findViewById(R.id.contenance_alternatif);
        tvDate = itemView.findViewById(R.id.date_alternatif);
    }

    public void updateAlternatifViewHolder(Context context, final CProduit produit, final AlternatifAdapter.OnItemClickListener listener) {
        // Glide fits the image inside the view with CenterInside, then rounds its corners with a
        // radius of 8 pixels. The placeholder drawable is shown until the image is loaded.
        RequestOptions requestOptions = new RequestOptions()
                .centerInside()
                .transforms(new CenterInside(), new RoundedCorners(8))
                .placeholder(R.drawable.visuel_pasdephoto);

        Glide.with(context)
                .load(produit.imageURLLight)
                .apply(requestOptions)
                .into(imageView);
        tvMarque.setText(produit.marque);
        tvLibelle.setText(produit.libelle);
        // Capacity is made visible again before the check because a recycled holder may still be
        // hidden from an earlier product with no capacity. Null or empty capacity hides the field.
        tvContenance.setVisibility(View.VISIBLE);
        if (produit.contenance == null || produit.contenance.isEmpty()) {
            tvContenance.setVisibility(View.GONE);
        }
        // The text is set even when the view is hidden, so an empty or null value also clears the
        // text left by the previous product.
        tvContenance.setText(produit.contenance);
        tvDate.setText(produit.date);
        // A new listener is attached on each bind and replaces the old one, so the click reports
        // the current product. The listener itself is not null-checked, so a null listener only
        // fails when a row is tapped.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(produit);
            }
        });
    }
}
