/*
 * Wraps a reusable, untitled loading dialog whose title text is set on each show call and which is
 * closed by cancelling it.
 */
package com.garverel.quechoisir.quelcosmetic.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.garverel.quechoisir.quelcosmetic.R;

public class SpinnerDialog {

    Context context;
    Dialog dialog;
    TextView message;


    public SpinnerDialog(Context _context){
        context = _context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_spinner_dialog);

        message = dialog.findViewById(R.id.tv_spinner_dialog_title);
    }

    public void show(String title){
        // Rebuilds the dialog and its text view if the field is null, so show has a view to write
        // the title into.
        if(dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.fragment_spinner_dialog);

            message = dialog.findViewById(R.id.tv_spinner_dialog_title);
        }

        message.setText(title);

        if(dialog != null && dialog.getWindow() != null && context != null)
            dialog.show();
    }

    public void dismiss(){
        // Uses cancel rather than dismiss, which also fires any cancel listener set on the dialog;
        // calling this while the dialog is hidden does nothing.
        if(dialog != null && dialog.isShowing())
            dialog.cancel();
    }
}
