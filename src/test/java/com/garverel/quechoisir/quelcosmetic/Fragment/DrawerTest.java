/*
 * Opens each drawer entry from the bottom bar and checks where it leads: the profile switch hiding
 * a population on a product sheet, the settings switches and the analytics gate, the glossary
 * search, the info web pages, the external links, the store and donation pages, and the review
 * prompt after leaving a sheet. main holds the running test's activity, and each test sets it
 * before any helper uses it. view reads from whichever screen frame_layout is showing at that
 * moment. EAN is the barcode that every sheet here is opened with.
 */
package com.garverel.quechoisir.quelcosmetic.Fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;

import com.garverel.quechoisir.quelcosmetic.Activity.MainActivity;
import com.garverel.quechoisir.quelcosmetic.AppTestBase;
import com.garverel.quechoisir.quelcosmetic.GA.AnalyticsApplication;
import com.garverel.quechoisir.quelcosmetic.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** J27–J31, J33, J34: the drawer's entries as a user opens them from the bottom bar. */
public class DrawerTest extends AppTestBase {

    private static final String EAN = "3760123450010";

    private MainActivity main;

    /** Opens the drawer with the bottom bar's menu item, then taps the entry. */
    private void drawer(int entry) {
        // The drawer is opened with the bottom bar's item and the looper is idled before the entry
        // is looked up inside it.
        main.findViewById(R.id.action_open_navigation_view).performClick();
        idle();
        main.findViewById(entry).performClick();
        idle();
    }

    private View view(int id) {
        // Searches only the current screen's views, so the same id in a dialog or in another
        // screen is not picked up.
        return current().getView().findViewById(id);
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private void openSheet() {
        // Goes through the loading screen, then waits until the sheet replaces it; the load runs
        // on a worker thread, and waitForScreen polls for up to ten seconds.
        main.changeFragment(FragmentChargeProduitActivity.newInstance(false, EAN, 0, 0, false, false, false,
                false, 0, "", true, true, false, false, false, false, false, false));
        waitForScreen(FragmentFicheProduitActivity.class);
    }

    /** The sheet's back arrow, one of the returns that may ask for a review. */
    private void backFromSheet() {
        openSheet();
        view(R.id.iv_fiche_produit_back_to_sub_categorie).performClick();
        idle();
    }

    private static Dialog dialogWith(int id) {
        // Searches from the earliest dialog shown, so the first showing dialog with the id is
        // used.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) return d;
        }
        return null;
    }

    private static void tap(int id) {
        // Throws if no showing dialog holds the id, so a prompt that never appeared fails the
        // test.
        dialogWith(id).findViewById(id).performClick();
        idle();
    }

