package com.garverel.quechoisir.quelcosmetic.Fragment;
// SKELETON: to be written
import com.garverel.quechoisir.quelcosmetic.Data.CProduit;
public class FragmentChoixFabricants extends FragmentBase {
    public static FragmentChoixFabricants newInstance(CProduit produit) { return new FragmentChoixFabricants(); }
}
