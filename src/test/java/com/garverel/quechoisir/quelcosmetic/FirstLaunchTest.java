/*
 * Covers what a user meets on the first starts: the three-page onboarding pager with its tracking
 * and notification choices, the tutorial that shows only once, the welcome and profile dialogs,
 * and the permission request. Preferences are read directly from the PROFIL_PREF, SETTINGS_PREF
 * and WELCOME files. Every getBoolean default is the opposite of the expected value, so a missing
 * key fails. Robolectric starts each test with empty preferences, so each one begins as a first
 * launch unless it stores something beforehand.
 */
package com.garverel.quechoisir.quelcosmetic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager.widget.ViewPager;

import com.garverel.quechoisir.quelcosmetic.Activity.MainActivity;
import com.garverel.quechoisir.quelcosmetic.Dialog.ParamProfilDlg;
import com.garverel.quechoisir.quelcosmetic.Dialog.ProfilDlg;
import com.garverel.quechoisir.quelcosmetic.Dialog.WelcomeDlg;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** J6 first-launch onboarding and its dialogs, J7 tutorial. */
public class FirstLaunchTest extends AppTestBase {

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Idles after the click so posted work runs before the next assertion.
     */
    private static void click(View v) {
        v.performClick();
        idle();
    }

    /**
     * Looks only at the last permission request Robolectric recorded, and is true if the camera
     * was among the permissions it asked for.
     */
    private static boolean askedCamera(MainActivity a) {
        return Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA);
    }

    @Test
    public void firstStartShowsTheTutorial_storesChoices_asksPermissions_secondStartDoesNot() {
        MainActivity a = startMain(null);
        // On a first start the pager dialog is already up once setup ends; it is found by its
        // viewpager.
        Dialog tuto = shownDialogWith(R.id.viewpager);
        ViewPager pager = tuto.findViewById(R.id.viewpager);
        Button next = tuto.findViewById(R.id.bt_accept);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(next.getHeight() >= next.getMinimumHeight()); // the button keeps its full height on this screen
        // Both profiles are already stored as on before any choice is made.
        assertTrue(prefs("PROFIL_PREF").getBoolean("PREF_BABY", false) && prefs("PROFIL_PREF").getBoolean("PREF_ALLERGEN", false));

        // The no on the first page stores tracking off at once, without waiting for the pager to
        // close.
        click(pager.getChildAt(0).findViewById(R.id.cb_dialog_no));
        assertFalse(prefs("SETTINGS_PREF").getBoolean("TRACKING", true));
        click(next);
        // The second page holds the notification choice; its no is also stored at once.
        click(pager.getChildAt(1).findViewById(R.id.cb_dialog_no));
        assertFalse(prefs("SETTINGS_PREF").getBoolean("NOTIFICATIONS", true));
        click(next);
        // Two presses reach index 2, the last page, where the button reads accept. The third press
        // closes the dialog, stores FIRST as false and leads to a request that includes the
        // camera.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(a.getString(R.string.accept), next.getText().toString());
        click(next);
        assertFalse(tuto.isShowing());
        assertFalse(prefs("WELCOME").getBoolean("FIRST", true));
        assertTrue(askedCamera(a));

        // A second start in the same test, with FIRST now false, shows no pager.
        startMain(null);
        assertNull(shownDialogWith(R.id.viewpager));
    }

    @Test
    public void trackingRefusalKeptWhenTheTutorialRebuildsItsFirstPage() {
        startMain(null);
        ViewPager pager = shownDialogWith(R.id.viewpager).findViewById(R.id.viewpager);
        View first = pager.getChildAt(0);
        click(first.findViewById(R.id.cb_dialog_no));
        pager.setCurrentItem(2, false); // swiped to the last page and back
        idle();
        pager.setCurrentItem(0, false);
        idle();
        assertEquals(-1, pager.indexOfChild(first)); // the first page was dropped and built again
        // The refusal must survive the rebuilt page, which must not write tracking back to on.
        assertFalse(prefs("SETTINGS_PREF").getBoolean("TRACKING", true));
    }

    @Test
    public void tutorialStepsThroughOnce() {
        MainActivity a = startMain(null);
        // openTutorial is called directly on the activity.
        a.openTutorial();
        idle();
        Dialog d = shownDialogWith(R.id.tv_tuto_next);
        TextView next = d.findViewById(R.id.tv_tuto_next);
        // Two taps reach step 3, where the label changes to exit_tuto; a third tap closes the
        // dialog.
        click(next);
        click(next);
        assertEquals(View.VISIBLE, d.findViewById(R.id.sv_tuto_step_3).getVisibility());
        assertEquals(a.getString(R.string.exit_tuto), next.getText().toString());
        click(next);
        assertFalse(d.isShowing());

        // A second call in the same test opens no tutorial dialog.
        a.openTutorial();
        idle();
        assertNull(shownDialogWith(R.id.tv_tuto_next));
    }

    @Test
    public void welcomeLeadsToCookies_paramProfilStoresProfiles_permissionsAsked() {
        MainActivity a = startMain(null);
        // The dialogs are built by hand on the started activity; their constructors show them,
        // since the test finds them without calling show.
        new WelcomeDlg(a);
        Dialog welcome = shownDialogWith(R.id.bt_welcome_yes);
        String text = ((TextView) welcome.findViewById(R.id.tv_text1)).getText().toString();
        // The text is passed as the assertion message, so a failure prints what the dialog said.
        assertTrue(text, text.contains(a.getString(R.string.app_name)));
        click(welcome.findViewById(R.id.bt_welcome_yes));
        assertFalse(welcome.isShowing());
        // Yes closes the welcome dialog and opens the cookie dialog in its place.
        assertNotNull(shownDialogWith(R.id.tv_cookie_2));

        new ParamProfilDlg(a);
        Dialog param = shownDialogWith(R.id.bt_dialog_next);
        // The baby profile is toggled through its switch and the allergen profile through its
        // label; both started on, so each is stored off while PREF_KIDS stays on.
        click(param.findViewById(R.id.cb_activate_profil_baby));
        click(param.findViewById(R.id.tv_activate_profil_allergen));
        assertFalse(prefs("PROFIL_PREF").getBoolean("PREF_BABY", true));
        assertFalse(prefs("PROFIL_PREF").getBoolean("PREF_ALLERGEN", true));
        assertTrue(prefs("PROFIL_PREF").getBoolean("PREF_KIDS", false));
        // Next closes the dialog and stores FIRST_UPDATE as false.
        click(param.findViewById(R.id.bt_dialog_next));
        assertFalse(param.isShowing());
        assertFalse(prefs("WELCOME").getBoolean("FIRST_UPDATE", true));

        // Called directly, so only the permission request is checked.
        a.checkDevicePermissions();
        assertTrue(askedCamera(a));
    }

    @Test
    public void profilDlgSwitchesThePersonalProfileAndStoresEachProfile() {
        MainActivity a = startMain(null);
        // ProfilDlg is a fragment dialog shown with the tag "profil", so it can be found again
        // after the activity is recreated.
        ProfilDlg dlg = new ProfilDlg(a);
        dlg.show(a.getFragmentManager(), "profil");
        idle();
        View v = dlg.getView();
        SwitchCompat perso = v.findViewById(R.id.sw_activate_profil);
        SwitchCompat baby = v.findViewById(R.id.cb_activate_profil_baby);
        // While the personal switch is off, the baby switch is disabled and PREF_BABY reads false.
        assertEquals(View.VISIBLE, perso.getVisibility());
        assertFalse(perso.isChecked());
        assertFalse(baby.isEnabled());
        assertFalse(prefs("PROFIL_PREF").getBoolean("PREF_BABY", true));

        // Tapping the label turns the personal profile on, which stores PREF_PERSO and also turns
        // PREF_BABY on.
        click(v.findViewById(R.id.tv_activate_profil));
        assertTrue(perso.isChecked());
        assertTrue(prefs("PROFIL_PREF").getBoolean("PREF_PERSO", false));
        assertTrue(prefs("PROFIL_PREF").getBoolean("PREF_BABY", false));

        // With the personal profile on, the baby switch works: turning it off stores false, while
        // PREF_ADULT stays on.
        click(baby);
        assertFalse(baby.isChecked());
        assertFalse(prefs("PROFIL_PREF").getBoolean("PREF_BABY", true));
        assertTrue(prefs("PROFIL_PREF").getBoolean("PREF_ADULT", false));

        // rotated while shown: the dialog comes back with the stored choices
        controller.recreate();
        idle();
        // Looked up by tag in the new activity's fragment manager; its switches must show the
        // stored choices, not their defaults.
        View restored = ((ProfilDlg) controller.get().getFragmentManager().findFragmentByTag("profil")).getView();
        assertTrue(((SwitchCompat) restored.findViewById(R.id.sw_activate_profil)).isChecked());
        assertFalse(((SwitchCompat) restored.findViewById(R.id.cb_activate_profil_baby)).isChecked());
    }
}
