package com.garverel.quechoisir.quelcosmetic.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.garverel.quechoisir.quelcosmetic.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Start-up question "which product do you want to look at?": scan it or search it. Each answer
 * selects the matching tab of the host activity's bottom bar, so it opens the screen exactly as a
 * tap on that tab does. Built by MainActivity.onCreate and shown by show(), not by the constructor.
 */
public class DialogQuelProduit {

    Context context;

    Dialog dialog;

    public DialogQuelProduit(Context _context) {
        context = _context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_quel_produit);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        dialog.findViewById(R.id.bt_quel_produit_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ouvrirOnglet(R.id.action_scan);
            }
        });
        dialog.findViewById(R.id.bt_quel_produit_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ouvrirOnglet(R.id.action_search);
            }
        });
        dialog.findViewById(R.id.bt_quel_produit_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void ouvrirOnglet(int itemId) {
        dismiss();
        BottomNavigationView navigation = ((Activity) context).findViewById(R.id.bottom_navigation_view);
        navigation.setSelectedItemId(itemId);
    }

    public void show() {
        dialog.show();
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }
}
