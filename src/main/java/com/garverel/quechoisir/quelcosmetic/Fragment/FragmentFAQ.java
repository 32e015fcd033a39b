/*
 * Displays the FAQ page in a WebView. Once the view exists, it loads the address that
 * CountryVersion.getFaqUrl returns for the current activity.
 */
package com.garverel.quechoisir.quelcosmetic.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garverel.quechoisir.quelcosmetic.R;
import com.garverel.quechoisir.quelcosmetic.Tools.CountryVersion;

/**
 * Fragment affichant la page FAQ
 */
public class FragmentFAQ extends FragmentBase {

    WebView webView;

    public static FragmentFAQ newInstance(){
        return new FragmentFAQ();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_faq, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The load happens here because the WebView exists only after onCreateView has inflated
        // fragment_faq.
        webView = view.findViewById(R.id.wv_faq);
        webView.loadUrl(CountryVersion.getFaqUrl(getActivity()));
    }
}
