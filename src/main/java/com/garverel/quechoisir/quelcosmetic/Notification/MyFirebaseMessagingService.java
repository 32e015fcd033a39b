/*
 * Receives Firebase Cloud Messaging messages and turns data payloads into system notifications,
 * based on their "type" field. Three types build a notification at once through sendNotification,
 * whose tap opens FirstScreenActivity with payload values as extras. "product_added" first fetches
 * the product by EAN with TGetProduit, then its image with AsyncTaskLoadImage, and
 * showNotification posts from that last callback. For a non-empty EAN the device is unsubscribed
 * from topic "android-" + ean, so the same product is not pushed again. Every notification uses id
 * 0, so each one replaces the one before.
 */
package com.garverel.quechoisir.quelcosmetic.Notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.garverel.quechoisir.quelcosmetic.Activity.FirstScreenActivity;
import com.garverel.quechoisir.quelcosmetic.BuildConfig;
import com.garverel.quechoisir.quelcosmetic.Data.CProduit;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentChargeProduitActivity;
import com.garverel.quechoisir.quelcosmetic.GA.AnalyticsApplication;
import com.garverel.quechoisir.quelcosmetic.R;
import com.garverel.quechoisir.quelcosmetic.Tasks.AsyncBitmapResponse;
import com.garverel.quechoisir.quelcosmetic.Tasks.AsyncTaskLoadImage;
import com.garverel.quechoisir.quelcosmetic.Tasks.TGetProduit;
import com.garverel.quechoisir.quelcosmetic.Tools.CountryVersion;
import com.garverel.quechoisir.quelcosmetic.Tools.Logger;
import com.garverel.quechoisir.quelcosmetic.Tools.Utilis;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called if InstanceID token is updated. Note that this is called when the InstanceID token
     * is initially generated.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token");
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {


        AnalyticsApplication analyticsApplication = (AnalyticsApplication) MyFirebaseMessagingService.this.getApplicationContext().getApplicationContext();
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            // Chooses the branch; only the four names below lead to a notification.
            String type = remoteMessage.getData().get("type");
            // A message without "type" is ignored, as any other type is.
            if (type != null) switch (type) {
                case "update_enable": {

                    // Vérifie si la version de l'appli sur le store est plus grande que celle sur l'appareil
                    // Dans ce cas on pousse la notif si l'utilisateur l'a autorisé

                    // A missing or non-numeric version counts as 0, which notifies nothing.
                    String versionApp = remoteMessage.getData().get("version_app");
                    float version = 0;
                    try {
                        if (versionApp != null) version = Float.parseFloat(versionApp);
                    } catch (NumberFormatException e) {
                    }
                    // Only a store version above this build's VERSION_CODE (47) notifies: "48"
                    // does, "47" does not. The user's notification setting must also be on.
                    if (UtilNotif.notificationEnabled(getApplication()) && version != 0 && (version > BuildConfig.VERSION_CODE)) {
                        String title = remoteMessage.getData().get("title");
                        String subtitle = remoteMessage.getData().get("subtitle");
                        String body = remoteMessage.getData().get("body");
                        String url = remoteMessage.getData().get("url_app");
                        String ean = remoteMessage.getData().get("ean");

                        // FirstScreenActivity receives the payload as extras, with the version as
                        // a float. The EAN is not put in the extras; it only goes to
                        // sendNotification for the topic unsubscribe.
                        Intent intent = new Intent(this, FirstScreenActivity.class);
                        intent.putExtra("type", "update_enable");
                        intent.putExtra("title", title);
                        intent.putExtra("subtitle", subtitle);
                        intent.putExtra("body", body);
                        intent.putExtra("url_app", url);
                        intent.putExtra("version_app", version);

                        sendNotification(title, subtitle, intent, ean);
                    }
                    break;
                }

                // Unlike the other types, this one does not check the user's notification setting.
                // It needs both a title and a body, and sends no extras.
                case "notification_default": {
                    String title = remoteMessage.getData().get("title");
                    String body = remoteMessage.getData().get("body");
                    String ean = remoteMessage.getData().get("ean");

                    if(title != null && body != null) {
                        Intent intent = new Intent(this, FirstScreenActivity.class);
                        // If FirstScreenActivity is already in the task, the activities above it
                        // are closed and it gets the intent.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        sendNotification(title, body, intent, ean);
                    }
                    break;
                }

                // Shown when the setting is on, or when "forced" is exactly "yes"; the comparison
                // is case-sensitive, so "Yes" does not force.
                case "notification_open_popup": {
                    //Force to display pop up
                    String forcage = remoteMessage.getData().get("forced");
                    if (UtilNotif.notificationEnabled(getApplication()) || ((forcage != null) && forcage.equals("yes"))) {
                        String title = remoteMessage.getData().get("title");
                        String subtitle = remoteMessage.getData().get("subtitle");
                        String body = remoteMessage.getData().get("body");
                        String ean = remoteMessage.getData().get("ean");

                        Intent intent = new Intent(this, FirstScreenActivity.class);
                        intent.putExtra("type", "notification_open_popup");
                        intent.putExtra("title", title);
                        intent.putExtra("subtitle", subtitle);
                        intent.putExtra("body", body);
                        // An empty EAN adds no extra, so the receiving activity sees no "ean" key.
                        if(ean != null && !ean.isEmpty())
                            intent.putExtra("ean", ean);

                        // The subtitle becomes the notification text; the body reaches the
                        // activity only as an extra.
                        sendNotification(title, subtitle, intent, ean);
                    }
                    break;
                }

                // Needs both an EAN and a title; the rest of the work runs asynchronously in
                // notificationProductAdded.
                case "product_added": {
                    //Notif without force
                    if (UtilNotif.notificationEnabled(getApplication())) {
                        String ean = remoteMessage.getData().get("ean");
                        String _title = remoteMessage.getData().get("title");
                        if(ean != null && _title != null)
                            notificationProductAdded(ean, _title);
                    }
                    break;
                }

                default:
                    break;
            }

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Unsubscribes from the product's topic before the fetch, so this happens even if the product
     * is never found. The request URL is the service base plus the get-product path, then "?", the
     * EAN parameter "=" ean, "&", and the version parameter "=" the value from CountryVersion.
     */
    private void notificationProductAdded(final String ean, String _title)
    {
        FirebaseMessaging.getInstance().unsubscribeFromTopic("android-"+ean);
        final String _title2 = _title;
        FragmentChargeProduitActivity.FragmentCallback fcProduit = new FragmentChargeProduitActivity.FragmentCallback() {
            @Override
            public void onTaskDone(List<CProduit> lProduit) {
                // Only the first product of the result is notified. The list is null when the
                // product was not found or could not be fetched.
                if (lProduit != null && lProduit.get(0) != null)
                {
                    showNotification(lProduit.get(0), _title2);
                }
            }
        };
        TGetProduit tGetProduit = new TGetProduit(fcProduit);
        String stringURL = getString(R.string.url_ws_appli)
                + getString(R.string.get_product_by_ean) + "?"
                + getString(R.string.param_ean) + "=" + ean
                + "&"
                + getString(R.string.param_version) + "=" + CountryVersion.getWsVersion(MyFirebaseMessagingService.this);
        // Runs asynchronously; the callback above receives the result and may call
        // showNotification.
        tGetProduit.execute(new String[]{stringURL});
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Second step of the product flow: loads the product's light image URL, then builds and posts
     * the notification in processFinish, once the bitmap is ready.
     */
    void showNotification(CProduit _produit, String _title)
    {
        final CProduit produitFinal = _produit;
        final String _titleFinal = _title;
        AsyncTaskLoadImage asyncTaskLoadImage = new AsyncTaskLoadImage(new AsyncBitmapResponse() {
            @Override
            public void processFinish(Bitmap bitmap) {

                Intent intent = new Intent(MyFirebaseMessagingService.this.getApplication(), FirstScreenActivity.class);
                intent.putExtra("ean",produitFinal.ean);
                intent.putExtra("type", "product_added");
                // Request code 0 with FLAG_UPDATE_CURRENT: since every intent here targets
                // FirstScreenActivity, a newer notification replaces the extras of the pending
                // intent an older one still holds.
                PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this.getApplication(), 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // On Android O and later the channel has to exist before notify, or the
                // notification is not shown.
                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    createChannel();

                //Recuperer l'objet Uri Sound
                Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                String channelId = "";
                // The channel id follows the web-service version: "ufc" and "frc" each have their
                // own resource, and any other value leaves the id empty.
                switch (CountryVersion.getWsVersion(MyFirebaseMessagingService.this.getApplication())){
                    case "ufc":
                        channelId = getString(R.string.default_notification_channel_id_ufc);
                        break;
                    case "frc":
                        channelId = getString(R.string.default_notification_channel_id_frc);
                        break;
                }

                Notification notification = new NotificationCompat.Builder(MyFirebaseMessagingService.this.getApplication(), channelId)
                        .setSmallIcon(R.drawable.ic_stat_star)
                        .setContentTitle(_titleFinal)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(produitFinal.marque + " - " + produitFinal.libelle))
                        .setContentText(produitFinal.marque + " - " + produitFinal.libelle)
                        .setContentIntent(pendingIntent)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setLargeIcon(Utilis.GetBitmapClippedCircle(bitmap))
                        .setAutoCancel(true)
                        .setSound(soundUri)
                        .build();
                // Id 0 is shared with sendNotification, so this replaces any notification the
                // service posted before.
                notificationManager.notify(0, notification);

                // Logged once the notification has been handed to the system.
                Logger.LogUFC("notified");
            }
        });
        asyncTaskLoadImage.execute(_produit.imageURLLight);
    }

    /**
     * Create the channels to post notifications.
     * Can be called repeatedly as re-creating an existing channel doesn't
     * have any effect. Must be called before posting a notification.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel() {
        String channelId = "";
        // Same choice of channel id as in the notification builders, so both create and post under
        // one id.
        switch (CountryVersion.getWsVersion(getApplication())) {
            case "ufc":
                channelId = getString(R.string.default_notification_channel_id_ufc);
                break;
            case "frc":
                channelId = getString(R.string.default_notification_channel_id_frc);
                break;
        }

        // The channel's user-visible name is its id string.
        NotificationChannel mChannel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT);
        // Configure the notification channel.
        mChannel.enableLights(true);
        mChannel.enableVibration(true);
        mChannel.setLightColor(Color.GREEN);
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        getManager().createNotificationChannel(mChannel);

        // Uses the same id as mChannel, so it targets the same channel rather than adding a second
        // one.
        NotificationChannel mChannel2 = new NotificationChannel(channelId,channelId, NotificationManager.IMPORTANCE_HIGH);
        mChannel2.enableLights(true);
        mChannel2.enableVibration(true);
        mChannel2.setLightColor(Color.GRAY);
        mChannel2.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        getManager().createNotificationChannel(mChannel2);

    }

    private NotificationManager mManager;

    /**
     * Get the notification manager.
     *
     * @return The system service NotificationManager
     */
    private NotificationManager getManager() {
        // Fetched on the first call and cached for later calls.
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param title title of the notification.
     */
    private void sendNotification(String title, String body, Intent intent, String ean) {
        String channelId = "";

        // Only a non-empty EAN unsubscribes; update and default messages often carry none.
        if(ean != null && !ean.isEmpty())
            FirebaseMessaging.getInstance().unsubscribeFromTopic("android-"+ean);

        // Same request code and flag as in showNotification, so only the latest tap target and
        // extras remain active.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);


        switch (CountryVersion.getWsVersion(getApplication())) {
            case "ufc":
                channelId = getString(R.string.default_notification_channel_id_ufc);
                break;
            case "frc":
                channelId = getString(R.string.default_notification_channel_id_frc);
                break;
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_stat_star)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Here the channel is registered under a fixed name with default importance, before the
        // notification that uses it is posted.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT));

        // Id 0 replaces the previous notification from this service instead of adding a new one.
        notificationManager.notify(0, notificationBuilder.build());

    }
}
