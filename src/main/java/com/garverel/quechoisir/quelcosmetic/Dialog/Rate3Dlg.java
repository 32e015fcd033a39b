/*
 * Builds and immediately shows a non-cancelable, untitled prompt from the constructor, so creating
 * an instance is all a caller does. Each of its two buttons first reports an analytics event
 * through the application object, when one is available, and then closes the dialog. The
 * affirmative button also puts a new FragmentContactUserActivity into the main activity's
 * frame_layout container, unless one is already there.
 */
package com.garverel.quechoisir.quelcosmetic.Dialog;

import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.garverel.quechoisir.quelcosmetic.Activity.MainActivity;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentContactUserActivity;
import com.garverel.quechoisir.quelcosmetic.GA.AnalyticsApplication;
import com.garverel.quechoisir.quelcosmetic.R;
import com.garverel.quechoisir.quelcosmetic.Tools.CountryVersion;

public class Rate3Dlg {

    Context context;

    /**
     * Stays null when the context or its application context is null, and every event call checks
     * for that; the cast throws if the application object is not an AnalyticsApplication.
     */
    AnalyticsApplication application;

    Dialog dialog;

    TextView bt_yes;
    TextView bt_no;

    public Rate3Dlg(Context _context){
        context = _context;
        dialog = new Dialog(context);
        if (context != null && context.getApplicationContext() != null)
            application = (AnalyticsApplication) context.getApplicationContext();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if(application != null)
                    application.eventJeNeRepondsPasJeFerme();

            }
        });
        // The no-title feature is requested before setContentView, because a window feature cannot
        // be requested once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.go_fcontact);

        if(dialog != null && dialog.getWindow() != null){
            // A transparent window background means only the layout's own drawing shows, without
            // the default dialog frame behind it.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setCancelable(false);
        }

        ImageView imageView = dialog.findViewById(R.id.iv_contact);
        // CountryVersion chooses the picture from the context and returns a drawable resource id.
        imageView.setImageDrawable(context.getResources().getDrawable(CountryVersion.getContactPicture(context)));

        bt_yes = dialog.findViewById(R.id.bt_gfc_yes);
        bt_no = dialog.findViewById(R.id.bt_gfc_no);

        bt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(application != null)
                    application.eventJeNeValidePasLeFormulaire();

                dismiss();
            }
        });

        bt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(application != null)
                    application.eventJeValideLeFormulaire();

                FragmentContactUserActivity fragment = FragmentContactUserActivity.newInstance();
                // The fragment manager comes from the activity held by MainActivity's companion,
                // not from this dialog's context.
                if (fragment != null && MainActivity.Companion.getAppActivity().getFragmentManager() != null) {
                    // check if the fragment is not already loaded
                    if (MainActivity.Companion.getAppActivity().getFragmentManager().findFragmentById(R.id.frame_layout) == null ||
                            !MainActivity.Companion.getAppActivity().getFragmentManager().findFragmentById(R.id.frame_layout).getClass().equals(fragment.getClass())) {
                        FragmentTransaction transaction = MainActivity.Companion.getAppActivity().getFragmentManager().beginTransaction();
                        transaction.replace(R.id.frame_layout, fragment);
                        transaction.commit();
                    }
                }

                // The dialog is closed whichever branch ran, after the transaction has been
                // committed.
                dismiss();
            }
        });
        show();
    }

    private void show(){
        dialog.show();
    }

    private void dismiss(){
        if(dialog != null && dialog.isShowing())
            dialog.dismiss();
    }
}
