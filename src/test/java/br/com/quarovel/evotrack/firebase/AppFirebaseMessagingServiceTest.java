/*
 * Robolectric tests of AppFirebaseMessagingService, created with setupService and fed
 * RemoteMessages directly. A data message posts a notification on the "Evotrack" channel with its
 * title and body; only the "bloqueio" action also broadcasts INTENT_BLOCK_STATUS_UPDATE. Tapping
 * the notification starts MainActivity, which shows the title and body in a dialog, and onNewToken
 * stores the token that the launch screen's next login sends.
 */
package br.com.quarovel.evotrack.firebase;

import static br.com.quarovel.evotrack.block.VehicleBlockActivityTest.vehicle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import br.com.quarovel.evotrack.MainActivity;
import br.com.quarovel.evotrack.R;
import br.com.quarovel.evotrack.TestSupport;
import br.com.quarovel.evotrack.domain.Common;
import br.com.quarovel.evotrack.login.LaunchScreenActivity;
import br.com.quarovel.evotrack.stubs.FleetServer;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class AppFirebaseMessagingServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager notifications = shadowOf(manager);
    private AppFirebaseMessagingService service;
    private FleetServer server;

    @Before
    public void startServiceAndServer() {
        server = TestSupport.startServer();
        service = Robolectric.setupService(AppFirebaseMessagingService.class);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void dataMessageNotifiesAndItsTapShowsTitleAndBodyOnTheMainScreen() throws Exception {
        service.onMessageReceived(new RemoteMessage.Builder("x").addData("action", "bloqueio")
                .addData("title", "Bloqueio").addData("body", "GHT-4B72 bloqueado").build());

        // One data message, one notification.
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        // The notification's channel id and the channel's name are both "Evotrack".
        assertEquals("Evotrack", notification.getChannelId());
        assertEquals("Evotrack", manager.getNotificationChannel("Evotrack").getName());
        assertEquals("Bloqueio", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("GHT-4B72 bloqueado", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The "bloqueio" action sends exactly one block status broadcast.
        assertEquals(1, blockStatusUpdates());

        // The main screen is open (the user is logged in) when the notification is tapped.
        TestSupport.prefs().setUserType(2);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Sending the pending intent records an activity start on the application instead of
        // launching it, so the test takes that Intent and delivers it itself.
        notification.contentIntent.send();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
        // Delivered to the open main screen through newIntent; the dialog appears on a later
        // looper pass, hence the wait.
        main.newIntent(tapped);
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        // alertTitle holds the dialog's title and android.R.id.message its body.
        assertEquals("Bloqueio", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("GHT-4B72 bloqueado", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void onlyDataMessagesNotifyAndOnlyBlockOnesBroadcast() {
        // A message with no data posts nothing.
        service.onMessageReceived(new RemoteMessage.Builder("x").build());
        assertEquals(0, notifications.size());

        // An anchor push notifies but sends no block status broadcast.
        service.onMessageReceived(new RemoteMessage.Builder("x").addData("action", "ancora")
                .addData("idveiculo", "3").addData("title", "Âncora").addData("body", "EMK-9C15 saiu").build());
        assertEquals(1, notifications.size());
        assertEquals(0, blockStatusUpdates());
    }

    @Test
    public void newTokenIsStoredAndUsedByTheNextLogin() {
        service.onNewToken("fcm-token-2");
        // Stored credentials let the launch screen log in by itself with the token just received.
        TestSupport.prefs().setUserNickname("frota");
        TestSupport.prefs().setUserPassword("frota123");

        LaunchScreenActivity launch = Robolectric.setupActivity(LaunchScreenActivity.class);
        Intent[] next = {null};
        // Assigning inside the lambda keeps the started intent for the checks below; the array
        // works around the effectively final rule.
        TestSupport.waitUntil(() -> (next[0] = shadowOf(launch).getNextStartedActivity()) != null);

        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // The new token is still in preferences after the login.
        assertEquals("fcm-token-2", TestSupport.prefs().getToken());
        // The server now serves this token: the vehicle list loads with it.
        vehicle("fcm-token-2", 1);
    }

    private long blockStatusUpdates() {
        // Counts all matching broadcasts recorded for the application in this test.
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(intent -> Common.INTENT_BLOCK_STATUS_UPDATE.equals(intent.getAction())).count();
    }
}
