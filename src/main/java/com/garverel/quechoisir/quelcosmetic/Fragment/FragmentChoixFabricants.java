/*
 * Shows, for one product, two buttons that lead either to the manufacturer login or to the
 * manufacturer contact form. newInstance stores the product in a static field, not in the
 * fragment's arguments, so every instance reads the product from the latest newInstance call.
 * onCreate reports the screen to the analytics application. onViewCreated wires both buttons to
 * this fragment. onClick then builds the next fragment with the same product and hands it to
 * mCallback.changeFragment.
 */
package com.garverel.quechoisir.quelcosmetic.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garverel.quechoisir.quelcosmetic.Data.CProduit;
import com.garverel.quechoisir.quelcosmetic.GA.AnalyticsApplication;
import com.garverel.quechoisir.quelcosmetic.R;

/**
 * Choix du fabricant pour un produit : se connecter (pour envoyer le produit) ou nous contacter.
 */
public class FragmentChoixFabricants extends FragmentBase implements View.OnClickListener {

    /**
     * Shared by every instance of the class; it is null until newInstance has run and stays set
     * after the fragment is gone.
     */
    static CProduit produit;

    public FragmentChoixFabricants() {
    }

    public static FragmentChoixFabricants newInstance(CProduit produitParam) {
        FragmentChoixFabricants fragment = new FragmentChoixFabricants();
        produit = produitParam;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is null while the fragment is detached; the cast below throws
        // ClassCastException if the application is not an AnalyticsApplication.
        if (getActivity() != null && getActivity().getApplication() != null) {
            AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
            if (application != null) {
                application.screenFormulaireFabricant();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choix_fabricants, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set here, after inflation, because findViewById needs the view returned by onCreateView.
        view.findViewById(R.id.bt_choix_fabricants_login).setOnClickListener(this);
        view.findViewById(R.id.bt_choix_fabricants_contact).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two ids wired in onViewCreated arrive here; any other view falls to the default
        // case and is ignored.
        switch (v.getId()) {
            case R.id.bt_choix_fabricants_login:
                mCallback.changeFragment(FragmentLoginFabricants.newInstance(produit));
                break;
            case R.id.bt_choix_fabricants_contact:
                mCallback.changeFragment(FragmentContactFabricantActivity.newInstance(produit));
                break;
            default: break;
        }
    }
}
