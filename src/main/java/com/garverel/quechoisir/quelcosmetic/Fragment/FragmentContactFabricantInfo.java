package com.garverel.quechoisir.quelcosmetic.Fragment;
// SKELETON: to be written
public class FragmentContactFabricantInfo extends FragmentBase {
    public static FragmentContactFabricantInfo newInstance() { return new FragmentContactFabricantInfo(); }
}
