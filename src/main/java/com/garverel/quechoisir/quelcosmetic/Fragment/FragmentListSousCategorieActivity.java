/*
 * Shows the sub-categories of one CCategorie that is passed through the fragment arguments.
 * onViewCreated sets the header image, title and a ListView of sub-category names, and it reports
 * the screen with the category name. A tapped row opens FragmentListProduitsActivity2 for that
 * sub-category with fixed default state. The back header and the system back action both call
 * goToHomeScreen, which replaces this screen with FragmentHomeActivity.
 */
package com.garverel.quechoisir.quelcosmetic.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garverel.quechoisir.quelcosmetic.Adapter.SubCategorieListAdapter;
import com.garverel.quechoisir.quelcosmetic.Data.CCategorie;
import com.garverel.quechoisir.quelcosmetic.GA.AnalyticsApplication;
import com.garverel.quechoisir.quelcosmetic.R;
import com.garverel.quechoisir.quelcosmetic.Tools.Utilis;

public class FragmentListSousCategorieActivity extends FragmentBase implements View.OnClickListener {

    /**
     * Restored from the arguments in onCreate, so it is available again when the fragment is
     * recreated.
     */
    private CCategorie categorie;

    public FragmentListSousCategorieActivity() {}

    public static FragmentListSousCategorieActivity newInstance(CCategorie cat){
        // kept in the arguments, so the screen comes back after the process was killed
        FragmentListSousCategorieActivity fragment = new FragmentListSousCategorieActivity();
        Bundle args = new Bundle();
        args.putSerializable("categorie", cat);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes newInstance set the arguments; categorie is dereferenced without a null check
        // from here on.
        categorie = (CCategorie) getArguments().getSerializable("categorie");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_sous_categories, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() != null && getActivity().getApplication() != null) {
            AnalyticsApplication app = ((AnalyticsApplication) getActivity().getApplication());
            // This runs in onViewCreated, so each time the view is created again the screen is
            // reported again.
            if (app != null)
                app.screenListeSousCategories(categorie.nom);
        }

        TextView tvTitle = view.findViewById(R.id.tv_list_sous_categorie_title);
        ListView lvSousCategories = view.findViewById(R.id.lv_list_sous_categorie);

        // getIdentifier returns 0 when no drawable has that name; for example, id 12 looks up
        // "categorie_12", and if it is absent the "categorie_extra" drawable is used.
        int idRes = this.getResources().getIdentifier("categorie_"+categorie.id, "drawable", getActivity().getPackageName());
        if (idRes == 0)
            idRes = this.getResources().getIdentifier("categorie_extra", "drawable", getActivity().getPackageName());

        ((ImageView)view.findViewById(R.id.iv_list_sous_categories_imgRes)).setImageResource(idRes);

        view.findViewById(R.id.rl_list_sous_categories_back_to_all_categories).setOnClickListener(this);

        tvTitle.setText(categorie.nom);
        // The adapter receives only names, and later row positions are used as indexes into
        // categorie.sousCategories, so both must follow the same order.
        lvSousCategories.setAdapter( new SubCategorieListAdapter(getActivity(), categorie.getListSousCategoriesName().toArray(new String[0])));

        Utilis.setListViewHeightBasedOnChildren(lvSousCategories);

        lvSousCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (getFragmentManager() != null) {
                    // The sub-category id is passed as a String, and every other argument is a
                    // fixed starting value, with the first two boolean filters after null set to
                    // true and the rest false.
                    mCallback.changeFragment(FragmentListProduitsActivity2.newInstance(String.valueOf(categorie.sousCategories.get(position).id), false, 0, 0, false, false, 0, null, true, true, false, false, false, false, false, 0));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.rl_list_sous_categories_back_to_all_categories:
                goToHomeScreen();
                break;
            default:break;
        }
    }

    @Override
    public void goToPreviousScreen() {
        // The system back action does the same as the on-screen back header.
        goToHomeScreen();
    }

    public void goToHomeScreen() {
        // Navigation happens only while a fragment manager is available, so a detached fragment
        // does nothing.
        if(getFragmentManager() != null){
            mCallback.changeFragment(true, FragmentHomeActivity.newInstance());
        }
    }
}
