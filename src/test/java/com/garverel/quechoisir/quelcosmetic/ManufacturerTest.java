/*
 * Drives the manufacturer journeys through MainActivity. In three of the tests, a product sheet
 * opened from a link leads through its manufacturer link to the choice screen, and from there to
 * either the login or the contact form. The fourth test opens the information page from the
 * drawer. Before each sending click, the tests read how many requests an endpoint has received.
 * That lets `form(name, before + 1)` read back exactly the request the click produced.
 * `choiceFromSheet` starts the activity itself, so it must come before any lookup of the choice
 * screen's buttons.
 */
package com.garverel.quechoisir.quelcosmetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.garverel.quechoisir.quelcosmetic.Activity.MainActivity;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentAddProductStep1;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentChoixFabricants;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentContactFabricantActivity;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentContactFabricantInfo;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentFicheProduitActivity;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentHomeActivity;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentLoginFabricants;
import com.garverel.quechoisir.quelcosmetic.Tools.CountryVersion;

import org.junit.Test;

import java.util.Arrays;

/** J22 (manufacturer login), J23 (manufacturer contact form) and the drawer's manufacturer page. */
public class ManufacturerTest extends AppTestBase {

    /**
     * The EAN carried by the sheet link. The contact test expects it back as `ean=` in the posted
     * form.
     */
    private static final String EAN = "3760123450010";

    /** A product sheet opened from a link, then its "you are the manufacturer?" link. */
    private MainActivity choiceFromSheet() {
        // The `ean` query parameter in a view intent is what makes the app open a product sheet
        // for this product.
        MainActivity a = startMain(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.test/?ean=" + EAN)));
        // The contact link lives in the sheet fragment's own view, so it is looked up through the
        // fragment rather than the activity.
        waitForScreen(FragmentFicheProduitActivity.class).getView()
                .findViewById(R.id.tv_fiche_produit_contact_fabricant).performClick();
        waitForScreen(FragmentChoixFabricants.class);
        // The activity is returned so callers can reach the choice screen's buttons in its view
        // tree.
        return a;
    }

    @Test
    public void loginFromTheSheetOpensAddProductStep1_aRefusedOneSaysSo() {
        MainActivity a = choiceFromSheet();
        a.findViewById(R.id.bt_choix_fabricants_login).performClick();
        waitForScreen(FragmentLoginFabricants.class);
        // no field is checked before sending: the empty password goes to the web service, which refuses it
        ((EditText) a.findViewById(R.id.et_login)).setText("labo@marque-alpha.example");
        // Counting requests first means the form read below is the one this click sent, whatever
        // was sent before.
        int before = received("login");
        a.findViewById(R.id.bt_connexion).performClick();
        // The refusal appears as the banner text, so waiting for that text also waits for the web
        // service's reply.
        waitFor(() -> a.getString(R.string.msg_error_login).equals(banner()));
        assertTrue(form("login", before + 1).containsAll(Arrays.asList("mail=labo@marque-alpha.example", "password=")));
        // A refused login leaves the user on the login screen.
        assertTrue(current() instanceof FragmentLoginFabricants);

        ((EditText) a.findViewById(R.id.et_password)).setText("Alpha-2019!");
        // The same login, now with a password, is accepted and leads on to the first add-product
        // step.
        a.findViewById(R.id.bt_connexion).performClick();
        waitForScreen(FragmentAddProductStep1.class);
        // the login is kept for the next time, the password is not
        assertEquals("labo@marque-alpha.example", a.getSharedPreferences("PREFS", Context.MODE_PRIVATE).getString("LoginFab", null));
        assertNull(a.getSharedPreferences("PREFS", Context.MODE_PRIVATE).getString("PasswordFab", null));
    }

    @Test
    public void contactFormComesBackAfterProcessDeath() {
        MainActivity a = choiceFromSheet();
        a.findViewById(R.id.bt_choix_fabricants_contact).performClick();
        waitForScreen(FragmentContactFabricantActivity.class);
        // The contact form is rebuilt as after the process was killed, with "produit" as the saved
        // argument to carry over.
        recreateAfterProcessDeath(FragmentContactFabricantActivity.class, "produit");
        // the restored form builds its view, then the link the app was opened with loads again
        waitForScreen(FragmentFicheProduitActivity.class);
    }

    @Test
    public void contactFormChecksEachFieldThenPostsAndGoesHome() {
        MainActivity a = choiceFromSheet();
        a.findViewById(R.id.bt_choix_fabricants_contact).performClick();
        waitForScreen(FragmentContactFabricantActivity.class);
        // The SIREN field's hint comes from `CountryVersion`, so it follows the country the app is
        // built for.
        assertEquals(CountryVersion.getSiren(a), ((EditText) a.findViewById(R.id.et_contact_fab_siren)).getHint().toString());

        // `fields`, `errors` and `values` are parallel arrays in the order the form checks its
        // fields. Index i pairs a field with the banner shown while it is the first empty or
        // invalid one.
        int[] fields = {R.id.et_contact_fab_raison_social, R.id.et_contact_fab_siren, R.id.et_contact_fab_name,
                R.id.et_contact_fab_mail, R.id.et_contact_fab_phone, R.id.et_contact_fab_msg};
        int[] errors = {R.string.error_raison_social, R.string.error_siren, R.string.error_name,
                R.string.error_email_format, R.string.error_phone, R.string.error_msg};
        String[] values = {"Laboratoires Alpha", "123456789", "Ann", "ann@example.com", "0102030405", "hello"};
        int before = received("contact_quechoisir");
        // Each round clicks send with fields 0 to i-1 filled, expects the error for field i, then
        // fills it. For example, the first click, with everything empty, must report the company
        // name. The fourth, with name, SIREN and contact name set, must report the email format.
        for (int i = 0; i < fields.length; i++) {
            a.findViewById(R.id.bt_contact_fab_send).performClick();
            assertEquals(a.getString(errors[i]), banner());
            ((EditText) a.findViewById(fields[i])).setText(values[i]);
        }
        // With all six fields filled, the send goes through and the app returns to the home
        // screen.
        a.findViewById(R.id.bt_contact_fab_send).performClick();
        waitForScreen(FragmentHomeActivity.class);
        // `version`, `type` and `ean` are added by the app on top of the six typed values.
        assertTrue(form("contact_quechoisir", before + 1).containsAll(Arrays.asList("version=ufc",
                "type=CONTACT_FABRIQUANT", "ean=" + EAN, "raison_social=Laboratoires Alpha", "siren=123456789",
                "name=Ann", "email=ann@example.com", "phone=0102030405", "message=hello")));
        // Exactly one request was sent: the six refused clicks sent nothing.
        assertEquals(before + 1, received("contact_quechoisir"));
    }

    @Test
    public void drawerOpensTheManufacturerInformationPage() {
        // A null intent is a plain start with no link.
        MainActivity a = startMain(null);
        a.findViewById(R.id.action_menu_contact_fabricant).performClick();
        TextView info = waitForScreen(FragmentContactFabricantInfo.class).getView().findViewById(R.id.tv_contact_fabricant_info);
        assertEquals(a.getString(R.string.contact_fabricant_info_body), info.getText().toString());
    }
}
