/*
 * Exercises the dialogs reached from MainActivity: the start-up choice between scanning and
 * searching, the privacy banner with its consent dialog, the settings dialog, and the update
 * notification. Each test starts MainActivity fresh and finds a dialog by a view it holds. It then
 * clicks through and checks the screen shown, the selected bottom tab, the SETTINGS_PREF values or
 * the intent started. Every getBoolean default is the opposite of the expected value, so a missing
 * key fails the check as well.
 */
package com.garverel.quechoisir.quelcosmetic.Dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.garverel.quechoisir.quelcosmetic.Activity.MainActivity;
import com.garverel.quechoisir.quelcosmetic.AppTestBase;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentBarcodeActivity;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentSearchActivity2;
import com.garverel.quechoisir.quelcosmetic.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class DialogsTest extends AppTestBase {

    /**
     * Idles after the click so work posted to the main looper has run before the caller checks
     * state.
     */
    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        idle();
    }

    /** The shown dialog holding the view id (several dialogs can be up at start). */
    private static Dialog dialogWith(int id) {
        // Searched from the latest dialog back, so when dialogs are stacked the topmost one
        // holding the id wins. Dismissed dialogs stay in Robolectric's list, which is why
        // isShowing is checked.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            if (d.isShowing() && d.findViewById(id) != null) return d;
        }
        return null;
    }

    /**
     * Reads the same SETTINGS_PREF file the app writes, so the stored values can be checked
     * without going through app classes.
     */
    private static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGS_PREF", Context.MODE_PRIVATE);
    }

    @Test
    public void quelProduitAtStartOpensScannerOrSearchAsTheTabs() {
        MainActivity a = startMain(null);
        // This dialog is already up once setup has finished. Choosing scan must open the barcode
        // screen and also select the scan tab.
        click(dialogWith(R.id.bt_quel_produit_scan), R.id.bt_quel_produit_scan);
        assertTrue(current() instanceof FragmentBarcodeActivity);
        assertEquals(R.id.action_scan, ((BottomNavigationView) a.findViewById(R.id.bottom_navigation_view)).getSelectedItemId());
        assertNull(dialogWith(R.id.bt_quel_produit_scan));

        // A second MainActivity in the same test shows the choice again; current() now reads this
        // new activity, because startMain replaced controller.
        MainActivity b = startMain(null);
        click(dialogWith(R.id.bt_quel_produit_search), R.id.bt_quel_produit_search);
        assertTrue(current() instanceof FragmentSearchActivity2);
    }

    @Test
    public void homeBannerShowsNoticeAndConfiguresTracking() {
        MainActivity a = startMain(null);
        View banner = a.findViewById(R.id.view_cgu);
        // Visible at start, since Robolectric gives each test empty preferences.
        assertEquals(View.VISIBLE, banner.getVisibility());

        banner.performClick();
        idle();
        Dialog notice = dialogWith(R.id.bt_dialog_rgpd_close);
        click(notice, R.id.bt_dialog_rgpd_close);
        assertFalse(notice.isShowing());

        // Configure hides the banner and opens the consent dialog, which is found by its cookie
        // text view.
        a.findViewById(R.id.bt_config).performClick();
        idle();
        assertEquals(View.GONE, banner.getVisibility());
        Dialog consent = dialogWith(R.id.tv_cookie_1);
        // Ticking no is enough to store tracking off and to mark the notice as accepted, before OK
        // is pressed.
        click(consent, R.id.cb_dialog_no);
        assertFalse(settings().getBoolean("TRACKING", true));
        assertTrue(settings().getBoolean("RGPD_V1_ACCEPTED", false));
        // OK only closes the dialog; the choice is already stored.
        click(consent, R.id.bt_dialog_choix_ok);
        assertFalse(consent.isShowing());
    }

    @Test
    public void settingsDialogStoresNotificationsChoice() {
        MainActivity a = startMain(null);
        a.openSettings();
        idle();
        Dialog d = dialogWith(R.id.bt_dialog_choix_ok);
        // True is read as soon as the dialog opens, before any click, even though the default
        // passed is false, so the value has been stored.
        assertTrue(settings().getBoolean("NOTIFICATIONS", false));
        click(d, R.id.cb_dialog_no);
        assertFalse(settings().getBoolean("NOTIFICATIONS", true));
        click(d, R.id.cb_dialog_yes);
        assertTrue(settings().getBoolean("NOTIFICATIONS", false));
    }

    @Test
    public void updateNotificationOpensUrlAppOrStore() {
        // The extras act like an update notification opening MainActivity; version_app is passed
        // as a float.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("type", "update_enable").putExtra("title", "Nouvelle version")
                .putExtra("url_app", "https://store.example/app").putExtra("version_app", 48f);
        MainActivity a = startMain(intent);
        click(dialogWith(R.id.bt_dialog_notif_update), R.id.bt_dialog_notif_update);
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // With url_app present, the update button opens that address with ACTION_VIEW.
        assertEquals(Uri.parse("https://store.example/app"), opened.getData());

        // The same intent, now without url_app: the body text is hidden and the button falls back
        // to the store page of this package.
        intent.removeExtra("url_app");
        MainActivity b = startMain(intent);
        Dialog d = dialogWith(R.id.bt_dialog_notif_update);
        assertEquals(View.GONE, d.findViewById(R.id.tv_dialog_notif_body).getVisibility());
        click(d, R.id.bt_dialog_notif_update);
        assertEquals("market://details?id=" + b.getPackageName(), shadowOf(b).getNextStartedActivity().getDataString());
    }
}
