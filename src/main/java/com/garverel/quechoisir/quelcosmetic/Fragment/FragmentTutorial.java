/*
 * Inflates the fragment_tuto2 layout and nothing else: it holds no state, arguments or listeners,
 * and newInstance only returns a new fragment.
 */
package com.garverel.quechoisir.quelcosmetic.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garverel.quechoisir.quelcosmetic.R;

public class FragmentTutorial extends FragmentBase {

    // Named Constructor
    public static FragmentTutorial newInstance() {
        return new FragmentTutorial();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tuto2, container, false);
    }
}
