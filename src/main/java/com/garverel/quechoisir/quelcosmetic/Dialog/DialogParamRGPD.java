package com.garverel.quechoisir.quelcosmetic.Dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garverel.quechoisir.quelcosmetic.R;
import com.garverel.quechoisir.quelcosmetic.Tools.CountryVersion;

/**
 * Tracking consent: the cookies page of the onboarding (dialog_cookies) in a dialog. Yes/no is
 * stored in SETTINGS_PREF TRACKING, and every stored choice also records the consent as answered
 * (RGPD_V1_ACCEPTED, which hides the home banner). Shown by the constructor.
 */
public class DialogParamRGPD extends ChoixOuiNonDlg {

    public DialogParamRGPD(Context context) {
        super(context, R.layout.dialog_cookies, "TRACKING");
    }

    @Override
    void remplir(View page) {
        TextView tvCookie1 = page.findViewById(R.id.tv_cookie_1);
        tvCookie1.setText(CountryVersion.getIntCookie1(context));

        TextView tvCookie2 = page.findViewById(R.id.tv_cookie_2);
        tvCookie2.setText(CountryVersion.getIntCookie2(context));
    }

    @Override
    void enregistrer(String key, boolean value) {
        context.getSharedPreferences("SETTINGS_PREF", Context.MODE_PRIVATE).edit()
                .putBoolean(key, value)
                .putBoolean("RGPD_V1_ACCEPTED", true).apply();
    }
}
