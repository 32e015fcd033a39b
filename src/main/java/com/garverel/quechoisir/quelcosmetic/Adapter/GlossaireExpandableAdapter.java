/*
 * Shows glossary entries as an expandable list in which each group has exactly one child. Both the
 * group and its child resolve to the same CGlossaireItem at groupPosition. The group row shows the
 * title, the risk family and an arrow that follows the expanded state. The child shows the body,
 * family, subfamily and synonyms, and each empty section is GONE. The separators view1 and view2
 * appear only when the section they belong to has content.
 */
package com.garverel.quechoisir.quelcosmetic.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garverel.quechoisir.quelcosmetic.Data.CGlossaire;
import com.garverel.quechoisir.quelcosmetic.Data.CGlossaireItem;
import com.garverel.quechoisir.quelcosmetic.R;

public class GlossaireExpandableAdapter extends BaseExpandableListAdapter {

    private Activity activity;
    private final LayoutInflater inflater;
    private CGlossaire glossaire;

    public GlossaireExpandableAdapter(Activity activity, CGlossaire glossaire) {
        this.inflater = LayoutInflater.from(activity);
        this.glossaire = glossaire;
        this.activity = activity;
    }

    @Override
    public int getGroupCount() {
        return glossaire.listItem.size();
    }

    @Override
    public CGlossaireItem getGroup(int groupPosition) {
        return glossaire.listItem.get(groupPosition);
    }

    /**
     * childPosition is ignored: the single child is the group's own item, shown in more detail.
     */
    @Override
    public CGlossaireItem getChild(int groupPosition, int childPosition) {
        return glossaire.listItem.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child has id 0, which matches hasStableIds returning false.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * isExpanded picks the up or down arrow.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        View vi = view;
        if (view == null)
            vi = inflater.inflate(R.layout.item_lv_glossaire, viewGroup, false);
        TextView title = vi.findViewById(R.id.tv_item_glossaire_title);
        title.setText(getGroup(groupPosition).title);
        // The family line is made visible again first because group rows are reused. A missing
        // family uses INVISIBLE, so the row keeps its height.
        vi.findViewById(R.id.tv_item_glossaire_family).setVisibility(View.VISIBLE);
        if (getGroup(groupPosition).family != null && !getGroup(groupPosition).family.isEmpty())
            ((TextView) vi.findViewById(R.id.tv_item_glossaire_family)).setText(activity.getResources().getString(R.string.risk) + " " + getGroup(groupPosition).family);
        else
            vi.findViewById(R.id.tv_item_glossaire_family).setVisibility(View.INVISIBLE);
        ((ImageView) vi.findViewById(R.id.iv_arrow_lv)).setImageResource(isExpanded ? R.drawable.baseline_arrow_drop_up_black_36 : R.drawable.baseline_arrow_drop_down_black_36);
        return vi;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        View vi = view;
        if (view == null)
            vi = inflater.inflate(R.layout.item_ingredient, viewGroup, false);
        // Set when the family or the subfamily is shown, and used to decide whether separator
        // view1 appears.
        boolean atLeastOneFamily = false;
        ((TextView) vi.findViewById(R.id.tv_item_glossaire_body)).setText(getChild(groupPosition, childPosition).body);
        // Null and empty strings both count as missing, and that section is then removed with
        // GONE.
        if (getChild(groupPosition, childPosition).family != null && !getChild(groupPosition, childPosition).family.equals("")) {
            atLeastOneFamily = true;
            vi.findViewById(R.id.tv_item_glossaire_family).setVisibility(View.VISIBLE);
            ((TextView) vi.findViewById(R.id.tv_item_glossaire_family)).setText(activity.getString(R.string.risk) + " " + getChild(groupPosition, childPosition).family);
        } else
            vi.findViewById(R.id.tv_item_glossaire_family).setVisibility(View.GONE);
        if (getChild(groupPosition, childPosition).subfamily != null && !getChild(groupPosition, childPosition).subfamily.equals("")) {
            atLeastOneFamily = true;
            vi.findViewById(R.id.tv_item_glossaire_subfamily).setVisibility(View.VISIBLE);
            ((TextView) vi.findViewById(R.id.tv_item_glossaire_subfamily)).setText(activity.getString(R.string.family) + " " + getChild(groupPosition, childPosition).subfamily);
        } else
            vi.findViewById(R.id.tv_item_glossaire_subfamily).setVisibility(View.GONE);
        // view1 is shown only if at least one of the family lines above is shown.
        vi.findViewById(R.id.view1).setVisibility(atLeastOneFamily ? View.VISIBLE : View.GONE);
        boolean atLeastOneSynonym = false;
        // Synonyms are joined with "; " after each one, so a list of "a" and "b" becomes "a; b; ",
        // trailing separator included.
        String strSynonyms = "";
        // A null or empty synonym list hides both the synonym line and separator view2.
        if (getChild(groupPosition, childPosition).listeSynonyme != null && getChild(groupPosition, childPosition).listeSynonyme.size() > 0) {
            atLeastOneSynonym = true;
            for (String s : getChild(groupPosition, childPosition).listeSynonyme) {
                strSynonyms += s + "; ";
            }
            vi.findViewById(R.id.tv_item_glossaire_synonyms).setVisibility(View.VISIBLE);
            ((TextView) vi.findViewById(R.id.tv_item_glossaire_synonyms)).setText(activity.getString(R.string.synonym) + " " + strSynonyms);
        } else
            vi.findViewById(R.id.tv_item_glossaire_synonyms).setVisibility(View.GONE);
        vi.findViewById(R.id.view2).setVisibility(atLeastOneSynonym ? View.VISIBLE : View.GONE);
        return vi;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Always exactly one child, which getChild maps back to the group's own item.
        return 1;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows cannot be selected, so the expanded detail does not respond to taps as a
        // selection.
        return false;
    }
}
