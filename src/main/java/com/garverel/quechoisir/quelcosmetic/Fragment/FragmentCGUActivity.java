package com.garverel.quechoisir.quelcosmetic.Fragment;
// SKELETON: to be written
public class FragmentCGUActivity extends FragmentBase {
    public static FragmentCGUActivity newInstance() { return new FragmentCGUActivity(); }
}
