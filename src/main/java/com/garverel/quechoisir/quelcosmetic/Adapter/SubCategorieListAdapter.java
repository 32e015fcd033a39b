/*
 * Adapts a String array of sub-category names to a ListView. getCount and getItem read the array
 * directly, and each row's id is its position. getView fills one TextView per row and reuses the
 * recycled row whenever the list hands one back.
 */
package com.garverel.quechoisir.quelcosmetic.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garverel.quechoisir.quelcosmetic.R;

/**
 * List of a category's sub-categories: one row (item_sous_categorie) per name. The row is not
 * clickable, so the ListView's item click gets the tap.
 */
public class SubCategorieListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Held by reference and not copied. There is one row per element, in array order.
     */
    private String[] listSousCategories;

    public SubCategorieListAdapter(Activity activity, String[] listSousCategories) {
        super();
        this.inflater = LayoutInflater.from(activity);
        this.listSousCategories = listSousCategories;
    }

    @Override
    public int getCount() {
        return listSousCategories.length;
    }

    @Override
    public String getItem(int position) {
        return listSousCategories[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A row is inflated only when the ListView has no recycled row to reuse; attachToRoot is
        // false because the ListView adds the row itself.
        if (convertView == null)
            vi = inflater.inflate(R.layout.item_sous_categorie, parent, false);
        ((TextView) vi.findViewById(R.id.tv_item_sous_categorie_name)).setText(getItem(position));
        return vi;
    }
}
