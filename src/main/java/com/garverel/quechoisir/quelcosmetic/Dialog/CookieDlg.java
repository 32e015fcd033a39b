package com.garverel.quechoisir.quelcosmetic.Dialog;

import android.content.Context;

/**
 * The cookies (tracking) consent that follows the welcome dialog: the same page and choice as
 * DialogParamRGPD. Shown by the constructor.
 */
public class CookieDlg extends DialogParamRGPD {

    public CookieDlg(Context context) {
        super(context);
    }
}
