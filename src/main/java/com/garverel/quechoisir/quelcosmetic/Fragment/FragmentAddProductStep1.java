/*
 * First step of adding a product: it records a screen view, asks for folder permission when it is
 * missing, and offers a button to continue to the product-type step or one to abort to the home
 * screen. The EAN and the credentials passed to newInstance are kept in static fields and
 * forwarded unchanged to the next step.
 */
package com.garverel.quechoisir.quelcosmetic.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garverel.quechoisir.quelcosmetic.GA.AnalyticsApplication;
import com.garverel.quechoisir.quelcosmetic.R;
import com.garverel.quechoisir.quelcosmetic.Tools.Permissions;

public class FragmentAddProductStep1 extends FragmentBase implements View.OnClickListener {

    /**
     * These are held in static fields rather than fragment arguments, so every instance reads the
     * values of the most recent newInstance call, and they stay set after the fragment is gone.
     */
    private static String codeEAN;
    static String mail = "";
    static String password = "";
    AnalyticsApplication application;


    public FragmentAddProductStep1() {
    }

    public static FragmentAddProductStep1 newInstance(String mail, String password, String codeEAN) {
        FragmentAddProductStep1 fragment = new FragmentAddProductStep1();
        FragmentAddProductStep1.codeEAN = codeEAN;
        FragmentAddProductStep1.mail = mail;
        FragmentAddProductStep1.password = password;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null && getActivity().getApplication() != null) {
            application = (AnalyticsApplication) getActivity().getApplication();
            if(application!=null){
                application.screenAjoutProduit();
            }
        }

        // The permission is requested here, ahead of the later photo step, which writes files
        // under FolderMng.getPath.
        if (!Permissions.checkPermissionFolder(getActivity())) {
            Permissions.askForPermissionFolder(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_product_step1, container, false);

        view.findViewById(R.id.bt_add_product_step1_add).setOnClickListener(this);
        view.findViewById(R.id.bt_add_product_step1_abort).setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // Navigation is skipped while the fragment has no fragment manager. The add button passes
        // the three stored values on to step 2, and abort goes home.
        if (getFragmentManager() != null) {
            switch (view.getId()) {
                case R.id.bt_add_product_step1_add:
                    mCallback.changeFragment(FragmentAddProductStep2.newInstance(mail, password, codeEAN), false);
                    break;
                case R.id.bt_add_product_step1_abort:
                    mCallback.changeFragment(true, FragmentHomeActivity.newInstance());
                    break;
            }
        }
    }

    @Override
    public void goToPreviousScreen() {
        // Shows the bottom navigation bar again before the base class handles going back.
        getActivity().findViewById(R.id.bottom_navigation_view).setVisibility(View.VISIBLE);
        super.goToPreviousScreen();
    }

}
