package com.garverel.quechoisir.quelcosmetic.Fragment;

/**
 * Scanner de la version "ufc" : le scan est celui de FragmentBarcodeActivity (zxing).
 */
public class FragmentBarcodeScanditActivity extends FragmentBarcodeActivity {

    public FragmentBarcodeScanditActivity() {
    }

    public static FragmentBarcodeScanditActivity newInstance() {
        return new FragmentBarcodeScanditActivity();
    }
}
