/*
 * Shows a fixed information page opened from the menu. onCreate records the screen with the
 * analytics application and onCreateView inflates the layout; there is no click handling and no
 * state.
 */
package com.garverel.quechoisir.quelcosmetic.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garverel.quechoisir.quelcosmetic.GA.AnalyticsApplication;
import com.garverel.quechoisir.quelcosmetic.R;

/**
 * Page d'information "contact fabricant" du menu : le contact d'un fabricant passe par la fiche
 * de son produit.
 */
public class FragmentContactFabricantInfo extends FragmentBase {

    public static FragmentContactFabricantInfo newInstance() {
        return new FragmentContactFabricantInfo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped while the fragment has no activity; the cast assumes the application is an
        // AnalyticsApplication.
        if (getActivity() != null && getActivity().getApplication() != null) {
            AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
            if (application != null) {
                application.screenContactFabricant();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_contact_fabricant_info, container, false);
    }
}
