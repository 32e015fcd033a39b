/*
 * Shows a full-screen, transparent, non-cancelable welcome dialog from its constructor; its single
 * button opens a CookieDlg with the same context and then closes this one.
 */
package com.garverel.quechoisir.quelcosmetic.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garverel.quechoisir.quelcosmetic.R;
import com.garverel.quechoisir.quelcosmetic.Tools.CountryVersion;

public class WelcomeDlg {

    Context context;

    Dialog dialog;

    TextView bt_yes;

    public WelcomeDlg(Context _context){
        context = _context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_welcome);

        // A transparent background plus match-parent width and height let the layout cover the
        // whole screen without the default dialog frame.
        if(dialog.getWindow() != null){
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setCancelable(false);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(lp);
        }

        ImageView imageView = dialog.findViewById(R.id.iv_icone);
        // CountryVersion chooses the icon from the context and returns a drawable resource id.
        imageView.setImageDrawable(context.getResources().getDrawable(CountryVersion.getOwnerPictureSmall(context)));

        bt_yes = dialog.findViewById(R.id.bt_welcome_yes);

        TextView welcome_text = dialog.findViewById(R.id.tv_text1);
        // The welcome_text format string receives the app name as its only argument, so a
        // translation with more than one placeholder would make String.format throw.
        welcome_text.setText(String.format(context.getResources().getString(R.string.welcome_text), context.getResources().getString(R.string.app_name)));

        bt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CookieDlg is built with this dialog's context before the dismiss call; dismiss
                // does nothing if this dialog is already hidden.
                new CookieDlg(context);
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
