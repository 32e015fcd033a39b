package com.garverel.quechoisir.quelcosmetic.Fragment;
// SKELETON: to be written
public class FragmentCGUFRCActivity extends FragmentBase {
    public static FragmentCGUFRCActivity newInstance() { return new FragmentCGUFRCActivity(); }
}
