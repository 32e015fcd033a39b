/*
 * Builds and immediately shows the second rating dialog, offering to rate now, later or never, and
 * stores the choice in the private preferences file RATING. RATE_STATUS goes to 2 for never and
 * for rate now, while later moves it to 1 the first time and to 2 the second; rate now and later
 * also reset SESSIONS to 0. Rate now opens the app's store page through a market URI. Each button
 * and a cancellation report an analytics event when the application object is available.
 */
package com.garverel.quechoisir.quelcosmetic.Dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garverel.quechoisir.quelcosmetic.GA.AnalyticsApplication;
import com.garverel.quechoisir.quelcosmetic.R;

public class Rate2Dlg {

    Context context;
    Dialog dialog;
    TextView bt_no, bt_yes, bt_later;
    AnalyticsApplication application;

    public Rate2Dlg(Context ctxt){
        this.context = ctxt;
        this.dialog = new Dialog(this.context);
        if (this.context!=null && this.context.getApplicationContext()!=null) {
            // Same cast as in Rate1Dlg: the application context must be an AnalyticsApplication or
            // a ClassCastException is thrown.
            this.application = ( (AnalyticsApplication)this.context.getApplicationContext());
        }
        // Cancelling leaves RATE_STATUS untouched, so a cancelled prompt keeps whatever status was
        // stored before it.
        this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if(application!=null) {
                    application.eventJeNeRepondsPasJeFerme();
                }
            }
        });
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(R.layout.ask_for_rating);
        if(this.dialog.getWindow()!=null){
            this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.dialog.setCancelable(true);
        }
        this.bt_yes = this.dialog.findViewById(R.id.bt_afr_yes);
        this.bt_no = this.dialog.findViewById(R.id.bt_afr_nomore);
        this.bt_later = this.dialog.findViewById(R.id.bt_afr_later);
        this.bt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(application!=null) {
                    application.eventJeNeVeuxPasNoter();
                }
                SharedPreferences sp = context.getSharedPreferences("RATING", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = sp.edit();
                ed.putInt("RATE_STATUS", 2);
                ed.apply();
                dismiss();
            }
        });
        this.bt_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(application!=null) {
                    application.eventJeVeuxNoter();
                }
                SharedPreferences sp = context.getSharedPreferences("RATING", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = sp.edit();
                ed.putInt("RATE_STATUS", 2);
                ed.putInt("SESSIONS", 0);
                ed.apply();
                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // Preferences are written before launching, so the status is stored even when no
                // activity can handle the URI and the exception is swallowed.
                try {
                    context.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // aucune application pour ouvrir le store : on ignore
                }
                dismiss();
            }
        });
        this.bt_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(application!=null) {
                    application.eventJeNotePlusTard();
                }
                SharedPreferences sp = context.getSharedPreferences("RATING", Context.MODE_PRIVATE);
                // A missing status reads as 0. Example: a first later with status 0 stores 1; a
                // second later finds 1 and stores 2. Any other stored value, 2 included, goes to
                // the else branch and stores 1.
                if (sp.getInt("RATE_STATUS", 0) == 1) {
                    // déjà reporté une fois : on ne redemande plus
                    SharedPreferences.Editor ed = sp.edit();
                    ed.putInt("RATE_STATUS", 2);
                    ed.putInt("SESSIONS", 0);
                    ed.apply();
                } else {
                    SharedPreferences.Editor ed = sp.edit();
                    ed.putInt("RATE_STATUS", 1);
                    ed.putInt("SESSIONS", 0);
                    ed.apply();
                }
                dismiss();
            }
        });
        this.show();
    }

    private void show(){
        this.dialog.show();
    }

    private void dismiss(){
        // Checked so a dialog that was never shown or is already closed is not dismissed again.
        if(this.dialog!=null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }


}
