package com.garverel.quechoisir.quelcosmetic.Dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.garverel.quechoisir.quelcosmetic.R;

/**
 * The notification dialog of NotificationPopDlg with an "update" button that opens urlApp, or the
 * app's store page when no address came with the notification. Shown by the constructor.
 */
public class NotificationUpdateDlg extends NotificationPopDlg {

    public NotificationUpdateDlg(Context context, String title, String body, final String urlApp) {
        super(context, title, body);

        View btUpdate = dialog.findViewById(R.id.bt_dialog_notif_update);
        btUpdate.setVisibility(View.VISIBLE);
        btUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = (urlApp != null && !urlApp.isEmpty()) ? urlApp : "market://details?id=" + NotificationUpdateDlg.this.context.getPackageName();
                try {
                    NotificationUpdateDlg.this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // aucune application pour ouvrir l'adresse : on ignore
                }
                dismiss();
            }
        });
    }
}
