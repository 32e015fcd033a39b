/*
 * Enters the app in each supported way and checks the screen or dialog it leads to: the splash
 * activity with notification extras, the launcher shortcuts read from res/xml/shortcuts, and
 * MainActivity intents carrying a notification type. Two more tests watch side effects of a start.
 * One counts the daily file downloads on AsyncTask's thread pool. The other counts the tracker
 * hits from three menu taps, made once with tracking off and once with it on.
 */
package com.garverel.quechoisir.quelcosmetic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.AsyncTask;
import android.widget.TextView;

import com.garverel.quechoisir.quelcosmetic.Activity.FirstScreenActivity;
import com.garverel.quechoisir.quelcosmetic.Activity.MainActivity;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentBarcodeScanditActivity;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentHomeActivity;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentSearchActivity2;
import com.garverel.quechoisir.quelcosmetic.GA.AnalyticsApplication;
import com.garverel.quechoisir.quelcosmetic.Tools.Utilis;
import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/** J1 splash, J3 shortcuts, J4 notification intents, J35 daily files, J37 analytics. */
public class StartupTest extends AppTestBase {

    /**
     * Namespace of the android: attributes, needed by getAttributeValue when reading the compiled
     * shortcuts XML.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    /**
     * Extras that MainActivity must receive unchanged from the splash; callers vary only type.
     */
    private static Intent splash(String type) {
        return new Intent(RuntimeEnvironment.getApplication(), FirstScreenActivity.class).putExtra("type", type)
                .putExtra("title", "T").putExtra("subtitle", "S").putExtra("body", "B");
    }

