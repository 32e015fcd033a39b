/*
 * Builds a title-less dialog from dialog_rgpd with a transparent window background, so only the
 * layout's own shape shows. The close button is wired to dismiss, and the dialog is shown at the
 * end of construction, so creating the object is all a caller does.
 */
package com.garverel.quechoisir.quelcosmetic.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.garverel.quechoisir.quelcosmetic.R;

/**
 * Privacy (RGPD) notice with a close button, shown by the constructor.
 */
public class DialogRGPD {

    Context context;

    Dialog dialog;

    public DialogRGPD(Context _context) {
        context = _context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rgpd);

        // getWindow can return null; the default window background then stays.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        dialog.findViewById(R.id.bt_dialog_rgpd_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        show();
    }

    private void show() {
        dialog.show();
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }
}
