/*
 * Robolectric tests for the vehicle menu bottom sheet, tagged "Menu". The first test runs the app
 * against the stub fleet server, opens the sheet from the second vehicle row, and clicks each of
 * the six entries in turn. It checks the title, the screen started, the selection extra and the
 * vehicle plate, then waits for the sheet to close. The second test shows the sheet on a bare
 * activity and checks when the sixth, lock item appears. Both use sheet() to find the shown list
 * and row() to lay it out and pick a row.
 */
package br.com.quarovel.evotrack.vehicles.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import br.com.quarovel.evotrack.DateTimeActivity;
import br.com.quarovel.evotrack.MainActivity;
import br.com.quarovel.evotrack.R;
import br.com.quarovel.evotrack.TestSupport;
import br.com.quarovel.evotrack.anchor.VehicleAnchorActivity;
import br.com.quarovel.evotrack.block.VehicleBlockActivity;
import br.com.quarovel.evotrack.domain.Common;
import br.com.quarovel.evotrack.maps.RealTimeMap;
import br.com.quarovel.evotrack.stubs.FleetServer;
import br.com.quarovel.evotrack.vehicles.Vehicle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VehicleMenuDialogTest {

    /** Lays the list out, as a frame would, and returns the row at that position. */
    private static View row(RecyclerView list, int position) {
        // The list is given a fixed 480x2000 size. Without a layout pass,
        // findViewHolderForAdapterPosition returns null and reading itemView throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The shown sheet's item list. */
    private static RecyclerView sheet(FragmentActivity activity) {
        // show() commits its fragment transaction asynchronously, so the tag lookup is polled
        // until the sheet has been added.
        TestSupport.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("Menu") != null);
        VehicleMenuDialog dialog = (VehicleMenuDialog) activity.getSupportFragmentManager().findFragmentByTag("Menu");
        return dialog.requireDialog().findViewById(R.id.bottom_sheet_menu_recycler);
    }

    @Test
    public void eachChoiceOpensItsScreenAndClosesTheSheet() {
        // The setup code, customer id and login are all in place before MainActivity starts, so
        // its vehicle list loads with them. The setup code also decides whether the lock item is
        // shown.
        FleetServer server = TestSupport.startServer();
        TestSupport.prefs().setSetupCode(Common.SETUP_CODE);
        TestSupport.prefs().setCustomerId("101");
        TestSupport.login("tok", "frota", "frota123");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView vehicles = activity.findViewById(R.id.vehicles_recycler_view);
        TestSupport.waitUntil(() -> vehicles.getAdapter().getItemCount() == 3);

        // The three arrays run in parallel by menu position: the entry at position i must show
        // titles[i], start screens[i] and carry selections[i].
        String[] titles = {"Localização Atual", "Percurso Detalhado", "Percurso com Paradas", "Transmissões", "Âncora", "Bloqueio"};
        Class<?>[] screens = {RealTimeMap.class, DateTimeActivity.class, DateTimeActivity.class,
                DateTimeActivity.class, VehicleAnchorActivity.class, VehicleBlockActivity.class};
        // -1 is also the default given to getIntExtra, so for the map and anchor entries the extra
        // is either absent or -1.
        int[] selections = {-1, 1, 2, 3, -1, 5};
        for (int i = 0; i < titles.length; i++) {
            // vehicle 2 is the one with the lock flag
            row(vehicles, 1).performClick();
            RecyclerView items = sheet(activity);
            // Six items means the lock entry is included.
            assertEquals(6, items.getAdapter().getItemCount());
            View item = row(items, i);
            assertEquals(titles[i], ((TextView) item.findViewById(R.id.item_title)).getText().toString());
            item.performClick();

            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity started by its own click.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(selections[i], next.getIntExtra(Common.EXTRA_SELECTION, -1));
            assertEquals("GHT-4B72", next.<Vehicle>getParcelableExtra(Common.EXTRA_VEHICLE).getPlate());
            // Waiting for the old sheet to go keeps the next pass's sheet() from finding the
            // dialog that is still closing.
            TestSupport.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("Menu") == null);
        }
        server.stop();
    }

    @Test
    public void lockItemNeedsTheSetupCodeAndTheVehicleFlag() {
        // A bare activity with no server: the sheet is built directly, so only the setup code and
        // the flag decide its items.
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        // a null flag is what a recreated sheet has
        String[] codes = {Common.SETUP_CODE, Common.SETUP_CODE, "vgt1186", null, Common.SETUP_CODE};
        Boolean[] flags = {true, false, true, true, null};
        // Only the first case, the matching setup code with the flag true, has six items. A wrong
        // or null code, or a false or null flag, leaves five.
        int[] counts = {6, 5, 5, 5, 5};
        for (int i = 0; i < codes.length; i++) {
            TestSupport.prefs().setSetupCode(codes[i]);
            // The same "Menu" tag is used that sheet() and the close check look up.
            VehicleMenuDialog.newInstance(null, flags[i]).show(activity.getSupportFragmentManager(), "Menu");
            RecyclerView items = sheet(activity);
            // The message names the failing case, for example "vgt1186 true".
            assertEquals(codes[i] + " " + flags[i], counts[i], items.getAdapter().getItemCount());
            // with no listener the choice still closes the sheet
            row(items, 0).performClick();
            // The next case shows a new sheet under the same tag, so the previous one must be gone
            // before the loop continues.
            TestSupport.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("Menu") == null);
        }
    }
}
