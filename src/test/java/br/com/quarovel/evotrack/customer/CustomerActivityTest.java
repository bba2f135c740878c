/*
 * Robolectric tests of CustomerActivity after logging in as "central" against a FleetServer that
 * serves two customers. Searching and choosing one stores its id and name and starts MainActivity;
 * the adapter's filter matches part of a name in any case; logout from the toolbar keeps
 * everything but the password. open waits for the list's first load, which arrives after setup
 * returns.
 */
package br.com.quarovel.evotrack.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import br.com.quarovel.evotrack.MainActivity;
import br.com.quarovel.evotrack.R;
import br.com.quarovel.evotrack.TestSupport;
import br.com.quarovel.evotrack.database.AppPreferencesHelper;
import br.com.quarovel.evotrack.login.LoginActivity;
import br.com.quarovel.evotrack.stubs.FleetServer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CustomerActivityTest {

    private FleetServer server;
    private AppPreferencesHelper prefs;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        prefs = TestSupport.prefs();
        // Login runs in setUp so every test starts with a session.
        TestSupport.login("tok", "central", "central123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static CustomerActivity open() {
        CustomerActivity activity = Robolectric.buildActivity(CustomerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.customer_recycler_view);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        return activity;
    }

    @Test
    public void searchAndChooseCustomerOpensMainScreen() {
        CustomerActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.customer_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());

        Toolbar toolbar = activity.findViewById(R.id.toolbar_customer);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // A lowercase query matches "Transportadora Paulista Ltda", so matching ignores case;
        // false sets the query without submitting it.
        search.setQuery("paulista", false);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1);

        // Child 0 is the first row laid out, the only one left after filtering.
        TextView row = list.getChildAt(0).findViewById(R.id.item_row_customer_name_view);
        assertEquals("Transportadora Paulista Ltda", row.getText().toString());
        list.getChildAt(0).performClick();

        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The chosen row's id is stored as the string "101".
        assertEquals("101", prefs.getCustomerId());
        assertEquals("Transportadora Paulista Ltda", prefs.getCustomerName());
    }

    @Test
    public void filterMatchesPartOfNameInAnyCaseAndEmptyQueryGivesAll() {
        List<Customer> customers = new Gson().fromJson(
                "[{\"id\":1,\"name\":\"Mariana Transportes\"},{\"id\":2,\"name\":\"Expresso Ipiranga\"},"
                        + "{\"id\":3,\"name\":\"ANA Cargas\"}]",
                new TypeToken<ArrayList<Customer>>() { }.getType());
        CustomerAdapter adapter = new CustomerAdapter(null);
        adapter.addAll(customers);

        // filtering itself (a worker thread's part on a device) leaves the shown list alone
        ReflectionHelpers.callInstanceMethod(adapter.getFilter(), "performFiltering",
                ReflectionHelpers.ClassParameter.from(CharSequence.class, "aNa"));
        assertEquals(3, adapter.getItemCount());
        // "aNa" is found inside "Mariana Transportes" and "ANA Cargas" but not "Expresso
        // Ipiranga", so two remain.
        adapter.getFilter().filter("aNa");
        TestSupport.waitUntil(() -> adapter.getItemCount() == 2);
        // An empty query brings back all three.
        adapter.getFilter().filter("");
        TestSupport.waitUntil(() -> adapter.getItemCount() == 3);
        adapter.getFilter().filter("xyz");
        TestSupport.waitUntil(() -> adapter.getItemCount() == 0);
    }

    @Test
    public void logoutClearsPasswordOnlyAndOpensLogin() {
        CustomerActivity activity = open();
        Toolbar toolbar = activity.findViewById(R.id.toolbar_customer);
        toolbar.getMenu().performIdentifierAction(R.id.action_logout, 0);

        // Password cleared, while the nickname and user type 1 from the central login stay.
        assertNull(prefs.getUserPassword());
        assertEquals("central", prefs.getUserNickname());
        assertEquals(1, (int) prefs.getUserType());
        // The customer screen finishes and LoginActivity is the next activity started.
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
