/*
 * Builds the home screen: a grid of eight fixed category tiles, an optional tile for extra
 * categories and, for one web-service version, a consent banner. onCreateView loads the category
 * list, picks a one- to four-column layout from the screen width and wires the clickable views to
 * onClick. onClick opens category lists, handles the banner buttons and answers the leave-app
 * dialog. onResume sends the user to an offline screen when there is no network, onStop records
 * consent if none was stored yet, and goToPreviousScreen asks for confirmation before the activity
 * finishes.
 */
package com.garverel.quechoisir.quelcosmetic.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.garverel.quechoisir.quelcosmetic.Activity.MainActivity;
import com.garverel.quechoisir.quelcosmetic.Data.CCategorie;
import com.garverel.quechoisir.quelcosmetic.Dialog.DialogParamRGPD;
import com.garverel.quechoisir.quelcosmetic.Dialog.DialogRGPD;
import com.garverel.quechoisir.quelcosmetic.GA.AnalyticsApplication;
import com.garverel.quechoisir.quelcosmetic.Parser.SousCategoriesParser;
import com.garverel.quechoisir.quelcosmetic.R;
import com.garverel.quechoisir.quelcosmetic.Tools.ConnectivityMng;
import com.garverel.quechoisir.quelcosmetic.Tools.CountryVersion;
import com.garverel.quechoisir.quelcosmetic.Tools.Logger;

import java.util.ArrayList;
import java.util.List;

public class FragmentHomeActivity extends FragmentBase implements AdapterView.OnItemClickListener, View.OnClickListener
{
    SharedPreferences sharedPreferences;

    /**
     * Width threshold compared against the screen width in density-independent pixels; each
     * multiple of it adds a column to the chosen layout.
     */
    static int WIDTH_PICTURE_PIXEL=500;
    /**
     * Starts empty; a lookup that throws leaves the previous value in place.
     */
    List<CCategorie> listeCategories= new ArrayList<>();
    /**
     * Leave-app dialog, null until goToPreviousScreen first runs; its buttons route back to
     * onClick, which dismisses it.
     */
    Dialog dialog;

