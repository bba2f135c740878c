/*
 * Shows one vehicle's route and its stops over a chosen period. onCreate reads the vehicle, two
 * date strings and an interval from the launching intent, sets the toolbar title and subtitle, and
 * requests the map. When onMapReady supplies the map, a TransmissionStopPresenterImpl is asked for
 * the transmissions and stops. Its onSuccess starts two drawing tasks, one for stop markers and
 * one for transmission markers, and each reports back through its own callback interface. Failures
 * from the presenter or the stop task show a message and close the screen, while a drawing failure
 * in the transmission task only shows the message.
 */
package br.com.quarovel.evotrack.maps;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import br.com.quarovel.evotrack.MyMarker;
import br.com.quarovel.evotrack.R;
import br.com.quarovel.evotrack.domain.Common;
import br.com.quarovel.evotrack.stops_route.DrawStopMarkersTask;
import br.com.quarovel.evotrack.stops_route.TransmissionStopContract;
import br.com.quarovel.evotrack.stops_route.TransmissionStopInteractorImpl;
import br.com.quarovel.evotrack.stops_route.TransmissionStopPresenterImpl;
import br.com.quarovel.evotrack.stops_route.VehicleStop;
import br.com.quarovel.evotrack.stops_route.VehicleStopInfoWindowAdapter;
import br.com.quarovel.evotrack.transmission.DrawMarkersTask;
import br.com.quarovel.evotrack.transmission.Transmission;
import br.com.quarovel.evotrack.utils.DateUtils;
import br.com.quarovel.evotrack.utils.UtilSnackbar;
import br.com.quarovel.evotrack.utils.Utils;
import br.com.quarovel.evotrack.vehicles.Vehicle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class DetailRouteStopsMap extends AppCompatActivity implements OnMapReadyCallback,
        View.OnClickListener, GoogleMap.OnMarkerClickListener, TransmissionStopContract.TransmissionStopView, DrawStopMarkersTask.OnDrawStopMarkersTask, DrawMarkersTask.OnDrawMarkersTask {
    /**
     * Its map, context, activity and icon fields are assigned in onMapReady.
     */
    MyLocationOnMap myLocationOnMap = new MyLocationOnMap();
    private GoogleMap mMap;
    /**
     * Created in onCreate with this activity as its view and released in onDestroy.
     */
    private TransmissionStopContract.Presenter presenter;
    private Vehicle vehicle;
    /**
     * dth1 and dth2 come from the before and after date extras and go to the presenter unchanged;
     * dth1 also feeds the toolbar subtitle.
     */
    private String dth1;
    private String dth2;
    /**
     * Kept as text because the presenter takes the interval as a string.
     */
    private String interval;
    private RelativeLayout mProgressBar;
    private CoordinatorLayout rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailed_route_stop_map);
        initializeViews();
        // Built after setContentView so the overlay is added on top of the layout; showProgress
        // and hideProgress toggle it.
        initProgressBar();

        presenter = new TransmissionStopPresenterImpl(this, new TransmissionStopInteractorImpl());

        if (getIntent().getExtras() != null) {
            // Extras are read with the same Common keys that the sending screen uses.
            vehicle = getIntent().getParcelableExtra(Common.EXTRA_VEHICLE);
            dth1 = getIntent().getStringExtra(Common.EXTRA_BEFORE_DATE);
            dth2 = getIntent().getStringExtra(Common.EXTRA_AFTER_DATE);
            // A missing interval extra falls back to 5, so interval becomes the string "5".
            interval = String.valueOf(getIntent().getIntExtra(Common.EXTRA_INTERVAL, 5));

            if (vehicle != null) {
                try {
                    // The title is set before the date conversion, so a failed conversion still
                    // leaves the vehicle's description in the title.
                    getSupportActionBar().setTitle(vehicle.getDsc());
                    // Reformats the dth1 text from the yyyy-MM-dd hh:mm:ss pattern to dd/MM/yyyy;
                    // any exception is printed and the subtitle stays unset.
                    String sDate = DateUtils.stringDateConverter(dth1, "yyyy-MM-dd hh:mm:ss", "dd/MM/yyyy");
                    getSupportActionBar().setSubtitle(sDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        findViewById(R.id.route_stop_map_my_position_button).setOnClickListener(this);
    }

    private void initializeViews() {
        rootView = findViewById(R.id.root_view);
        setSupportActionBar((Toolbar) findViewById(R.id.detailed_route_stop_toolbar));
        // Shows the up arrow, whose android.R.id.home press onOptionsItemSelected turns into
        // finish().
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.detailed_route_stop_map);
        mapFragment.getMapAsync(this);
    }

    private void initProgressBar() {
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        progressBar.setIndeterminate(true);
        mProgressBar = new RelativeLayout(this);
        mProgressBar.setBackgroundColor(ContextCompat.getColor(this, R.color.progress_background));
        mProgressBar.setGravity(Gravity.CENTER);
        mProgressBar.addView(progressBar);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The overlay fills the whole window and starts hidden until the presenter calls
        // showProgress.
        mProgressBar.setVisibility(View.GONE);
        addContentView(mProgressBar, params);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.getUiSettings().setCompassEnabled(true);
        mMap.getUiSettings().setRotateGesturesEnabled(true);
        mMap.getUiSettings().setZoomGesturesEnabled(true);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.setOnMarkerClickListener(this);
        // Fixed starting view at zoom level 3, replaced once the transmission task reports its
        // bounds.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-17.227064, -50.006572), 3));

        myLocationOnMap.mMap = googleMap;
        myLocationOnMap.context = this;
        myLocationOnMap.activity = this;
        myLocationOnMap.iconView = (ImageView) findViewById(R.id.route_stop_map_my_position_button);

        // The request runs only with both a map and a vehicle from the intent; in any other case
        // the screen is closed through Utils.closeActivity with a 2000 argument.
        if (mMap != null) {
            if (vehicle != null) {
                // The vehicle id is sent as a string together with the two date strings and the
                // interval text.
                presenter.getTransmissionsStop(String.valueOf(vehicle.getId()), dth1, dth2, interval);
                return;
            }
        }
        Utils.closeActivity(this, 2000);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.route_stop_map_my_position_button) {
            myLocationOnMap.enableMyLocation();
            myLocationOnMap.isEnabled();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only markers tagged with a VehicleStop change the info window adapter; other markers
        // keep whichever adapter is already set on the map.
        if(marker.getTag() instanceof VehicleStop){
            VehicleStop vehicleStop = (VehicleStop) marker.getTag();
            VehicleStopInfoWindowAdapter vehicleStopInfoWindowAdapter = new VehicleStopInfoWindowAdapter(this, vehicleStop, vehicle.getDsc(), vehicle.getPlate());
            mMap.setInfoWindowAdapter(vehicleStopInfoWindowAdapter);
        }
        // False lets the Maps default centre the camera and open the info window.
        return false;
    }

    @Override
    public void showProgress() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(List<Transmission> transmissionList, List<VehicleStop> vehicleStops) {
        // The stop task gets both lists and reports back through OnException and onSuccess(LatLng,
        // LatLng).
        new DrawStopMarkersTask(this, mMap, vehicle, vehicleStops, transmissionList, this).execute();
        // New empty lists are handed to the transmission task each time this callback runs.
        ArrayList<MyMarker> myMarkers = new ArrayList<>();
        ArrayList<LatLng> latLngs = new ArrayList<>();
        // This task's bounds arrive in onDrawMarkersTaskSuccess, which frames the camera.
        new DrawMarkersTask(this, mMap, this, true, false, vehicle, myMarkers, latLngs).execute(transmissionList);
    }

    @Override
    public void onFailure(String message) {
        UtilSnackbar.showMessage(this, rootView, message);
        // A presenter failure shows its message and then ends the screen.
        Utils.closeActivity(this, 2000);
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the activity's own teardown.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void OnException(Exception e) {
        UtilSnackbar.showMessage(this, rootView, e.getMessage());
        Utils.closeActivity(this, 2000);
    }

    @Override
    public void onDrawMarkersTaskSuccess(LatLngBounds bounds) {
        // Fits the drawn transmission markers with 30 pixels of padding.
        mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 30));
    }

    @Override
    public void OnDrawMarkersException(Exception e) {
        // A drawing failure in the transmission task only shows the message, and the screen stays
        // open.
        UtilSnackbar.showMessage(this, rootView, e.getMessage());
    }

    @Override
    public void onSuccess(LatLng firstCoord, LatLng lastCoord) {

    }

    /**
     * Hands the answer to the location permission request on to the my-location helper.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        myLocationOnMap.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Hands the resume on to the my-location helper, which shows a refused permission's dialog.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        myLocationOnMap.onResumeFragments();
    }
}
