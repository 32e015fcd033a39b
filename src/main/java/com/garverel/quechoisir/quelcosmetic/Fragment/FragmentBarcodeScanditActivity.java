package com.garverel.quechoisir.quelcosmetic.Fragment;

/**
 * Scanner de la version "ufc". Le SDK Scandit n'est servi par aucun depot : le scan est celui de
 * FragmentBarcodeActivity (zxing), qui fait le meme travail.
 */
public class FragmentBarcodeScanditActivity extends FragmentBarcodeActivity {

    public FragmentBarcodeScanditActivity() {
    }

    public static FragmentBarcodeScanditActivity newInstance() {
        return new FragmentBarcodeScanditActivity();
    }
}
