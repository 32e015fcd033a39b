package com.garverel.quechoisir.quelcosmetic.Dialog;

import android.content.Context;

import com.garverel.quechoisir.quelcosmetic.R;

/**
 * Notifications choice: the settings page of the onboarding (dialog_settings) in a dialog, stored
 * in SETTINGS_PREF NOTIFICATIONS as TutoAdapter stores it. Shown by the constructor.
 */
public class SettingsDialog extends ChoixOuiNonDlg {

    public SettingsDialog(Context context) {
        super(context, R.layout.dialog_settings, "NOTIFICATIONS");
    }
}
