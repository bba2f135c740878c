/*
 * Drives MainActivity's vehicle list against a FleetServer started, set up and logged into before
 * each test. The tests cover loading by the chosen customer and the three reload paths,
 * case-insensitive search by name or plate, the detailed view's buttons and the screens they
 * start, a marker drawn on a row's map, and the messages for a refused customer and an empty list.
 * The customer preference must be set before the activity is created or refreshed, since every
 * load reads it.
 */
package br.com.quarovel.evotrack.vehicles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.quarovel.evotrack.DateTimeActivity;
import br.com.quarovel.evotrack.MainActivity;
import br.com.quarovel.evotrack.R;
import br.com.quarovel.evotrack.TestSupport;
import br.com.quarovel.evotrack.anchor.VehicleAnchorActivity;
import br.com.quarovel.evotrack.block.VehicleBlockActivity;
import br.com.quarovel.evotrack.domain.Common;
import br.com.quarovel.evotrack.maps.RealTimeMap;
import br.com.quarovel.evotrack.maps.StandInMap;
import br.com.quarovel.evotrack.stubs.FleetServer;

import com.google.android.gms.maps.model.LatLng;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VehicleFragmentTest {

    private FleetServer server;
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void login() {
        server = TestSupport.startServer();
        // The setup code and login must be in place before any activity starts.
        TestSupport.prefs().setSetupCode(Common.SETUP_CODE);
        TestSupport.login("tok", "frota", "frota123");
    }

    @After
    public void stop() {
        server.stop();
    }

    private VehicleAdapter open(String customer) {
        // Set before the activity is created, because the first load reads it.
        TestSupport.prefs().setCustomerId(customer);
        activity = Robolectric.setupActivity(MainActivity.class);
        list = activity.findViewById(R.id.vehicles_recycler_view);
        return (VehicleAdapter) list.getAdapter();
    }

    /** Lays the list out, as a frame would, and returns the row at that position. */
    private View row(int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String nextScreen(int selection) {
        // Takes the next started intent off the queue, so each call checks one screen; -1 means
        // the selection extra was absent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(selection, next.getIntExtra(Common.EXTRA_SELECTION, -1));
        assertNotNull(next.getParcelableExtra(Common.EXTRA_VEHICLE));
        return next.getComponent().getClassName();
    }

    @Test
    public void listsTheChosenCustomerAndReloadsOnSwipeButtonAndBroadcast() {
        // Customer 101 has three vehicles, the first Onix Prata.
        VehicleAdapter adapter = open("101");
        TestSupport.waitUntil(() -> adapter.getItemCount() == 3);
        View first = row(0);
        assertEquals("Onix Prata", ((TextView) first.findViewById(R.id.lay_vehicle_name)).getText().toString());
        assertEquals("34 Km/h", ((TextView) first.findViewById(R.id.lay_vehicle_speed)).getText().toString());
        // The server date in the user form that DateUtils.serverToUsr gives.
        assertEquals("15/12/26 17:00", ((TextView) first.findViewById(R.id.lay_vehicle_date)).getText().toString());

        TestSupport.prefs().setCustomerId("102");
        // The button reloads with the customer now stored, 102, whose first vehicle is Mercedes
        // O500.
        activity.findViewById(R.id.fb_actions_refresh_vehicle_list).performClick();
        TestSupport.waitUntil(() -> "Mercedes O500".equals(adapter.get(0).getDsc()));

        // no customer chosen: no client is sent, and the server lists every vehicle
        TestSupport.prefs().setCustomerId(null);
        // The update broadcast reloads the list as well.
        activity.sendBroadcast(new Intent(Common.INTENT_VEHICLE_UPDATE));
        TestSupport.waitUntil(() -> adapter.getItemCount() == 6);

        TestSupport.prefs().setCustomerId("101");
        SwipeRefreshLayout swipe = activity.findViewById(R.id.frag_pending_event_swipe_refresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // Also waits for the spinner to stop, so the refresh must end in both data and state.
        TestSupport.waitUntil(() -> adapter.getItemCount() == 3 && !swipe.isRefreshing());
    }

    @Test
    public void searchFiltersByNameOrPlateInAnyCase() {
        VehicleAdapter adapter = open(null);
        TestSupport.waitUntil(() -> adapter.getItemCount() == 6);
        Toolbar toolbar = activity.findViewById(R.id.activity_main_toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();

        // Matches part of a plate, GHT-4..., belonging to Volvo FH 540.
        search.setQuery("ght-4", false);
        TestSupport.waitUntil(() -> adapter.getItemCount() == 1);
        assertEquals("Volvo FH 540", adapter.get(0).getDsc());
        // Matches the name with mixed case, leaving only vehicle 6.
        search.setQuery("sCANIA", false);
        TestSupport.waitUntil(() -> adapter.getItemCount() == 1 && adapter.get(0).getId() == 6);
        search.setQuery("", false);
        TestSupport.waitUntil(() -> adapter.getItemCount() == 6);
        // filtering itself (a worker thread's part on a device) leaves the shown list alone
        ReflectionHelpers.callInstanceMethod(adapter.getFilter(), "performFiltering",
                ReflectionHelpers.ClassParameter.from(CharSequence.class, "scania"));
        assertEquals(6, adapter.getItemCount());
    }

    @Test
    public void changeViewFlipsTheRowsAndTheDetailedRowOpensItsScreens() {
        VehicleAdapter adapter = open("101");
        TestSupport.waitUntil(() -> adapter.getItemCount() == 3);
        Toolbar toolbar = activity.findViewById(R.id.activity_main_toolbar);
        // Toggles the stored view preference and switches rows to the detailed layout with a map.
        toolbar.getMenu().performIdentifierAction(R.id.action_change_view, 0);
        assertTrue(TestSupport.prefs().getTypeView());
        View detailed = row(1);
        assertNotNull(detailed.findViewById(R.id.map));
        // The lock button shows only for a vehicle with the lock flag: row 1 has it, row 0 does
        // not.
        assertEquals(View.VISIBLE, detailed.findViewById(R.id.item_image_block).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.item_image_block).getVisibility());

        // Detailed route, stops and transmissions all open DateTimeActivity, told apart only by
        // selections 1, 2 and 3.
        detailed.findViewById(R.id.item_image_detailed_route).performClick();
        assertEquals(DateTimeActivity.class.getName(), nextScreen(1));
        detailed.findViewById(R.id.item_image_stops_route).performClick();
        assertEquals(DateTimeActivity.class.getName(), nextScreen(2));
        detailed.findViewById(R.id.item_image_transmission).performClick();
        assertEquals(DateTimeActivity.class.getName(), nextScreen(3));
        detailed.findViewById(R.id.item_image_anchor).performClick();
        // The anchor screen gets no selection, so -1 is expected.
        assertEquals(VehicleAnchorActivity.class.getName(), nextScreen(-1));
        detailed.findViewById(R.id.item_image_block).performClick();
        assertEquals(VehicleBlockActivity.class.getName(), nextScreen(5));
        // the small map never becomes ready here (no Google Play services): its tap, as the map reports it
        ((VehicleAdapter.VehicleViewHolder) list.findViewHolderForAdapterPosition(1)).onMapClick(new LatLng(0, 0));
        assertEquals(RealTimeMap.class.getName(), nextScreen(-1));

        // a search puts Honda CG 160, with no lock flag, in the row of Volvo FH 540, whose map is ready
        try (StandInMap standIn = new StandInMap()) {
            ((VehicleAdapter.VehicleViewHolder) list.findViewHolderForAdapterPosition(1)).onMapReady(standIn.map);
            ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("on", false);
            TestSupport.waitUntil(() -> adapter.getItemCount() == 2);
            detailed = row(1);
            assertEquals("Honda CG 160", ((TextView) detailed.findViewById(R.id.lay_vehicle_name)).getText().toString());
            assertEquals(View.GONE, detailed.findViewById(R.id.item_image_block).getVisibility());
            // Only the new vehicle's marker is on the map, with the motorcycle icon.
            assertEquals(Arrays.asList("ic_motorcycle_map"), standIn.icons());
            assertEquals(new LatLng(-23.55946, -46.68672), standIn.markers.get(0).getPosition());
        }

        // A second toggle restores the simple layout, whose rows have no map view.
        toolbar.getMenu().performIdentifierAction(R.id.action_change_view, 0);
        assertFalse(TestSupport.prefs().getTypeView());
        assertNull(row(1).findViewById(R.id.map));
    }

    @Test
    public void refusalShowsTheMessageAndAnEmptyListTheHelper() {
        // Customer 999 is refused by the server.
        open("999");
        View helper = activity.findViewById(R.id.view_no_vehicle_helper);
        TestSupport.waitForText(activity, "Cliente não encontrado");
        // A refusal does not show the helper.
        assertEquals(View.GONE, helper.getVisibility());

        VehicleFragment fragment = (VehicleFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Calls the fragment's result handler directly with an empty list to show that only an
        // empty success reveals the helper.
        fragment.onSuccess(Collections.<Vehicle>emptyList());
        assertEquals(View.VISIBLE, helper.getVisibility());
    }
}