    public static FragmentHomeActivity newInstance()
    {
        return new FragmentHomeActivity();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public void onResume()
    {
        super.onResume();

        // Checked on every resume, so returning to this screen without network replaces it with
        // the offline home; the home screen view is reported to analytics only when online.
        if(!ConnectivityMng.isNetworkAvailable(getActivity()))
        {
            mCallback.changeFragment(true, FragmentHomeOfflineActivity.newInstance());
        }
        else
        {
            if(getActivity() != null && getActivity().getApplication() != null)
            {
                AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
                if (application != null) {
                    application.screenHomePage(true);
                }
            }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        try {
            // The category list is first requested with false; if that yields null, the request is
            // repeated with true.
            listeCategories = SousCategoriesParser.getCategories(getActivity().getApplicationContext(), false);
        }
        catch (Exception e)
        {
            Logger.LogUFC("Error getCategories:" + e.getMessage());
        }

        if(listeCategories ==null)
        {
            try {
                listeCategories = SousCategoriesParser.getCategories(getActivity().getApplicationContext(), true);
            }
            catch (Exception e)
            {
                Logger.LogUFC("Error getCategories:" + e.getMessage());
            }
        }

        View mainView = null;
        WindowManager windowmanager = (WindowManager)  getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics ();
        // If the window manager is unavailable, the metrics are not filled in and keep their
        // initial values.
        if(  windowmanager!=null) {
            windowmanager.getDefaultDisplay().getMetrics(outMetrics);
        }
        float density  = outMetrics.density;
        // Pixel width divided by density gives the width in dp. For example, 1080 px at density
        // 2.625 is about 411 dp, below 500, so the single-column layout is used; 1600 px at
        // density 1 is at least 1500, so the four-column layout is used.
        float fWidth= outMetrics.widthPixels/density;


        // Each lower bound is inclusive: exactly 500 dp selects two columns, exactly 1000 dp three
        // and exactly 1500 dp four.
        if(fWidth<WIDTH_PICTURE_PIXEL)
        {
            mainView = inflater.inflate(R.layout.fragment_home, container, false);

        }
        else if(fWidth < 2*WIDTH_PICTURE_PIXEL && fWidth>=WIDTH_PICTURE_PIXEL)
        {
            mainView = inflater.inflate(R.layout.fragment_home_2_colonnes, container, false);
        }
        else if( fWidth < 3*WIDTH_PICTURE_PIXEL && fWidth >=2*WIDTH_PICTURE_PIXEL)
        {
            mainView = inflater.inflate(R.layout.fragment_home_3_colonnes, container, false);
        }
        else
        {
            mainView = inflater.inflate(R.layout.fragment_home_4_colonnes, container, false);
        }


        // All four layouts must contain these eight tile ids, since findViewById would otherwise
        // return null here.
        mainView.findViewById(R.id.rl_go_to_cat_1).setOnClickListener(this);
        mainView.findViewById(R.id.rl_go_to_cat_2).setOnClickListener(this);
        mainView.findViewById(R.id.rl_go_to_cat_3).setOnClickListener(this);
        mainView.findViewById(R.id.rl_go_to_cat_4).setOnClickListener(this);
        mainView.findViewById(R.id.rl_go_to_cat_5).setOnClickListener(this);
        mainView.findViewById(R.id.rl_go_to_cat_6).setOnClickListener(this);
        mainView.findViewById(R.id.rl_go_to_cat_7).setOnClickListener(this);
        mainView.findViewById(R.id.rl_go_to_cat_8).setOnClickListener(this);

        // The consent banner exists only for the "ufc" web-service version; every other version
        // hides it.
        if(  CountryVersion.getWsVersion(getActivity()).equals("ufc")) {
            //Shared settings (utilisation des préférences)
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SETTINGS_PREF", Context.MODE_PRIVATE);

            // The banner is hidden only when acceptance was stored as true; a missing key or a
            // stored false shows it and wires its controls to onClick.
            if (sharedPreferences.contains("RGPD_V1_ACCEPTED") && sharedPreferences.getBoolean("RGPD_V1_ACCEPTED", false))
            {
                mainView.findViewById(R.id.view_cgu).setVisibility(View.GONE);
            }
            else
            {
                mainView.findViewById(R.id.view_cgu).setVisibility(View.VISIBLE);
                mainView.findViewById(R.id.view_cgu).setOnClickListener(this);
                mainView.findViewById(R.id.iv_cgu).setOnClickListener(this);
                mainView.findViewById(R.id.bt_accept).setOnClickListener(this);
                mainView.findViewById(R.id.bt_config).setOnClickListener(this);

            }
        }
        else
        {
            mainView.findViewById(R.id.view_cgu).setVisibility(View.GONE);
        }

        // The extra tile appears only when the list holds more categories than the known count;
        // for example, with a known count of eight, nine loaded categories show it and exactly
        // eight do not.
        if(listeCategories.size() > MainActivity.Companion.getNUMBER_KNOWED_CATEGORIES())
        {
            mainView.findViewById(R.id.section_extra_categories).setVisibility(View.VISIBLE);
            mainView.findViewById(R.id.rl_go_to_cat_extra).setOnClickListener(this);
        }

        return mainView;
    }

    @Override
    public void onStop() {

        super.onStop();

        //sauvegarde de la version RGPD acceptéé
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SETTINGS_PREF", Context.MODE_PRIVATE);

        // If no acceptance was ever stored, leaving this screen stores it as true and also sets
        // tracking to true when no tracking value exists; an existing tracking value is kept.
        if (!sharedPreferences.contains("RGPD_V1_ACCEPTED"))
        {
            // commit writes synchronously, so the values are on disk before onStop returns.
            sharedPreferences.edit().putBoolean("RGPD_V1_ACCEPTED", true).commit();
            if (!sharedPreferences.contains("TRACKING"))
            {
                sharedPreferences.edit().putBoolean("TRACKING", true).commit();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive while the fragment has no fragment manager, such as after detachment,
        // are ignored entirely.
        if(getFragmentManager() !=null) {

            switch (v.getId()) {
                case R.id.bt_accept:
                {
                    if(getView()!=null)
                        getView().findViewById(R.id.view_cgu).setVisibility(View.GONE);
                    // Accepting stores both consent and tracking as true, each with its own
                    // synchronous commit.
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SETTINGS_PREF", Context.MODE_PRIVATE);
                    sharedPreferences.edit().putBoolean("RGPD_V1_ACCEPTED", true).commit();
                    sharedPreferences.edit().putBoolean("TRACKING", true).commit();
                }
                    break;
                case R.id.view_cgu:
                    // Opening the conditions dialog leaves the banner visible.
                    new DialogRGPD(getActivity());
                    break;
                case R.id.bt_config:
                    // Opens the consent settings dialog and hides the banner without storing
                    // anything here; onStop later stores acceptance if the key is still missing.
                    new DialogParamRGPD(getActivity());
                    if(getView()!=null)
                        getView().findViewById(R.id.view_cgu).setVisibility(View.GONE);
                    break;
                case R.id.iv_cgu:
                    // The close icon only hides the banner in this view; nothing is stored here,
                    // so whether it shows again on the next view creation depends on what onStop
                    // writes.
                    if(getView()!=null)
                        getView().findViewById(R.id.view_cgu).setVisibility(View.GONE);
                    break;
            case R.id.rl_go_to_cat_1 :
                {
                    // The category id comes from a string resource and must parse as an int, or
                    // parseInt throws. The lookup is tried with false first and repeated with true
                    // when it finds nothing, and navigation happens only when a category is found.
                    // Tiles two to eight follow the same steps, each with its own resource.
                    int idCategorie= Integer.parseInt(getActivity().getResources().getString(R.string.id_categorie_1));

                    CCategorie selectedCat = SousCategoriesParser.getCategorieByID(getActivity(), idCategorie, false);

                    if(selectedCat ==null)
                    {
                        selectedCat = SousCategoriesParser.getCategorieByID(getActivity(), idCategorie, true);
                    }
                    if(selectedCat !=null) {
                        mCallback.changeFragment(FragmentListSousCategorieActivity.newInstance(selectedCat));
                    }
                }

                break;
                case R.id.rl_go_to_cat_2:
                {
                    int idCategorie= Integer.parseInt(getActivity().getResources().getString(R.string.id_categorie_2));
                    CCategorie selectedCat = SousCategoriesParser.getCategorieByID(getActivity(), idCategorie, false);

                    if(selectedCat ==null)
                    {
                        selectedCat = SousCategoriesParser.getCategorieByID(getActivity(), idCategorie, true);
                    }
                    if(selectedCat !=null) {
                        mCallback.changeFragment( FragmentListSousCategorieActivity.newInstance(selectedCat));
                    }
                }
                break;
                case R.id.rl_go_to_cat_3:
                {

                    int idCategorie= Integer.parseInt(getActivity().getResources().getString(R.string.id_categorie_3));
                    CCategorie selectedCat = SousCategoriesParser.getCategorieByID(getActivity(), idCategorie, false);

                    if(selectedCat ==null)
                    {
                        selectedCat = SousCategoriesParser.getCategorieByID(getActivity(), idCategorie, true);
                    }
                    if(selectedCat !=null) {
                        mCallback.changeFragment(FragmentListSousCategorieActivity.newInstance(selectedCat));
                    }
                }

                break;
                case R.id.rl_go_to_cat_4:
                {
                    int idCategorie= Integer.parseInt(getActivity().getResources().getString(R.string.id_categorie_4));
                    CCategorie selectedCat = SousCategoriesParser.getCategorieByID(getActivity(), idCategorie, false);

                    if(selectedCat ==null)
                    {
                        selectedCat = SousCategoriesParser.getCategorieByID(getActivity(), idCategorie, true);
                    }
                    if(selectedCat !=null) {
                        mCallback.changeFragment(FragmentListSousCategorieActivity.newInstance(selectedCat));
                    }
                }

                break;
                case R.id.rl_go_to_cat_5:
                {
                    int idCategorie= Integer.parseInt(getActivity().getResources().getString(R.string.id_categorie_5));
                    CCategorie selectedCat = SousCategoriesParser.getCategorieByID(getActivity(), idCategorie, false);

                    if(selectedCat ==null)
                    {
                        selectedCat = SousCategoriesParser.getCategorieByID(getActivity(), idCategorie, true);
                    }
                    if(selectedCat !=null) {
                        mCallback.changeFragment(FragmentListSousCategorieActivity.newInstance(selectedCat));
                    }
                }

                break;
                case R.id.rl_go_to_cat_6: {
                    int idCategorie= Integer.parseInt(getActivity().getResources().getString(R.string.id_categorie_6));
                    CCategorie selectedCat = SousCategoriesParser.getCategorieByID(getActivity(), idCategorie, false);

                    if(selectedCat ==null)
                    {
                        selectedCat = SousCategoriesParser.getCategorieByID(getActivity(), idCategorie, true);
                    }
                    if(selectedCat !=null) {
                        mCallback.changeFragment(FragmentListSousCategorieActivity.newInstance(selectedCat));
                    }
                }
                break;
                case R.id.rl_go_to_cat_7:
                {
                    int idCategorie= Integer.parseInt(getActivity().getResources().getString(R.string.id_categorie_7));
                    CCategorie selectedCat = SousCategoriesParser.getCategorieByID(getActivity(), idCategorie, false);

                    if(selectedCat ==null)
                    {
                        selectedCat = SousCategoriesParser.getCategorieByID(getActivity(), idCategorie, true);
                    }
                    if(selectedCat !=null) {
                        mCallback.changeFragment(FragmentListSousCategorieActivity.newInstance(selectedCat));
                    }
                }
                break;
                case R.id.rl_go_to_cat_8:
                {
                    int idCategorie= Integer.parseInt(getActivity().getResources().getString(R.string.id_categorie_8));
                    CCategorie selectedCat = SousCategoriesParser.getCategorieByID(getActivity(), idCategorie, false);

                    if(selectedCat ==null)
                    {
                        selectedCat = SousCategoriesParser.getCategorieByID(getActivity(), idCategorie, true);
                    }
                    if(selectedCat !=null) {
                        mCallback.changeFragment(FragmentListSousCategorieActivity.newInstance(selectedCat));
                    }
                }
                break;
                case R.id.rl_go_to_cat_extra:
                {
                    // Builds the extra category from the known count with the same false-then-true
                    // retry; navigation needs a result with at least one subcategory.
                    CCategorie extraCat = SousCategoriesParser.getUnknownCategorie(getActivity(), MainActivity.Companion.getNUMBER_KNOWED_CATEGORIES(), false);

                    if(extraCat ==null)
                    {
                        extraCat =SousCategoriesParser.getUnknownCategorie(getActivity(), MainActivity.Companion.getNUMBER_KNOWED_CATEGORIES(), true);
                    }

                    if(extraCat !=null && extraCat.sousCategories.size()>0) {
                        mCallback.changeFragment(FragmentListSousCategorieActivity.newInstance(extraCat));
                    }
                }
                break;

                case R.id.bt_dialog_ok_leave_app:

                    // These two ids belong to the leave-app dialog, so goToPreviousScreen has set
                    // dialog before either can be clicked; confirming dismisses it and then
                    // finishes the activity.
                    dialog.dismiss();
                    getActivity().finish();
                    break;
                case R.id.bt_dialog_cancel_leave_app:
                    if(dialog!=null && dialog.isShowing())
                        dialog.dismiss();

                    break;

            }
        }
    }

    @Override
    public void goToPreviousScreen()
    {
        // Rather than navigating, this shows a confirmation dialog; each call builds a new one and
        // replaces the dialog field, so onClick acts on the latest.
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_leave_appli);

        if(dialog.getWindow() !=null) {
            // A transparent window background lets the layout's own shape show without the default
            // dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Both buttons report to this fragment's onClick, which holds the leave and cancel cases.
        dialog.findViewById(R.id.bt_dialog_ok_leave_app).setOnClickListener(this);
        dialog.findViewById(R.id.bt_dialog_cancel_leave_app).setOnClickListener(this);

        dialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }

}
