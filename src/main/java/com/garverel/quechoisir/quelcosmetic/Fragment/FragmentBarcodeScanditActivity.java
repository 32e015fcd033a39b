package com.garverel.quechoisir.quelcosmetic.Fragment;
// SKELETON: to be written
public class FragmentBarcodeScanditActivity extends FragmentBarcodeActivity {
    public static FragmentBarcodeScanditActivity newInstance() { return new FragmentBarcodeScanditActivity(); }
}
