/*
 * Holds six constant string keys for preference switches, so code that stores or reads a switch
 * uses the same key.
 */
package com.garverel.quechoisir.quelcosmetic.Tools;

public class Preferences {
    public static final String PREF_SW_PERSO = "PREF_PERSO";
    public static final String PREF_SW_ADULT = "PREF_ADULT";
    public static final String PREF_SW_KIDS = "PREF_KIDS";
    public static final String PREF_SW_BABY = "PREF_BABY";
    public static final String PREF_SW_ALLERGEN = "PREF_ALLERGEN";
    public static final String PREF_SW_PREGNANT = "PREF_PREGNANT";
}
