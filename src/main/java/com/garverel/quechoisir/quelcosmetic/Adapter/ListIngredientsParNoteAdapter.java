/*
 * Shows ingredients in an expandable list. Each ingredient is one group, showing its name beside a
 * bullet tinted with the given colour. Each group has exactly one child, showing the ingredient's
 * commentaire text.
 */
package com.garverel.quechoisir.quelcosmetic.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garverel.quechoisir.quelcosmetic.Data.CIngredient;
import com.garverel.quechoisir.quelcosmetic.R;

import java.util.ArrayList;

public class ListIngredientsParNoteAdapter extends BaseExpandableListAdapter {


	private ArrayList<CIngredient> ingredients;
	private LayoutInflater inflater;
	/**
	 * Passed to Color.parseColor on every group bind, so it must be in a format that method
	 * accepts, such as "#RRGGBB"; otherwise the call throws IllegalArgumentException.
	 */
	private String color; 
	
	public ListIngredientsParNoteAdapter(Activity activity, ArrayList<CIngredient> pIngredientsNote, String pColor)
	{
		inflater = LayoutInflater.from(activity);

		ingredients = pIngredientsNote;
		color = pColor; 
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// childPosition is ignored; the child is the group's own ingredient, since each group
		// holds a single entry.
		return ingredients.get(groupPosition); 
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		String lString; 
		CIngredient lIngredient; 
		
		lIngredient = (CIngredient)getChild(groupPosition, childPosition); 
		// The child row shows the comment, while the group row shows the name.
		lString = lIngredient.commentaire;
		
		if (convertView == null)
        {
			convertView = this.inflater.inflate(R.layout.detail_ingredients_par_note_item, parent, false);
        }		
		
		((TextView)convertView.findViewById(R.id.tv_detail_ingredients_par_note_item_nom)).setText(lString);		
		
        return convertView;		
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Fixed at one, matching getChild, which returns the group's ingredient.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return ingredients.get(groupPosition);		 
	}

	@Override
	public int getGroupCount() {
		return ingredients.size(); 
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds reports false.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		if (convertView == null)
        {
			convertView = this.inflater.inflate(R.layout.detail_ingredients_par_note_group, parent, false);
        }		
		
		((ImageView)convertView.findViewById(R.id.im_detail_ingredients_par_note_group_bullet)).setColorFilter(Color.parseColor(color));
		((TextView)convertView.findViewById(R.id.tv_detail_ingredients_par_note_group_nom)).setText(ingredients.get(groupPosition).nom);
		
        return convertView;		
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
