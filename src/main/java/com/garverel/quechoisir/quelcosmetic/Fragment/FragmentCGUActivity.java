/*
 * Shows the terms of use. onCreate reports the legal-mentions screen to the analytics application,
 * and onViewCreated loads into the WebView the address read from the string resource held in
 * urlCgu.
 */
package com.garverel.quechoisir.quelcosmetic.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garverel.quechoisir.quelcosmetic.GA.AnalyticsApplication;
import com.garverel.quechoisir.quelcosmetic.R;

/**
 * Fragment affichant les conditions generales d'utilisation
 */
public class FragmentCGUActivity extends FragmentBase {

    WebView webView;
    /**
     * Holds a resource id, not the address itself; a subclass replaces it in its constructor,
     * before any view is built, to load another string.
     */
    int urlCgu = R.string.url_cgu;

    public static FragmentCGUActivity newInstance() {
        return new FragmentCGUActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null && getActivity().getApplication() != null) {
            // The cast expects the application class to be AnalyticsApplication; any other class
            // throws ClassCastException.
            AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
            if (application != null) {
                application.screenMentionsLegales();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cgu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        webView = view.findViewById(R.id.wv_cgu);
        webView.loadUrl(getString(urlCgu));
    }
}
