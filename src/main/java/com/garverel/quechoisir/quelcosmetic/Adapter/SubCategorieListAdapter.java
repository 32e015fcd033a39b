package com.garverel.quechoisir.quelcosmetic.Adapter;
// SKELETON: to be written
import android.app.Activity; import android.widget.ArrayAdapter;
public class SubCategorieListAdapter extends ArrayAdapter<String> {
    public SubCategorieListAdapter(Activity activity, String[] names) { super(activity, android.R.layout.simple_list_item_1, names); }
}
