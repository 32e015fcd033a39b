/*
 * Builds a title-less dialog from dialog_notification, fills the title and body through setTexte,
 * wires the close button to dismiss and shows the dialog before the constructor returns. The
 * fields and dismiss are package-visible, so a subclass in this package can add views to the same
 * dialog after super() has already shown it.
 */
package com.garverel.quechoisir.quelcosmetic.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garverel.quechoisir.quelcosmetic.R;

/**
 * Shows the title and body of a tapped notification, with a close button. A null title or body
 * leaves its line out. Shown by the constructor.
 */
public class NotificationPopDlg {

    Context context;

    Dialog dialog;

    public NotificationPopDlg(Context _context, String title, String body) {
        context = _context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_notification);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        setTexte(dialog.findViewById(R.id.tv_dialog_notif_title), title);
        setTexte(dialog.findViewById(R.id.tv_dialog_notif_body), body);

        dialog.findViewById(R.id.bt_dialog_notif_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        show();
    }

    /**
     * GONE rather than INVISIBLE, so a missing line takes no space. An empty but non-null string
     * is still set, and that line stays visible.
     */
    private static void setTexte(TextView tv, String texte) {
        if (texte == null)
            tv.setVisibility(View.GONE);
        else
            tv.setText(texte);
    }

    private void show() {
        dialog.show();
    }

    void dismiss() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }
}
