/*
 * Builds and immediately shows the first dialog of a rating prompt, asking whether the user is
 * satisfied, and records the answer in the private preferences file RATING under RATE_STATUS. A
 * yes opens a Rate2Dlg, a no stores status 2 and opens a Rate3Dlg, and cancelling stores status 2
 * as well. Each path also reports an analytics event through the application object.
 */
package com.garverel.quechoisir.quelcosmetic.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.garverel.quechoisir.quelcosmetic.GA.AnalyticsApplication;
import com.garverel.quechoisir.quelcosmetic.R;

public class Rate1Dlg {

    Context context;
    Dialog dialog;
    LinearLayout bt_no, bt_yes;
    AnalyticsApplication application;

    public Rate1Dlg(Context ctxt){
        this.context = ctxt;
        this.dialog = new Dialog(this.context);
        if (this.context!=null && this.context.getApplicationContext()!=null) {
            // The cast requires the application context to be an AnalyticsApplication; any other
            // type throws ClassCastException here.
            application = ((AnalyticsApplication) this.context.getApplicationContext());
            if(application!=null) {
                application.eventEtesVousSatisfait();
            }
        }
        // Fires on back press or a touch outside, not on the dismiss() calls below, so the
        // no-answer event and status are only recorded when the user leaves without choosing.
        this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                SharedPreferences sp = context.getSharedPreferences("RATING", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = sp.edit();
                ed.putInt("RATE_STATUS", 2);
                ed.apply();
                if(application!=null) {
                    application.eventJeNeRepondsPasJeFerme();
                }
            }
        });
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(R.layout.do_you_like);
        if(this.dialog.getWindow()!=null){
            this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.dialog.setCancelable(true);
        }
        this.bt_yes = this.dialog.findViewById(R.id.bt_dyl_yes);
        this.bt_no = this.dialog.findViewById(R.id.bt_dyl_no);
        this.bt_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(application!=null) {
                    application.eventClicJeNeSuisPasSatisfait();
                }
                SharedPreferences sp = context.getSharedPreferences("RATING", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = sp.edit();
                ed.putInt("RATE_STATUS", 2);
                ed.apply();
                new Rate3Dlg(context);
                dismiss();
            }
        });
        this.bt_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(application!=null) {
                    application.eventClicJeSuisSatisfait();
                }
                // No status is written on yes; it is left for the buttons of Rate2Dlg to set.
                new Rate2Dlg(context);
                // Rate2Dlg shows itself from its constructor, so it is already up when this dialog
                // is dismissed.
                dismiss();
            }
        });
        // Shown from the constructor, so creating an instance is enough to display it.
        this.show();
    }

    private void show(){
        this.dialog.show();
    }

    private void dismiss(){
        // Guarded so a dialog that is already closed is not dismissed again.
        if(this.dialog!=null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}
