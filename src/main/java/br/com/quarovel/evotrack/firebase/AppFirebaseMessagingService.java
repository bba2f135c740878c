/*
 * Receives Firebase Cloud Messaging pushes and turns their data payload into a system notification
 * that reopens MainActivity with the payload's fields as extras. onNewToken saves each refreshed
 * registration token through AppPreferencesHelper. onMessageReceived passes a non-empty data map
 * to processData, which builds the extras bundle and sends a broadcast for block actions, then
 * calls processNotification. processNotification sets the notification manager before it creates
 * the channel on Android O and later, and only then posts.
 */
package br.com.quarovel.evotrack.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import br.com.quarovel.evotrack.MainActivity;
import br.com.quarovel.evotrack.R;
import br.com.quarovel.evotrack.database.AppPreferencesHelper;
import br.com.quarovel.evotrack.domain.Common;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

public class AppFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Assigned in processNotification before setupChannels reads it; setupChannels skips channel
     * creation while it is still null.
     */
    private NotificationManager mNotificationManager;

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        AppPreferencesHelper.getInstance(this).setToken(s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // A message with an empty data map is ignored here, so a notification-only payload
        // produces nothing from this method.
        if (remoteMessage.getData().size() > 0) {
            processData(remoteMessage.getData());
        }
    }

    private void processData(Map<String, String> data) {
        Log.d(Common.TAG, "processData: " + data);

        try {
            Bundle bundle = new Bundle();

            // If the payload has no action key, action is null and action.equals throws, and the
            // catch below swallows the exception, so no broadcast or notification follows.
            String action = data.get("action");
            String title = data.get("title");
            String body = data.get("body");

            bundle.putString(Common.ACTION, action);
            bundle.putString(Common.EXTRA_TITLE, title);
            bundle.putString(Common.EXTRA_BODY, body);

            if (action.equals(Common.ACTION_ANCHOR)) {
                // Only anchor messages pass the idveiculo value to MainActivity, under the
                // VEHICLE_ID extras key.
                bundle.putString(Common.VEHICLE_ID, data.get("idveiculo"));
            } else if (action.equals(Common.ACTION_BLOCK)) {
                // The broadcast goes out first, and the notification for a block action is still
                // posted afterwards.
                sendBroadcast(new Intent(Common.INTENT_BLOCK_STATUS_UPDATE));
            }

            processNotification(title, body, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processNotification(String title, String text, Bundle bundle) {
        Intent intent = new Intent(this, MainActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity gets the intent through
        // onNewIntent, and activities above it are cleared, instead of a new instance starting.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Draws a value from 0 to 59999, and a repeat draw replaces the earlier notification and
        // pending intent that used that number.
        int id = (new Random()).nextInt(60000);
        // The notification's id is also the request code, so each notification keeps its own extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        //Criar Notificacao
        String NOTIFICATION_CHANNEL_ID = getString(R.string.app_name);
        NotificationCompat.Builder notificationBuilder = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setupChannels();
        }

        // From Lollipop on, the vector small icon is used, and older versions get the
        // ic_notification drawable; this is the only difference between the two builders.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_notification_vector)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentIntent(pendingIntent);
        } else {
            notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentIntent(pendingIntent);
        }
        mNotificationManager.notify(id, notificationBuilder.build());
    }

    private void setupChannels() {
        CharSequence adminChannelName = getString(R.string.app_name);
        String adminChannelDescription = getString(R.string.app_name);

        NotificationChannel adminChannel;
        // IMPORTANCE_HIGH allows heads-up display, and on Android O and later the channel's
        // importance governs instead of the builder's priority. Creating a channel whose id
        // already exists does not add a second one.
        adminChannel = new NotificationChannel(getString(R.string.app_name), adminChannelName, NotificationManager.IMPORTANCE_HIGH);
        adminChannel.setDescription(adminChannelDescription);
        adminChannel.enableLights(true);
        adminChannel.setLightColor(getColor(R.color.colorAccent));
        adminChannel.enableVibration(true);

        if (mNotificationManager != null) {
            mNotificationManager.createNotificationChannel(adminChannel);
        }
    }
}
