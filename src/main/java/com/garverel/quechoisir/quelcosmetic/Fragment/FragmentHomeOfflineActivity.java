/*
 * Shows the home screen used when there is no network and lets the user retry or leave the app.
 * The view inflates the offline layout and underlines the retry text. Tapping the retry container
 * checks connectivity again: with a network it swaps in FragmentHomeActivity, and without one it
 * shows the offline error message for 2000 ms. The back action builds a title-less leave dialog
 * whose OK and cancel buttons are routed into the same onClick, and the dialog field is what links
 * those two methods. Creation reports the home page screen to AnalyticsApplication with false.
 */
package com.garverel.quechoisir.quelcosmetic.Fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.garverel.quechoisir.quelcosmetic.GA.AnalyticsApplication;
import com.garverel.quechoisir.quelcosmetic.R;
import com.garverel.quechoisir.quelcosmetic.Tools.ConnectivityMng;

public class FragmentHomeOfflineActivity extends FragmentBase implements View.OnClickListener {

    /**
     * Assigned only in goToPreviousScreen, so it stays null until the back action has run at least
     * once; that is why the cancel branch checks it before dismissing.
     */
    Dialog dialog;

    public FragmentHomeOfflineActivity(){}


    public static FragmentHomeOfflineActivity newInstance() {
        return new FragmentHomeOfflineActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast assumes the application object is an AnalyticsApplication; this offline variant
        // passes false to screenHomePage.
        if(getActivity() != null && getActivity().getApplication()!=null){
            AnalyticsApplication app = ((AnalyticsApplication)getActivity().getApplication());
            if(app != null)
            app.screenHomePage(false);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.fragment_home_offline_2, container, false);

        view.findViewById(R.id.ll_fragment_home_try_again).setOnClickListener(this);

        TextView tvTry = view.findViewById(R.id.tv_home_offline_try_again);
        // OR-ing keeps every paint flag the TextView already has and adds only the underline bit.
        tvTry.setPaintFlags(tvTry.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        return view;
    }

    @Override
    public void onClick(View v) {

        // One listener serves the retry container in the layout and the two buttons of the leave
        // dialog, so the view id alone picks the action.
        switch (v.getId()){

            case R.id.bt_dialog_cancel_leave_app :
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                break;

            case R.id.bt_dialog_ok_leave_app:
                dialog.dismiss();
                getActivity().finish();
                break;

            case R.id.ll_fragment_home_try_again :

                // Connectivity is checked at tap time, so the user stays on this screen until a
                // network is actually reported available.
                if(ConnectivityMng.isNetworkAvailable(getActivity())){
                    if(getFragmentManager() != null){
                        mCallback.changeFragment(true, FragmentHomeActivity.newInstance());
                    }
                }
                else{
                    mCallback.setBandeau(getString(R.string.msg_error_offline), 2000, true);
                }

                break;
            default: break;

        }
    }

    @Override
    public void goToPreviousScreen() {

        // A fresh dialog is built on every back press, and the field is overwritten with the
        // newest one, which onClick then dismisses.
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_leave_appli);

        // A transparent window background means only the layout's own drawing shows around the
        // dialog content.
        if(dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Both buttons point back at this fragment, so the OK and cancel cases in onClick handle
        // them.
        dialog.findViewById(R.id.bt_dialog_ok_leave_app).setOnClickListener(this);
        dialog.findViewById(R.id.bt_dialog_cancel_leave_app).setOnClickListener(this);

        dialog.show();
    }
}
