/*
 * Second step of adding a product, where the user picks a flat or a round product. Each choice
 * opens step 3 with the stored EAN and credentials plus a type code. The back icon and the back
 * path both rebuild step 1 from the same values, and abort returns home. As in step 1, the values
 * live in static fields set by newInstance.
 */
package com.garverel.quechoisir.quelcosmetic.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garverel.quechoisir.quelcosmetic.GA.AnalyticsApplication;
import com.garverel.quechoisir.quelcosmetic.R;

public class FragmentAddProductStep2 extends FragmentBase implements View.OnClickListener {

    /**
     * Static, so the latest newInstance call overwrites these values for all instances; the EAN is
     * public, unlike the credentials.
     */
    public static String codeEAN;
    static String mail="";
    static String password="";
    AnalyticsApplication application;


    public FragmentAddProductStep2() {
    }

    public static FragmentAddProductStep2 newInstance(String mail, String password, String codeEAN) {
        FragmentAddProductStep2 fragment = new FragmentAddProductStep2();
        FragmentAddProductStep2.codeEAN = codeEAN;
        FragmentAddProductStep2.mail = mail;
        FragmentAddProductStep2.password = password;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null && getActivity().getApplication() != null) {
            application = (AnalyticsApplication) getActivity().getApplication();
            if (application != null) {
                application.screenChoixTypeProduit();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_product_step2, container, false);

        view.findViewById(R.id.bt_add_product_step2_add_plat).setOnClickListener(this);
        view.findViewById(R.id.bt_add_product_step2_add_rond).setOnClickListener(this);
        view.findViewById(R.id.bt_add_product_step2_abort).setOnClickListener(this);
        view.findViewById(R.id.iv_new_product_step2_back).setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // Every branch goes through mCallback, so nothing happens while the fragment has no
        // fragment manager.
        if (getFragmentManager() != null) {
            switch (view.getId()) {
                // Back creates a fresh step 1 instance, which also rewrites step 1's static fields
                // with these same values.
                case R.id.iv_new_product_step2_back:
                    mCallback.changeFragment(FragmentAddProductStep1.newInstance(mail, password, codeEAN), false);
                    break;
                case R.id.bt_add_product_step2_add_plat:
                    // type 0: flat product
                    mCallback.changeFragment(FragmentAddProductStep3.newInstance(mail, password, codeEAN, 0));
                    break;
                case R.id.bt_add_product_step2_add_rond:
                    // type 1: round product
                    mCallback.changeFragment(FragmentAddProductStep3.newInstance(mail, password, codeEAN, 1));
                    break;
                case R.id.bt_add_product_step2_abort:
                    // Abort uses the changeFragment overload that takes the flag first, as steps 1
                    // and 3 also do when going home.
                    mCallback.changeFragment(true, FragmentHomeActivity.newInstance());
                    break;
            }
        }
    }

    @Override
    public void goToPreviousScreen() {
        // Replaces the base back behaviour entirely, so unlike step 1 it does not call super. It
        // mirrors the back icon branch.
        if (getFragmentManager() != null) {
                mCallback.changeFragment(FragmentAddProductStep1.newInstance(mail, password, codeEAN), false);
        }
    }

}
