/*
 * Shows glossary entries as a flat ListView, one item_lv_glossaire row per CGlossaireItem, with
 * the title and the risk family. It fills the same row as the expandable glossary's group view,
 * but sets no arrow image. The row data is read from the glossary's list on each call, so the
 * adapter holds no copy of the items.
 */
package com.garverel.quechoisir.quelcosmetic.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garverel.quechoisir.quelcosmetic.Data.CGlossaire;
import com.garverel.quechoisir.quelcosmetic.Data.CGlossaireItem;
import com.garverel.quechoisir.quelcosmetic.R;

public class GlossaireListAdapter extends BaseAdapter {

    private Activity activity;
    private final LayoutInflater inflater;
    private CGlossaire glossaire;

    public GlossaireListAdapter(Activity activity, CGlossaire glossaire) {
        super();
        this.inflater = LayoutInflater.from(activity);
        this.glossaire = glossaire;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return glossaire.listItem.size();
    }

    @Override
    public CGlossaireItem getItem(int position) {
        return glossaire.listItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.item_lv_glossaire, parent, false);
        TextView title = vi.findViewById(R.id.tv_item_glossaire_title);
        title.setText(getItem(position).title);
        // The family line is reset to VISIBLE because the row may be reused from an entry with no
        // family. It is hidden with INVISIBLE, not GONE, so every row keeps the same height.
        vi.findViewById(R.id.tv_item_glossaire_family).setVisibility(View.VISIBLE);
        // For a family "X", the line reads the risk label, a space, then "X". Null and empty
        // families are treated the same way.
        if (getItem(position).family != null && !getItem(position).family.isEmpty())
            ((TextView) vi.findViewById(R.id.tv_item_glossaire_family)).setText(activity.getResources().getString(R.string.risk) + " " + getItem(position).family);
        else
            vi.findViewById(R.id.tv_item_glossaire_family).setVisibility(View.INVISIBLE);
        return vi;
    }
}
