/*
 * Shows the follow-us screen, with cards for the website and three social networks, and opens the
 * matching page when one is tapped. onCreate keeps the analytics application and records the
 * screen. onViewCreated wires the four cards and sets the site icon from CountryVersion. onClick
 * logs an analytics event with the target's web URL. The matching go-to method then tries an app
 * URI where one exists and falls back to the web URL.
 */
package com.garverel.quechoisir.quelcosmetic.Fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garverel.quechoisir.quelcosmetic.GA.AnalyticsApplication;
import com.garverel.quechoisir.quelcosmetic.R;
import com.garverel.quechoisir.quelcosmetic.Tools.CountryVersion;

/**
 * Fragment affichant les informations de la page de suivez nous
 */
public class FragmentFollowUsActivity extends FragmentBase implements View.OnClickListener{

    /**
     * Set in onCreate only when the activity and its application are available. onClick calls it
     * for every card.
     */
    AnalyticsApplication application;

    public static FragmentFollowUsActivity newInstance(){
        return new FragmentFollowUsActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null && getActivity().getApplication() != null){
            application = (AnalyticsApplication) getActivity().getApplication();
            if(application != null)
                application.screenSuivezNous();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_follow_us,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // facebook, twitter, ...
        view.findViewById(R.id.cardViewSite).setOnClickListener(this);
        view.findViewById(R.id.cardViewFacebook).setOnClickListener(this);
        view.findViewById(R.id.cardViewTwitter).setOnClickListener(this);
        view.findViewById(R.id.cardViewYoutube).setOnClickListener(this);

        // prepare content
        ImageView imSiteweb = view.findViewById(R.id.im_follow_us_siteweb);
        // The icon's resource id comes from CountryVersion.getOwnerPictureSmall, so the same
        // layout shows a different picture for each country version.
        int id = CountryVersion.getOwnerPictureSmall(getActivity());
        Drawable resource = getResources().getDrawable(id);
        imSiteweb.setImageDrawable(resource);
    }

    @Override
    public void onClick(android.view.View view) {

        // Every branch logs the web URL, even when the app URI is the one that ends up opened.
        switch (view.getId()){

            case R.id.cardViewFacebook:
                application.eventSuivezNous(CountryVersion.getFacebookUrl(getActivity()));
                goToFacebookPage();
                break;
            case R.id.cardViewSite:
                application.eventSuivezNous(CountryVersion.getWebsiteUrl(getActivity()));
                goToWebsite();
                break;
            case R.id.cardViewTwitter:
                application.eventSuivezNous(CountryVersion.getTwitterUrl(getActivity()));
                goToTwitterPage();
                break;
            case R.id.cardViewYoutube :
                application.eventSuivezNous(CountryVersion.getYoutubeUrl(getActivity()));
                goToYouTubePage();
                break;
        }
    }

    /**
     * Redirection vers la page Facebook.
     */
    private void goToFacebookPage() {

        // Any exception from starting the app URI, such as no activity to handle it, switches to
        // the web URL.
        try {
            // try to go to the app
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CountryVersion.getFacebookUrlApp(getActivity())));
            startActivity(intent);

        } catch (Exception e) {
            // if we can't go, we go to the website
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CountryVersion.getFacebookUrl(getActivity())));
            startActivity(intent);

        }
    }

    /**
     * Redirection vers la page YouTube.
     */
    private void goToYouTubePage() {
        // Only ActivityNotFoundException switches to the web URL here; other exceptions from
        // startActivity are not caught.
        try{
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(CountryVersion.getYoutubeUrlApp(getActivity())));
            startActivity(intent);

        }catch (android.content.ActivityNotFoundException anfe){

            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse(CountryVersion.getYoutubeUrl(getActivity())));
            startActivity(intent);
        }
    }

    /**
     * Redirection vers la page Twitter.
     */
    private void goToTwitterPage() {

        Intent intent = null;
        try {
            // get the Twitter app if possible
            getActivity().getApplicationContext().getPackageManager().getPackageInfo("com.twitter.android", 0);
            intent = new Intent(Intent.ACTION_VIEW,Uri.parse(CountryVersion.getTwitterUrlApp(getActivity())));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        } catch (Exception e) {
            // no Twitter app, got to the website
            intent = new Intent(Intent.ACTION_VIEW,Uri.parse(CountryVersion.getTwitterUrl(getActivity())));
        }
        // A single startActivity call opens whichever intent the try or the catch built.
        startActivity(intent);
    }

    /**
     * Redirection vers le lien du site internet.
     */
    private void goToWebsite() {

        // Any failure to open the site, such as no app to handle the URL, is swallowed, and the
        // user sees nothing.
        try{
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(CountryVersion.getWebsiteUrl(getActivity())));
            startActivity(intent);

        }catch (Exception e){
            // no browser or an error happen
        }

    }

}
