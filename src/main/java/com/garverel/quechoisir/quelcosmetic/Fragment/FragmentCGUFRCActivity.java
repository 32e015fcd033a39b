package com.garverel.quechoisir.quelcosmetic.Fragment;

import com.garverel.quechoisir.quelcosmetic.R;

/**
 * Fragment affichant les conditions generales d'utilisation de la version frc
 */
public class FragmentCGUFRCActivity extends FragmentCGUActivity {

    public FragmentCGUFRCActivity() {
        urlCgu = R.string.url_cgu_frc;
    }

    public static FragmentCGUFRCActivity newInstance() {
        return new FragmentCGUFRCActivity();
    }
}