    @Test
    public void profileSwitchHidesThatPopulationOnTheSheet() {
        main = startMain(null);
        drawer(R.id.action_menu_profil);
        // On the profile screen the baby switch turns PREF_BABY off.
        view(R.id.cb_activate_profil_baby).performClick();
        assertFalse(prefs("PROFIL_PREF").getBoolean("PREF_BABY", true));
        openSheet();
        // The sheet then hides the first note row and keeps the second, which shows that the
        // stored profile reaches the sheet.
        assertEquals(View.GONE, view(R.id.rl_fiche_produit_note_1).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.rl_fiche_produit_note_2).getVisibility());
    }

    @Test
    public void settingsStoreTheSwitches_trackingGatesAnalytics_hiddenLabelEntersDebugMode() {
        SharedPreferences settings = prefs("SETTINGS_PREF");
        // a returning user who refused tracking
        prefs("WELCOME").edit().putBoolean("FIRST", false).commit();
        settings.edit().putBoolean("RGPD_V1_ACCEPTED", true).putBoolean("TRACKING", false).commit();
        main = startMain(null);
        drawer(R.id.action_menu_settings);
        // Notifications show as on by default, while tracking shows the stored false.
        assertTrue(((SwitchCompat) view(R.id.cb_settings_notification)).isChecked());
        assertFalse(((SwitchCompat) view(R.id.cb_settings_tracking)).isChecked());
        view(R.id.cb_settings_notification).performClick();
        assertFalse(settings.getBoolean("NOTIFICATIONS", true));
        view(R.id.cb_settings_tracking).performClick();
        assertTrue(settings.getBoolean("TRACKING", false));
        View hidden = view(R.id.tv_setting_debug_mode_notif);
        // Ten taps on the hidden label enter debug mode, which a toast confirms; a long press
        // leaves it.
        for (int i = 0; i < 10; i++) hidden.performClick();
        assertEquals("enter debug mode", ShadowToast.getTextOfLatestToast());
        hidden.performLongClick();
        assertEquals("leave debug mode", ShadowToast.getTextOfLatestToast());

        // The tracker keeps every hit it is sent in its list sent, which is cleared so only later
        // hits count. With tracking switched back on, opening a screen must send a hit whose "&t"
        // is screenview.
        List<Map<String, String>> hits = ((AnalyticsApplication) main.getApplication()).getDefaultTracker().sent;
        hits.clear();
        drawer(R.id.action_menu_how_we_analyze);
        assertEquals("screenview", hits.get(hits.size() - 1).get("&t"));
    }

    @Test
    public void glossarySearchesAndExpandsAnEntryIntoItsDetail() {
        main = startMain(null);
        drawer(R.id.action_menu_glossaire);
        waitForScreen(FragmentGlossaireActivity.class);
        ((SearchView) view(R.id.sv_glossaire)).setQuery("lool", false);
        idle();
        ExpandableListView list = (ExpandableListView) view(R.id.lv_glossaire);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        // Counted before the tap: expanding a group must open no dialog, so the count stays the
        // same.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Child 0 is the group row; once it is expanded, child 1 is its detail row.
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        assertTrue(list.isGroupExpanded(0));
        assertEquals("Allergène à déclarer au-delà d'un seuil.",
                ((TextView) list.getChildAt(1).findViewById(R.id.tv_item_glossaire_body)).getText().toString());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void infoPages() {
        main = startMain(null);
        drawer(R.id.action_menu_how_we_analyze);
        assertTrue(current() instanceof FragmentHowAnalyzeActivity);
        drawer(R.id.action_menu_faq);
        // FAQ and CGU load their URLs from string resources; the FRC variant reuses the wv_cgu
        // view with another URL.
        assertEquals(main.getString(R.string.url_faq), shadowOf((WebView) view(R.id.wv_faq)).getLastLoadedUrl());
        drawer(R.id.action_menu_cgu);
        assertEquals(main.getString(R.string.url_cgu), shadowOf((WebView) view(R.id.wv_cgu)).getLastLoadedUrl());
        main.changeFragment(FragmentCGUFRCActivity.newInstance());
        idle();
        assertEquals(main.getString(R.string.url_cgu_frc), shadowOf((WebView) view(R.id.wv_cgu)).getLastLoadedUrl());

        openSheet();
        view(R.id.tv_how_analyze).performClick();
        idle();
        // On the sheet, the how-we-analyze link opens a bottom sheet rather than the full screen.
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void followUsCardsOpenTheWebPagesOnAPhoneWithABrowserOnly() {
        // Registers a fake browser whose filter accepts ACTION_VIEW on http and https.
        // checkActivities(true) makes startActivity throw for intents that nothing resolves, so
        // each card's link has to match this browser.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        main = startMain(null);
        drawer(R.id.action_menu_follow_us);
        int[] cards = {R.id.cardViewSite, R.id.cardViewFacebook, R.id.cardViewTwitter, R.id.cardViewYoutube};
        // Listed in the same order as cards, one address per card.
        String[] pages = {"https://www.consumer-org.example/", "http://www.facebook.com/ConsumerOrg",
                "https://twitter.com/consumerorg", "https://youtube.com/user/consumerorg"};
        for (int i = 0; i < cards.length; i++) {
            view(cards[i]).performClick();
            assertEquals(pages[i], shadowOf(main).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void rateAndDonateOpenTheStoreAndTheDonationPage() {
        main = startMain(null);
        drawer(R.id.action_menu_rate_app);
        // Rating opens the store page of this package.
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        drawer(R.id.action_menu_givemoney);
        Intent donate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, donate.getAction());
        assertEquals("https://donate.consumer-org.example", donate.getDataString());
    }

    @Test
    public void satisfiedUserIsSentToTheStoreFromThePromptOnReturningFromASheet() {
        // SESSIONS is stored before start so the review prompt comes up on leaving the sheet. Two
        // yes answers then store RATE_STATUS as 2 and reset SESSIONS to 0.
        prefs("RATING").edit().putInt("SESSIONS", 4).commit();
        main = startMain(null);
        backFromSheet();
        // Yes to the first question, then yes to the second, sends the user to the store.
        tap(R.id.bt_dyl_yes);
        tap(R.id.bt_afr_yes);
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals(2, prefs("RATING").getInt("RATE_STATUS", 0));
        assertEquals(0, prefs("RATING").getInt("SESSIONS", -1));
    }

    @Test
    public void unhappyAnswerOffersTheContactForm() {
        // Here no to the first question, then yes, opens the contact form instead of the store.
        prefs("RATING").edit().putInt("SESSIONS", 5).commit();
        main = startMain(null);
        backFromSheet();
        tap(R.id.bt_dyl_no);
        tap(R.id.bt_gfc_yes);
        waitForScreen(FragmentContactUserActivity.class);
    }
}
