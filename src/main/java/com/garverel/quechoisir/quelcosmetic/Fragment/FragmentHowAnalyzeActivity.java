/*
 * Help screen with no state or listeners: on creation it reports the comment-analysis screen to
 * AnalyticsApplication, and its view is just the fragment_how_we_analyze layout.
 */
package com.garverel.quechoisir.quelcosmetic.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garverel.quechoisir.quelcosmetic.GA.AnalyticsApplication;
import com.garverel.quechoisir.quelcosmetic.R;

public class FragmentHowAnalyzeActivity extends FragmentBase{

    public static FragmentHowAnalyzeActivity newInstance() {
        return new FragmentHowAnalyzeActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both checks guard the cast so that a detached fragment skips the analytics call instead
        // of failing.
        if(getActivity() != null && getActivity().getApplication()!=null){
            AnalyticsApplication app = ((AnalyticsApplication)getActivity().getApplication());
            if(app != null)
            app.screenCommentAnalyse();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_how_we_analyze, container, false);
    }
}
