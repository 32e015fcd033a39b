/*
 * Displays a remote web page in a WebView and records a screen view in the app's analytics.
 * onCreate reports the view each time the fragment is created, onCreateView inflates the layout,
 * and onViewCreated finds the WebView and starts loading the page.
 */
package com.garverel.quechoisir.quelcosmetic.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garverel.quechoisir.quelcosmetic.GA.AnalyticsApplication;
import com.garverel.quechoisir.quelcosmetic.R;

public class FragmentFollowUsFRCActivity extends FragmentBase
{
    AnalyticsApplication application;

    public static FragmentFollowUsFRCActivity newInstance()
    {
        return new FragmentFollowUsFRCActivity();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Before attachment or after detachment getActivity() is null, so the analytics call is
        // skipped instead of failing; the cast below throws if the Application is not an
        // AnalyticsApplication.
        if(getActivity() != null && getActivity().getApplication() != null)
        {
            application = (AnalyticsApplication) getActivity().getApplication();
            if (application != null) {
                application.screenSuivezNous();
            }

        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_follow_us_frc, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);



        WebView webView = view.findViewById(R.id.wb_follow_us);
        webView.loadUrl("https://www.consumer-app.example/wp-content/app_cosmetique/agir.html");

    }




}
