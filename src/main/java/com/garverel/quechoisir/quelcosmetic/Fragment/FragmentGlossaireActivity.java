/*
 * Shows a searchable, expandable glossary and opens a bottom sheet with an entry's details when a
 * row is clicked. The full glossary arrives through the fragment arguments. onViewCreated builds a
 * second CGlossaire whose list starts as the full one and hands it to the adapter. Each change in
 * the search box replaces that second glossary's list with the result of trie and notifies the
 * adapter, while the full glossary stays untouched as the source for every new search.
 */
package com.garverel.quechoisir.quelcosmetic.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.garverel.quechoisir.quelcosmetic.Adapter.GlossaireExpandableAdapter;
import com.garverel.quechoisir.quelcosmetic.Data.CGlossaire;
import com.garverel.quechoisir.quelcosmetic.Data.CGlossaireItem;
import com.garverel.quechoisir.quelcosmetic.GA.AnalyticsApplication;
import com.garverel.quechoisir.quelcosmetic.R;
import com.garverel.quechoisir.quelcosmetic.Tools.Logger;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FragmentGlossaireActivity extends FragmentBase implements SearchView.OnQueryTextListener
{
    /**
     * Full, unfiltered glossary read from the arguments; trie always searches this one.
     */
    CGlossaire glossaire;
    SearchView searchView;
    GlossaireExpandableAdapter adapter;
    ExpandableListView lvGlossaire;
    /**
     * Object the adapter was built on; onQueryTextChange swaps its listItem for each search
     * result.
     */
    CGlossaire glossaireTemp;


    /**
     * The source glossary goes in the fragment's arguments, so the system can restore the screen
     * after the process was killed; onCreate reads it back.
     */
    public static FragmentGlossaireActivity newInstance(CGlossaire glossaire)
    {
        FragmentGlossaireActivity fragment = new FragmentGlossaireActivity();
        Bundle args = new Bundle();
        args.putSerializable("glossaire", glossaire);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to have been created through newInstance: without arguments
        // getArguments() returns null and this line throws.
        glossaire = (CGlossaire) getArguments().getSerializable("glossaire");
        if(getActivity() != null && getActivity().getApplication() != null) {
            AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
            if (application != null) {
                application.screenGlossaire();
            }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_glossaire, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        searchView = view.findViewById(R.id.sv_glossaire);
        searchView.setOnQueryTextListener(this);
        lvGlossaire = view.findViewById(R.id.lv_glossaire);

        glossaireTemp = new CGlossaire();
        // Shares the full list by reference, not a copy, so the first display shows every entry.
        glossaireTemp.listItem= glossaire.listItem;
        adapter = new GlossaireExpandableAdapter(getActivity(), glossaireTemp);
        lvGlossaire.setAdapter(adapter);
        lvGlossaire.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {


                // The position indexes the currently filtered list, the same one the adapter shows.
                BottomSheetDialog _bottomSheetDialog = new BottomSheetDialog(getActivity());
                // Inflated with a null parent because setContentView attaches the sheet view
                // below.
                View sheetView = getActivity().getLayoutInflater().inflate(R.layout.bottom_sheet_ingredient, null);
                ((TextView)sheetView.findViewById(R.id.tv_item_glossaire_title)).setText(glossaireTemp.listItem.get(position).title);
                ((TextView)sheetView.findViewById(R.id.tv_item_glossaire_body)).setText(glossaireTemp.listItem.get(position).body);
                String family = glossaireTemp.listItem.get(position).family;
                String synonyms = "";

                // A missing or empty family hides its row; otherwise the row shows the localized
                // risk label followed by the family text.
                if (family == null || glossaireTemp.listItem.get(position).family.equals("")) {
                    sheetView.findViewById(R.id.tv_item_glossaire_family).setVisibility(View.GONE);
                } else {
                    sheetView.findViewById(R.id.tv_item_glossaire_family).setVisibility(View.VISIBLE);
                    ((TextView) sheetView.findViewById(R.id.tv_item_glossaire_family)).setText(getString(R.string.risk) + " " + glossaireTemp.listItem.get(position).family);
                }

                // Same rule for the subfamily, shown after the localized family label.
                if (glossaireTemp.listItem.get(position).subfamily == null || glossaireTemp.listItem.get(position).subfamily.equals("")) {
                    sheetView.findViewById(R.id.tv_item_glossaire_subfamily).setVisibility(View.GONE);
                } else {
                    sheetView.findViewById(R.id.tv_item_glossaire_subfamily).setVisibility(View.VISIBLE);
                    ((TextView) sheetView.findViewById(R.id.tv_item_glossaire_subfamily)).setText(getString(R.string.family) + " " + glossaireTemp.listItem.get(position).subfamily);
                }

                //synonyme
                if (glossaireTemp.listItem.get(position).listeSynonyme != null && glossaireTemp.listItem.get(position).listeSynonyme.size() > 0) {

                    // Each synonym is followed by "; ", so ["A", "B"] becomes "A; B; " with a
                    // trailing separator.
                    for (String synOyme : glossaireTemp.listItem.get(position).listeSynonyme) {
                        synonyms = synonyms + synOyme + "; ";
                    }
                    sheetView.findViewById(R.id.tv_item_glossaire_synonyms).setVisibility(View.VISIBLE);
                    ((TextView) sheetView.findViewById(R.id.tv_item_glossaire_synonyms)).setText(getString(R.string.synonym) + " " + synonyms);
                } else {
                    sheetView.findViewById(R.id.tv_item_glossaire_synonyms).setVisibility(View.GONE);
                }

                _bottomSheetDialog.setContentView(sheetView);
                _bottomSheetDialog.show();
            }
        });
        lvGlossaire.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
        {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapses every other position when a group opens, so at most one group is
                // expanded at a time.
                for (int i=0; i<lvGlossaire.getCount(); i++)
                {
                    if (i != groupPosition)
                    {
                        lvGlossaire.collapseGroup(i);
                    }
                }
            }
        });

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets the SearchView handle submission itself; filtering already happens
        // on each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Logs the size of the list shown before this change is applied.
        Logger.LogUFC("glossaire items count:" + glossaireTemp.listItem.size());
        // The adapter was built on glossaireTemp, so the new list is swapped in there and the
        // adapter is then told to refresh.
        glossaireTemp.listItem = trie(newText);
        adapter.notifyDataSetChanged();

        return false;
    }


    /**
     * Filters the full glossary by a case-insensitive substring match on titles, lower-casing both
     * sides with the default locale. For example, with titles "Paraben", "Parfum" and "Alcool",
     * the search "par" returns Paraben and Parfum in glossary order. An empty search returns the
     * full list itself rather than a copy.
     */
    public List<CGlossaireItem> trie(String search) {

        List<CGlossaireItem> itemsGlossaire = new ArrayList<CGlossaireItem>();
        if(search.length() ==0)
        {
            itemsGlossaire = glossaire.listItem;
        }
        else
        {
            for (CGlossaireItem item : glossaire.listItem)
            {
                if (item.title.toLowerCase(Locale.getDefault()).contains(search.toLowerCase(Locale.getDefault())))
                {
                    itemsGlossaire.add(item);
                    Logger.LogUFC("items title:" + item.title);
                }
            }
        }


        return itemsGlossaire;
    }






}
