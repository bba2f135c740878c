/*
 * Shows the customer's vehicles in a list, loads them through a presenter and opens the matching
 * screen when a vehicle or one of its actions is tapped. Loading starts when the view is created,
 * on swipe-to-refresh, on the floating button and on each update broadcast, and always uses the
 * customer id from stored preferences. The presenter reports back through showProgress,
 * hideProgress, onSuccess and onFailure, and onSuccess hands the vehicles to the adapter. Search
 * text feeds the adapter's filter, and the menu can flip the stored row layout. Item clicks come
 * in as selection codes; -1 opens a menu dialog whose chosen position goes through the same
 * code-to-screen mapping.
 */
package br.com.quarovel.evotrack.vehicles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.quarovel.evotrack.DateTimeActivity;
import br.com.quarovel.evotrack.R;
import br.com.quarovel.evotrack.anchor.VehicleAnchorActivity;
import br.com.quarovel.evotrack.block.VehicleBlockActivity;
import br.com.quarovel.evotrack.database.AppPreferencesHelper;
import br.com.quarovel.evotrack.domain.App;
import br.com.quarovel.evotrack.domain.Common;
import br.com.quarovel.evotrack.maps.RealTimeMap;
import br.com.quarovel.evotrack.utils.UtilSnackbar;
import br.com.quarovel.evotrack.vehicles.menu.VehicleMenuDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class VehicleFragment extends Fragment implements
        SearchView.OnQueryTextListener,
        VehiclesContract.VehiclesView, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private SwipeRefreshLayout swipeContainer;
    private RecyclerView mRecyclerView;

    private View mRootView;

    private View mViewNoVehicleHelper;

    /**
     * Created in onCreateView; the broadcast receiver checks it for null because a broadcast can
     * arrive between onCreate and onCreateView.
     */
    private VehiclesContract.Presenter presenter;

    private VehicleAdapter mVehiclesAdapter;

    private FloatingActionButton fb;

    public VehicleFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Lets this fragment add the search and view-type items to the options menu.
        setHasOptionsMenu(true);

        // Registered once, so updates also reach the list while another screen covers it. The
        // action string must match both the sender and the check in onReceive.
        IntentFilter intentFilter = new IntentFilter(Common.INTENT_VEHICLE_UPDATE);
        if (getActivity() != null) {
            // Registered against the activity, so onDestroy must unregister it from the same
            // activity.
            getActivity().registerReceiver(updateBroadcastReceiver, intentFilter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_vehicle, container, false);

        mRootView = view.findViewById(R.id.root_view);

        mRecyclerView = view.findViewById(R.id.vehicles_recycler_view);

        mViewNoVehicleHelper = view.findViewById(R.id.view_no_vehicle_helper);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(llm);
        // Row height does not depend on the adapter contents, so the list can skip resizing itself
        // when items change.
        mRecyclerView.setHasFixedSize(true);

        mVehiclesAdapter =  new VehicleAdapter( vehicleItemClickListener );
        mRecyclerView.setAdapter(mVehiclesAdapter);


        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.frag_pending_event_swipe_refresh);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeResources(R.color.colorAccent);


        // The floating button reloads the list, the same as a swipe.
        fb = view.findViewById(R.id.fb_actions_refresh_vehicle_list);
        fb.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.secondaryAccent)));
        fb.setOnClickListener(this);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Hides the button while scrolling down and brings it back on any upward scroll;
                // no movement leaves it as it is.
                if (dy > 0) {
                    fb.hide();
                }

                else if (dy < 0) {
                    fb.show();
                }
            }
        });

        // Must be set before updateVehicles, which calls the presenter straight away.
        presenter = new VehiclePresenterImpl(this, new VehicleInteractorImpl());


        updateVehicles();

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Clears any items already in the menu before this fragment's menu is inflated.
        menu.clear();

        inflater.inflate(R.menu.vehicles_menu, menu);

        // Filter the vehicle list as the search text changes
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setOnQueryTextListener(this);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroy() {
        // Lets the presenter drop its link to this view before the fragment goes away.
        presenter.onDestroy();
        // Unregistering throws if the receiver was never registered, for example when onCreate had
        // no activity, so the exception is caught.
        try {
            if (getActivity() != null) {
                getActivity().unregisterReceiver(updateBroadcastReceiver);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        super.onDestroy();
    }

    private final BroadcastReceiver updateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null && intent.getAction().equals(Common.INTENT_VEHICLE_UPDATE)) {
                if (presenter != null) {
                    // Reloads with the stored customer id, using the application context from App
                    // rather than the fragment's.
                    presenter.getVehicles( AppPreferencesHelper.getInstance( App.getContext() ).getCustomerId() );
                }
            }
        }
    };


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int i = item.getItemId();

        if (i == R.id.action_search) {

            // Returning true marks the item as handled; the search view itself does the filtering.
            return true;

        } else if (i == R.id.action_change_view) {

            // Returns false after flipping the layout, so the selection is not marked as handled
            // here.
            changeViewType();

            return false;

        }  else {

            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String charSequence) {

        // Submitting does nothing extra, since filtering already happens as the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String charSequence) {

        // Each text change starts a new filter run; rows update when its results are published on
        // the main thread.
        mVehiclesAdapter.getFilter().filter(charSequence);

        return true;
    }

    @Override
    public void showProgress() {

        swipeContainer.setRefreshing(true);
    }

    @Override
    public void hideProgress() {

        swipeContainer.setRefreshing(false);
    }

    @Override
    public void onSuccess(List<Vehicle> items) {

        // A null or empty result shows the helper view and clears the adapter's rows.
        if (items == null || items.isEmpty()) {

            mViewNoVehicleHelper.setVisibility(View.VISIBLE);
            mVehiclesAdapter.addAll(new ArrayList<Vehicle>());

        } else {
            // Non-empty results hide the helper view and replace both adapter lists, so any
            // earlier search result is dropped.
            mViewNoVehicleHelper.setVisibility(View.GONE);

            mVehiclesAdapter.addAll(items);
        }
    }

    @Override
    public void onFailure(String message) {

        // Shows the presenter's message in a snackbar on the root view; the list keeps its
        // previous rows.
        UtilSnackbar.showMessage(getContext(), mRootView, message);
    }

    @Override
    public void onRefresh() {
          updateVehicles();
    }

    @Override
    public void onClick(View v) {
        updateVehicles();
    }

    private void updateVehicles(){
        // Every reload path comes through here with the customer id read from preferences at call
        // time.
        presenter.getVehicles( AppPreferencesHelper.getInstance( getContext() ).getCustomerId() );
    }

    private void changeViewType(){
        // Flips the stored layout flag; the adapter reads it for each new holder and bind.
        AppPreferencesHelper.getInstance(getContext()).setTypeView(!AppPreferencesHelper.getInstance(getContext()).getTypeView());
        // Setting the same adapter again makes RecyclerView drop its current rows, so new holders
        // are created with the layout the flipped flag now selects.
        mRecyclerView.setAdapter(mVehiclesAdapter);
    }



    /**
     * Maps a selection code to a screen; codes 1 to 3 all open DateTimeActivity and differ only by
     * the selection extra, and codes outside 0 to 5 do nothing.
     */
    private void menuClicked(Vehicle vehicle, int selection){

        switch (selection){
            case 0://realtime
                Intent intent = new Intent(VehicleFragment.this.getContext(), RealTimeMap.class);
                intent.putExtra(Common.EXTRA_VEHICLE, vehicle);
                startActivity(intent);
                break;
            case 1://rota
                intent = new Intent(VehicleFragment.this.getContext(), DateTimeActivity.class);
                intent.putExtra(Common.EXTRA_VEHICLE, vehicle);
                intent.putExtra(Common.EXTRA_SELECTION, selection);
                startActivity(intent);
                break;
            case 2:
                intent = new Intent(VehicleFragment.this.getContext(), DateTimeActivity.class);
                intent.putExtra(Common.EXTRA_VEHICLE, vehicle);
                intent.putExtra(Common.EXTRA_SELECTION, selection);
                startActivity(intent);
                break;
            case 3://Transmissao
                intent = new Intent(VehicleFragment.this.getContext(), DateTimeActivity.class);
                intent.putExtra(Common.EXTRA_VEHICLE, vehicle);
                intent.putExtra(Common.EXTRA_SELECTION, selection);
                startActivity(intent);
                break;
            case 4: //Anchor
                intent = new Intent(VehicleFragment.this.getContext(), VehicleAnchorActivity.class);
                intent.putExtra(Common.EXTRA_VEHICLE, vehicle);
                // The anchor screen gets only the vehicle, with no selection extra.
                startActivity(intent);
                 break;
            case 5: //Block
                intent = new Intent(VehicleFragment.this.getContext(), VehicleBlockActivity.class);
                intent.putExtra(Common.EXTRA_VEHICLE, vehicle);
                intent.putExtra(Common.EXTRA_SELECTION, selection);
                startActivity(intent);
                break;
        }
    }


    /**
     * Passed to the adapter, so both row types report their clicks here.
     */
    private VehicleItemClickListener vehicleItemClickListener = new VehicleItemClickListener() {

        @Override
        public void onVehicleItemClicked(final Vehicle vehicle, int selection) {

            if(selection == -1){
                // A plain row tap opens the menu dialog tagged "Menu", and the block option
                // depends on the vehicle's hasBlock value.
                VehicleMenuDialog.newInstance(new VehicleMenuDialog.OnMenuItemSelected() {
                    @Override
                    public void onMenuItemSelected(int itemPosition) {
                        // The dialog's item position is passed straight through as the selection
                        // code, so its positions are read with the same meanings as menuClicked's
                        // codes.
                        menuClicked(vehicle, itemPosition);
                    }
                }, vehicle.hasBlock()).show(getActivity().getSupportFragmentManager(), "Menu");
            }else{
                menuClicked(vehicle, selection);
            }
        }
    };
}
