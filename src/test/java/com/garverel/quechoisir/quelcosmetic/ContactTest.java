/*
 * Drives the contact form opened from the drawer. It opens the privacy notice and closes it, then
 * presses send three times with one more field filled each time, expecting a banner that names the
 * first field still wrong. The last send posts to the contact_quechoisir endpoint of the web
 * service replacement and goes back to the home screen.
 */
package com.garverel.quechoisir.quelcosmetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.garverel.quechoisir.quelcosmetic.Activity.MainActivity;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentContactUserActivity;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentHomeActivity;

import org.junit.Test;

import java.util.Arrays;

/** J32 Contact us from the drawer (the rating dialog's way in: DrawerTest). */
public class ContactTest extends AppTestBase {

    @Test
    public void drawerContactShowsThePrivacyNoticeChecksEachFieldThenPostsAndGoesHome() {
        MainActivity a = startMain(null);
        a.findViewById(R.id.action_menu_contact_user).performClick();
        waitForScreen(FragmentContactUserActivity.class);
        a.findViewById(R.id.tv_rgpd).performClick();
        shownDialogWith(R.id.bt_dialog_rgpd_close).findViewById(R.id.bt_dialog_rgpd_close).performClick();
        // The notice must really close, not just lose focus.
        assertNull(shownDialogWith(R.id.bt_dialog_rgpd_close));

        int[] fields = {R.id.et_contact_user_name, R.id.et_contact_user_email, R.id.et_contact_user_message};
        int[] errors = {R.string.error_name, R.string.error_email_format, R.string.error_msg};
        String[] values = {"Ann", "ann@example.com", "hello"};
        // Counted first so that forms stored earlier do not matter; with 2 already stored, the new
        // one is read as 3.txt.
        int before = received("contact_quechoisir");
        // In round i, fields 0 to i-1 are filled, so the banner must show error i: name, then
        // email format, then message. Each value is typed only after its error has been checked.
        for (int i = 0; i < fields.length; i++) {
            a.findViewById(R.id.bt_contact_user_send).performClick();
            assertEquals(a.getString(errors[i]), banner());
            ((EditText) a.findViewById(fields[i])).setText(values[i]);
        }
        a.findViewById(R.id.bt_contact_user_send).performClick();
        waitForScreen(FragmentHomeActivity.class);
        // containsAll lets the stored form carry extra lines without failing the test.
        assertTrue(form("contact_quechoisir", before + 1).containsAll(Arrays.asList("version=ufc",
                "type=CONTACT_UTILISATEUR", "plateform=ANDROID", "name=Ann", "email=ann@example.com", "message=hello")));
        // Exactly one new request arrives, so the final send posts once.
        assertEquals(before + 1, received("contact_quechoisir"));
    }
}
