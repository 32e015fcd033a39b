package com.garverel.quechoisir.quelcosmetic.Fragment;
// SKELETON: to be written
import com.garverel.quechoisir.quelcosmetic.Data.CGlossaire;
public class FragmentChargeGlossaireActivity extends FragmentBase {
    public static FragmentChargeGlossaireActivity newInstance() { return new FragmentChargeGlossaireActivity(); }
    public interface FragmentCallback { void onTaskDone(CGlossaire glossaire); }
}
