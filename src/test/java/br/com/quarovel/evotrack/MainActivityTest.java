/*
 * Checks MainActivity's drawer, logout, contact dialog and push-notification path against a local
 * fleet server and the real preferences store. setUp starts the server and stores a token. Each
 * test logs in through TestSupport as one of two accounts and then builds the activity. tearDown
 * stops the server so the next test can start it again. Results are read from views, started
 * intents, toasts and shared preferences.
 */
package br.com.quarovel.evotrack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.quarovel.evotrack.customer.CustomerActivity;
import br.com.quarovel.evotrack.database.AppPreferencesHelper;
import br.com.quarovel.evotrack.firebase.AppFirebaseMessagingService;
import br.com.quarovel.evotrack.login.LoginActivity;
import br.com.quarovel.evotrack.maps.AllVehiclesMap;
import br.com.quarovel.evotrack.stubs.FleetServer;
import br.com.quarovel.evotrack.vehicles.VehicleFragment;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private FleetServer server;
    private AppPreferencesHelper prefs;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        prefs = TestSupport.prefs();
        // The token is stored before any activity is built, and TestSupport.login is given the
        // same value.
        prefs.setToken("tok");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Logs in with the account whose drawer offers a customer change, then writes a customer
     * straight into the preferences so MainActivity opens without going through CustomerActivity.
     */
    private MainActivity openAsCustomerUser() {
        TestSupport.login("tok", "central", "central123");
        prefs.setCustomerId("101");
        prefs.setCustomerName("Transportadora Paulista Ltda");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The drawer's menu is used both to read item visibility and to fire items the way a tap
     * would.
     */
    private static Menu drawerMenu(MainActivity activity) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
    }

    private static String header(MainActivity activity) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // The first header view holds the customer name text, which shows the login name when no
        // customer is set.
        return ((TextView) nav.getHeaderView(0).findViewById(R.id.customer_name)).getText().toString();
    }

    private static Intent next(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void drawerShowsCustomerOrNicknameFooterAndVehicleList() {
        MainActivity activity = openAsCustomerUser();
        assertEquals("Transportadora Paulista Ltda", header(activity));
        assertTrue(drawerMenu(activity).findItem(R.id.nav_item_change_customer).isVisible());
        // The footer combines a fixed credit with the app's version name and version code.
        assertEquals("Desenvolvido por Northwind Labs - V1.5.1b89",
                ((TextView) activity.findViewById(R.id.footer_helper)).getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof VehicleFragment);
        RecyclerView vehicles = activity.findViewById(R.id.vehicles_recycler_view);
        // The list loads from the server asynchronously, so the test waits for all three vehicles
        // instead of asserting at once.
        TestSupport.waitUntil(() -> vehicles.getAdapter().getItemCount() == 3);

        // After logging in as the other account, a freshly built activity shows the login name in
        // its header and hides the change-customer item.
        TestSupport.login("tok", "frota", "frota123");
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("frota", header(other));
        assertFalse(drawerMenu(other).findItem(R.id.nav_item_change_customer).isVisible());
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity activity = openAsCustomerUser();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        Menu menu = drawerMenu(activity);

        // Opened first so the test can check that choosing an item closes the drawer.
        drawer.openDrawer(GravityCompat.START);
        menu.performIdentifierAction(R.id.nav_item_cars, 0);
        // Closing the drawer and committing the fragment are posted to the main looper, so it must
        // idle before the title, fragment and drawer state are read.
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.nav_vehicles), activity.getTitle().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof VehicleFragment);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        menu.performIdentifierAction(R.id.nav_item_all_vehicles, 0);
        // next returns the started intents in order, so reading one after each action keeps
        // actions and intents matched.
        assertEquals(AllVehiclesMap.class.getName(), next(activity).getComponent().getClassName());

        menu.performIdentifierAction(R.id.nav_item_change_customer, 0);
        assertEquals(CustomerActivity.class.getName(), next(activity).getComponent().getClassName());
        // Changing customer also finishes MainActivity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitClearsUserAndCustomerAndOpensLogin() {
        MainActivity activity = openAsCustomerUser();
        drawerMenu(activity).performIdentifierAction(R.id.nav_item_exit, 0);

        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertNull(prefs.getUserPassword());
        assertEquals(-1, (int) prefs.getUserType());
        assertNull(prefs.getCustomerId());
        assertNull(prefs.getCustomerName());
        // Reads the raw file named after app_name to check the keys themselves. The user id is
        // rewritten to -1, so the default 0 passed here would show if the key were gone, and the
        // name key is removed.
        SharedPreferences stored = activity.getSharedPreferences(activity.getString(R.string.app_name), Context.MODE_PRIVATE);
        assertEquals(-1, stored.getInt("PREF_KEY_USER_ID", 0));
        assertFalse(stored.contains("PREF_KEY_USER_NAME"));
    }

    @Test
    public void talkToDialogListsContactsAndOpensEachChannel() {
        MainActivity activity = openAsCustomerUser();
        drawerMenu(activity).performIdentifierAction(R.id.nav_item_talk_to, 0);
        // The contact choice is an AlertDialog list whose adapter rows are TextViews with a start
        // compound icon.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        int[] icons = {R.drawable.ic_email, R.drawable.ic_phone, R.drawable.ic_whatsapp};
        String[] labels = {"E-mail", "Telefone", "WhatsApp"};
        assertEquals(3, list.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            TextView row = (TextView) list.getAdapter().getView(i, null, list);
            assertEquals(labels[i], row.getText().toString());
            Drawable icon = row.getCompoundDrawablesRelative()[0];
            // getCreatedFromResId ties each row's start drawable to its expected resource, so icon
            // order and label order must match.
            assertEquals(icons[i], shadowOf(icon).getCreatedFromResId());
        }

        // Row 0 wraps an ACTION_SEND email intent in a chooser, so the inner intent is read from
        // EXTRA_INTENT.
        list.performItemClick(null, 0, 0);
        Intent chooser = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[]{"contato@example.com"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));

        list.performItemClick(null, 1, 1);
        Intent dial = next(activity);
        // ACTION_DIAL opens the dialer with the number filled in and needs no call permission.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+55 11 0000-0000", dial.getData().toString());
        // with no dialer app, as on a tablet, a toast tells so
        shadowOf(activity.getApplication()).checkActivities(true);
        // With checkActivities on, startActivity throws when nothing resolves the dial intent, and
        // the activity shows the toast instead. The setting is turned off again afterwards so that
        // later starts are only recorded.
        list.performItemClick(null, 1, 1);
        assertEquals(activity.getString(R.string.error_dial_phone), ShadowToast.getTextOfLatestToast());
        shadowOf(activity.getApplication()).checkActivities(false);

        // While the third channel's app is not installed, nothing is started and a toast explains
        // why.
        list.performItemClick(null, 2, 2);
        assertNull(next(activity));
        assertEquals(activity.getString(R.string.error_package_whatsapp), ShadowToast.getTextOfLatestToast());

        PackageInfo whatsappPackage = new PackageInfo();
        whatsappPackage.packageName = "com.whatsapp";
        // Installing a package under that name is enough: the row then opens the conversation
        // screen directly, with the number passed in the jid extra.
        shadowOf(activity.getPackageManager()).installPackage(whatsappPackage);
        list.performItemClick(null, 2, 2);
        Intent whatsapp = next(activity);
        assertEquals("com.whatsapp.Conversation", whatsapp.getComponent().getClassName());
        assertEquals("+551100000000@s.whatsapp.net", whatsapp.getStringExtra("jid"));
    }

    @Test
    public void pushNotificationIntentShowsTitleAndBody() {
        TestSupport.login("tok", "frota", "frota123");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

        AppFirebaseMessagingService service = Robolectric.setupService(AppFirebaseMessagingService.class);
        // A data-only message with action, title and body keys; the service turns it into a
        // notification.
        service.onMessageReceived(new RemoteMessage.Builder("x").addData("action", "aviso")
                .addData("title", "Veículo ligado").addData("body", "Onix Prata ligou às 08:00").build());
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        // Delivers the notification's saved content intent to the running activity through
        // newIntent, as a tap would, which opens the dialog checked below.
        controller.newIntent(shadowOf(notification.contentIntent).getSavedIntent());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog shows the push title and body unchanged, accents included.
        assertEquals("Veículo ligado", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Onix Prata ligou às 08:00", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