    private static void sleepOutTheSplash() throws InterruptedException {
        // Waits 3300 ms of real time, meant to exceed the splash delay, then idles so that work
        // due meanwhile can run.
        Thread.sleep(3300);
        idle();
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void splashTapLeadsToMainOnceWithTheExtras() throws Exception {
        FirstScreenActivity s = Robolectric.buildActivity(FirstScreenActivity.class, splash("notification_open_popup")).setup().get();
        s.findViewById(R.id.rl_splashscreen).performClick();
        // getNextStartedActivity removes the intent it returns, so the null check below proves the
        // timer started nothing further: one start in all.
        Intent main = shadowOf(s).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("notification_open_popup", main.getStringExtra("type"));
        assertEquals("T", main.getStringExtra("title"));
        assertEquals("B", main.getStringExtra("body"));
        assertTrue(s.isFinishing());
        sleepOutTheSplash();
        assertNull(shadowOf(s).getNextStartedActivity());
    }

    @Test
    public void splashTimerLeadsToMainOnce_notWhileLeft() throws Exception {
        ActivityController<FirstScreenActivity> c = Robolectric.buildActivity(FirstScreenActivity.class,
                splash("update_enable").putExtra("url_app", "U").putExtra("version_app", 48f)).setup();
        // While paused, the timer's expiry must start nothing. After resume a second wait gives
        // exactly one start, which carries url_app and version_app as sent.
        c.pause();
        sleepOutTheSplash();
        assertNull(shadowOf(c.get()).getNextStartedActivity());

        c.resume();
        sleepOutTheSplash();
        Intent main = shadowOf(c.get()).getNextStartedActivity();
        assertEquals("update_enable", main.getStringExtra("type"));
        assertEquals("U", main.getStringExtra("url_app"));
        assertEquals(48f, main.getFloatExtra("version_app", 0), 0);
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    public void launcherShortcutsOpenHomeScannerAndSearch() throws Exception {
        // Maps each shortcut action to the fragment class that must be current after starting with
        // that action.
        Map<String, Class<?>> screens = Map.of("LANCEMENT_RAPIDE", FragmentHomeActivity.class,
                "SCANNER", FragmentBarcodeScanditActivity.class, "RECHERCHER", FragmentSearchActivity2.class);
        XmlResourceParser xml = RuntimeEnvironment.getApplication().getResources().getXml(R.xml.shortcuts);
        int opened = 0;
        for (int e = xml.next(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
            // Only <intent> start tags are used; their action, targetPackage and targetClass build
            // the launch intent.
            if (e != XmlPullParser.START_TAG || !xml.getName().equals("intent")) continue;
            String action = xml.getAttributeValue(ANDROID, "action");
            startMain(new Intent(action).setClassName(xml.getAttributeValue(ANDROID, "targetPackage"),
                    xml.getAttributeValue(ANDROID, "targetClass")));
            // An action missing from the map makes screens.get return null and throws here.
            assertTrue(action, screens.get(action).isInstance(current()));
            opened++;
        }
        // A shortcut added to the XML without a map entry fails above, and a removed one fails
        // here.
        assertEquals(3, opened);
    }

    @Test
    public void notificationIntentsShowPopup_updateOnlyIfNewer() {
        startMain(new Intent().putExtra("type", "update_enable").putExtra("title", "T").putExtra("version_app", 47f));
        // An update notice at version_app 47 must open no notification dialog, yet home still
        // shows.
        assertNull(shownDialogWith(R.id.tv_dialog_notif_title));
        assertTrue(current() instanceof FragmentHomeActivity);

        startMain(new Intent().putExtra("type", "notification_open_popup").putExtra("title", "T").putExtra("body", "B"));
        // The popup type must open the dialog holding the title view, and its body view must show
        // the body extra.
        TextView body = shownDialogWith(R.id.tv_dialog_notif_title).findViewById(R.id.tv_dialog_notif_body);
        assertEquals("B", body.getText().toString());
        assertTrue(current() instanceof FragmentHomeActivity);
    }

    @Test
    public void dailyFilesComeOnTheFirstStartOfTheDayOnly() {
        // The pool's counters tell when the downloads have ended (no active task) and, on the
        // second start, that no task was submitted at all.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        MainActivity first = startMain(null);
        File data = first.getFileStreamPath("data");
        File categories = first.getFileStreamPath("list_categories");
        waitFor(() -> data.exists() && categories.exists() && pool.getActiveCount() == 0);
        assertEquals(Utilis.getDayLong(), prefs("DL_OF_THE_DAY").getLong("DAY", 0));

        // Both files are deleted first, so a second download would show up as their return.
        assertTrue(data.delete() && categories.delete());
        long tasks = pool.getTaskCount();
        startMain(null);
        // getTaskCount is the total of tasks ever scheduled on the pool, so an unchanged total
        // means the same-day start queued nothing.
        assertEquals(tasks, pool.getTaskCount());
        assertFalse(data.exists() || categories.exists());
    }

    @Test
    public void analyticsHitsOnlyWhileTrackingIsOn() {
        MainActivity a = startMain(null);
        assertNotNull(MainActivity.Companion.getMFirebaseAnalytics());
        Tracker tracker = ((AnalyticsApplication) a.getApplication()).getDefaultTracker();
        // The same three taps run with TRACKING false, then true. sent is cleared each round, so
        // the counts are per round: 0 hits, then 2.
        for (boolean tracking : new boolean[]{false, true}) {
            prefs("SETTINGS_PREF").edit().putBoolean("TRACKING", tracking).commit();
            tracker.sent.clear();
            for (int tab : new int[]{R.id.action_open_navigation_view, R.id.action_search, R.id.action_home}) {
                a.findViewById(tab).performClick();
                idle();
            }
            assertEquals(tracking ? 2 : 0, tracker.sent.size());
        }
        // After the loop, sent holds the tracking-on round: hit 0 is a menu open event, hit 1 a
        // screenview with custom dimension 1 set to online.
        assertEquals("menu", tracker.sent.get(0).get("&ec"));
        assertEquals("open", tracker.sent.get(0).get("&ea"));
        assertEquals("screenview", tracker.sent.get(1).get("&t"));
        assertEquals("online", tracker.sent.get(1).get("&cd1"));
    }
}
