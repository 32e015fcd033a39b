package com.garverel.quechoisir.quelcosmetic.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;

import com.garverel.quechoisir.quelcosmetic.R;

/**
 * One of the onboarding pages of TutoAdapter (dialog_cookies, dialog_settings) shown on its own in
 * a dialog with an OK button. The yes/no pair is stored in SETTINGS_PREF under one key the way
 * TutoAdapter stores it: the ticked value is written when the dialog is built, and checking a box
 * unchecks the other and stores its value. The box ticked at first is the stored value (yes when
 * absent, as TutoAdapter and FragmentSettings show it). The constructor shows the dialog.
 */
abstract class ChoixOuiNonDlg {

    Context context;

    Dialog dialog;

    ChoixOuiNonDlg(Context _context, int page, final String key) {
        context = _context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_choix);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        ViewGroup content = dialog.findViewById(R.id.fl_dialog_choix);
        LayoutInflater.from(context).inflate(page, content, true);
        remplir(content);

        final CheckBox cbYes = dialog.findViewById(R.id.cb_dialog_yes);
        final CheckBox cbNo = dialog.findViewById(R.id.cb_dialog_no);

        boolean value = context.getSharedPreferences("SETTINGS_PREF", Context.MODE_PRIVATE).getBoolean(key, true);
        cbYes.setChecked(value);
        cbNo.setChecked(!value);
        enregistrer(key, value);

        cbYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cbYes.isChecked()) {
                    cbNo.setChecked(false);
                    enregistrer(key, true);
                }
            }
        });

        cbNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cbNo.isChecked()) {
                    cbYes.setChecked(false);
                    enregistrer(key, false);
                }
            }
        });

        dialog.findViewById(R.id.bt_dialog_choix_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        dialog.show();
    }

    /** Fills the page's own views, if it has any beyond the two boxes. */
    void remplir(View page) { }

    void enregistrer(String key, boolean value) {
        context.getSharedPreferences("SETTINGS_PREF", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }
}
