/*
 * Feeds FCM data messages straight into `MyFirebaseMessagingService.onMessageReceived`. It then
 * reads what the Robolectric `NotificationManager` shadow holds, and the intent a tap would fire.
 * While the `NOTIFICATIONS` setting is unset, a popup message posts nothing unless it is marked
 * forced. A `notification_default` message is still shown, while update and `product_added`
 * messages post nothing. A static block swaps how `URLConnection` returns content before any test
 * runs, so product pictures can be downloaded for notification icons. The last test resolves and
 * runs `MyJobService` as the job dispatcher would.
 */
package com.garverel.quechoisir.quelcosmetic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import com.firebase.jobdispatcher.JobService;
import com.garverel.quechoisir.quelcosmetic.Activity.FirstScreenActivity;
import com.garverel.quechoisir.quelcosmetic.Notification.MyFirebaseMessagingService;
import com.garverel.quechoisir.quelcosmetic.Notification.MyJobService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/** J36 push messages, J38 the job service. */
public class NotificationsTest extends AppTestBase {

    static {
        // URLConnection.getContent as on the phone: the stream, whatever the type (the JVM makes an AWT
        // image source of an image, which AsyncTaskLoadImage cannot read).
        try {
            // The content handler factory can be set only once per JVM. A later call throws an
            // `Error`, caught below, and the first factory stays in place.
            URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
                @Override
                public Object getContent(URLConnection c) throws IOException {
                    // Returning the raw stream for every MIME type gives the image loader bytes it
                    // can decode.
                    return c.getInputStream();
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier sandbox of this JVM
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private MyFirebaseMessagingService service;

    @Before
    public void buildService() {
        // A fresh service for each test, created through its lifecycle so its `onCreate` has run.
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    /**
     * The arguments alternate key and value, for example ("type", "x", "title", "T") adds two
     * entries. An odd count would throw on the last index.
     */
    private void receive(String... keysAndValues) {
        // The builder needs a destination; no test reads it back.
        RemoteMessage.Builder b = new RemoteMessage.Builder("000000000000@fcm.googleapis.com");
        for (int i = 0; i < keysAndValues.length; i += 2) b.addData(keysAndValues[i], keysAndValues[i + 1]);
        service.onMessageReceived(b.build());
    }

    /** The one notification shown (every message uses id 0), or null. */
    private Notification shown() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // All messages use id 0, so each new one replaces the last. More than one notification
        // would mean a different id was used.
        assertTrue(all.size() <= 1);
        return all.isEmpty() ? null : all.get(0);
    }

    private static String text(Notification n, String key) {
        // `String.valueOf` turns a missing extra into "null" instead of throwing, so a failed
        // assert shows what was there.
        return String.valueOf(n.extras.getCharSequence(key));
    }

    private void notifications(boolean on) {
        // `commit` rather than `apply`, so the setting is written before the next message is
        // handled.
        app.getSharedPreferences("SETTINGS_PREF", Context.MODE_PRIVATE).edit().putBoolean("NOTIFICATIONS", on).commit();
    }

    @Test
    public void messagesBecomeNotificationsAsTheSettingAllows() {
        // Not forced and notifications not enabled: nothing is shown.
        receive("type", "notification_open_popup", "title", "P", "subtitle", "S", "body", "B");
        assertNull(shown());
        // `forced=yes` makes the popup show despite the setting.
        receive("type", "notification_open_popup", "forced", "yes", "title", "P", "subtitle", "S", "body", "B");
        Notification popup = shown();
        assertEquals("P", text(popup, Notification.EXTRA_TITLE));
        assertEquals("S", text(popup, Notification.EXTRA_TEXT));
        // `getSavedIntent` gives the intent the `PendingIntent` wraps, that is, what a tap would
        // launch.
        Intent tap = shadowOf(popup.contentIntent).getSavedIntent();
        assertEquals(FirstScreenActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("notification_open_popup", tap.getStringExtra("type"));
        assertEquals("B", tap.getStringExtra("body"));

        receive("type", "notification_default", "title", "T", "body", "D");
        assertEquals("D", text(shown(), Notification.EXTRA_TEXT));
        // An update message with the setting unset leaves the "D" notification in place.
        receive("type", "update_enable", "version_app", "48", "title", "U", "subtitle", "V", "url_app", "W");
        assertEquals("D", text(shown(), Notification.EXTRA_TEXT));

        notifications(true);
        // Three malformed messages follow: no type, no version, and a non-numeric version. None of
        // them replaces "D".
        receive("title", "no type");
        receive("type", "update_enable", "title", "U", "subtitle", "no version");
        receive("type", "update_enable", "version_app", "v48", "title", "U", "subtitle", "bad version");
        assertEquals("D", text(shown(), Notification.EXTRA_TEXT));
        // Version 47 posts nothing, while version 48 just below is shown.
        receive("type", "update_enable", "version_app", "47", "title", "U", "subtitle", "V", "url_app", "W");
        assertEquals("D", text(shown(), Notification.EXTRA_TEXT));
        receive("type", "update_enable", "version_app", "48", "title", "U", "subtitle", "V", "url_app", "W");
        assertEquals("V", text(shown(), Notification.EXTRA_TEXT));
        tap = shadowOf(shown().contentIntent).getSavedIntent();
        assertEquals("W", tap.getStringExtra("url_app"));
        // `version_app` arrives as a string but is passed on to the tap intent as a float extra.
        assertEquals(48f, tap.getFloatExtra("version_app", 0), 0);
    }

    @Test
    public void productAddedFetchesTheProductForItsNotification() {
        // With the setting unset, `product_added` posts nothing.
        receive("type", "product_added", "ean", "3760123450010", "title", "Nouveau produit analysé");
        assertNull(shown());

        notifications(true);
        receive("type", "product_added", "ean", "3760123450010", "title", "Nouveau produit analysé");
        // The notification is posted only after the product has been fetched in the background,
        // hence the wait.
        waitFor(() -> shown() != null);
        Notification n = shown();
        assertEquals("Nouveau produit analysé", text(n, Notification.EXTRA_TITLE));
        assertEquals("Douceur Nature - Crème de jour éclat", text(n, Notification.EXTRA_TEXT));
        // The large icon needs the downloaded picture, which the content handler set above makes
        // readable.
        assertNotNull(n.getLargeIcon());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("product_added", tap.getStringExtra("type"));
        assertEquals("3760123450010", tap.getStringExtra("ean"));

        // an EAN the web service does not know: nothing new is notified
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Waiting until no task is running makes the completed count taken next a baseline that
        // only this message's fetch will raise.
        waitFor(() -> pool.getActiveCount() == 0);
        long done = pool.getCompletedTaskCount();
        receive("type", "product_added", "ean", "3000000000000", "title", "Inconnu");
        waitFor(() -> pool.getCompletedTaskCount() > done);
        // `idle` lets anything the finished fetch posted to the main looper run before the check.
        idle();
        // The title is still that of the first product, so the unknown EAN posted nothing.
        assertEquals("Nouveau produit analysé", text(shown(), Notification.EXTRA_TITLE));
    }

    @Test
    public void newTokenIsFetchedAgain() {
        service.onNewToken("token");
        // Only the token callback's log line is checked.
        assertTrue(ShadowLog.getLogsForTag("MyFirebaseMsgService").stream().anyMatch(l -> l.msg.equals("Refreshed token")));
    }

    @Test
    public void jobServiceRunsItsJobWhenStartedAsDeclared() {
        // The execute intent the job dispatcher sends. Resolving it checks that the manifest
        // declares `MyJobService` for it.
        Intent execute = new Intent(JobService.ACTION_EXECUTE).setPackage(app.getPackageName()).putExtra("tag", "job");
        ResolveInfo declared = app.getPackageManager().resolveService(execute, 0);
        assertEquals(MyJobService.class.getName(), declared.serviceInfo.name);

        // `startCommand(0, 1)` delivers the intent as a started service would receive it. The
        // service then logs its job and stops itself.
        MyJobService job = Robolectric.buildService(MyJobService.class, execute).create().startCommand(0, 1).get();
        assertTrue(ShadowLog.getLogsForTag("MyJobService").stream().anyMatch(l -> l.msg.contains("scheduled job")));
        assertTrue(shadowOf(job).isStoppedBySelf());
    }
}
