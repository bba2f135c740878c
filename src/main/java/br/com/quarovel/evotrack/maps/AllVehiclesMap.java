/*
 * Shows the last known position of every vehicle on one map. onCreate builds the toolbar, the
 * my-position button and a hidden full-screen progress overlay, then requests the map. Once
 * onMapReady delivers the map, it is configured and handed to the MyLocationOnMap helper, and a
 * LastPositionVehicles task starts with the saved token and customer id. The task's callback
 * either frames the camera on the returned bounds or shows the error and closes the screen.
 * Tapping a marker swaps in an info window adapter built from the Vehicle stored as that marker's
 * tag.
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

import br.com.quarovel.evotrack.R;
import br.com.quarovel.evotrack.database.AppPreferencesHelper;
import br.com.quarovel.evotrack.utils.Utils;
import br.com.quarovel.evotrack.vehicles.Vehicle;
import br.com.quarovel.evotrack.vehicles.VehicleInfoWindowAdapter;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.snackbar.Snackbar;

public class AllVehiclesMap extends AppCompatActivity implements OnMapReadyCallback, View.OnClickListener, GoogleMap.OnMarkerClickListener {

    private GoogleMap mMap;
    /**
     * Helper behind the my-position button; its map, context, activity and icon fields are
     * assigned in onMapReady, not here.
     */
    MyLocationOnMap myLocationOnMap = new MyLocationOnMap();
    private RelativeLayout mProgressBar;
    private CoordinatorLayout rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_vehicles_map);
        rootView = findViewById(R.id.all_vehicles_map_root_view);

        // The activity itself handles the click, and onClick matches on this button's id.
        findViewById(R.id.all_vehicles_map_my_position_button).setOnClickListener(this);

        setSupportActionBar((Toolbar) findViewById(R.id.all_vehicles_map_toolbar));
        // Shows the up arrow; onOptionsItemSelected turns its android.R.id.home press into
        // finish().
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.all_vehicles_map);
        mapFragment.getMapAsync(this);
        // Builds the overlay that showLastPositionAllVehicles shows while the request runs.
        initProgressBar();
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
        // The overlay fills the whole window and starts hidden; addContentView places it above the
        // layout set in onCreate, so while visible it covers the map.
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
        // Built-in zoom buttons and the map toolbar are turned off, while gestures and the compass
        // stay available.
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.getUiSettings().setCompassEnabled(true);
        mMap.getUiSettings().setRotateGesturesEnabled(true);
        mMap.getUiSettings().setZoomGesturesEnabled(true);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.setOnMarkerClickListener(this);

        // The helper gets the same map, this activity as both context and activity, and the
        // my-position button as its icon.
        myLocationOnMap.mMap = googleMap;
        myLocationOnMap.context = this;
        myLocationOnMap.activity = this;
        myLocationOnMap.iconView = (ImageView) findViewById(R.id.all_vehicles_map_my_position_button);
        // Starts on a fixed point at zoom level 3 until the vehicles' bounds are known.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-17.227064, -50.006572),3));
        // Loading starts only here because the task and its callback need mMap to be set.
        showLastPositionAllVehicles();
    }

    @Override
    public void onClick(View v) {
       if(v.getId() == R.id.all_vehicles_map_my_position_button) {
           myLocationOnMap.enableMyLocation();
           myLocationOnMap.isEnabled();
       }
    }

    private void showLastPositionAllVehicles() {
        // Shown before the task starts; both callbacks hide it again.
        mProgressBar.setVisibility(View.VISIBLE);
        new LastPositionVehicles(this, mMap, new LastPositionVehicles.OnLastPositionVehicles() {
            @Override
            public void onSuccess(LatLngBounds latLngBounds) {
                mProgressBar.setVisibility(View.GONE);
                // A null bounds leaves the camera at the starting view; otherwise it animates to
                // fit the bounds with 30 pixels of padding.
                if (latLngBounds != null) {
                    mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 30));
                }
            }

            @Override
            public void onFailure(Exception e) {
                mProgressBar.setVisibility(View.GONE);
                // The exception's message is shown, then Utils.closeActivity is asked to close
                // this screen, passing 2000.
                Snackbar.make(rootView, e.getMessage(), Snackbar.LENGTH_LONG).show();
                Utils.closeActivity(AllVehiclesMap.this, 2000);
            }
        }).execute(
                AppPreferencesHelper.getInstance(this).getToken(),
                AppPreferencesHelper.getInstance(this).getCustomerId()
        );
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The marker's tag is cast to Vehicle, and the adapter built from it replaces the map's
        // info window adapter before the default handling runs.
        Vehicle vehicle = (Vehicle) marker.getTag();
        VehicleInfoWindowAdapter vehicleInfoWindowAdapter = new VehicleInfoWindowAdapter(this, vehicle);
        mMap.setInfoWindowAdapter(vehicleInfoWindowAdapter);
        // Returning false keeps the Maps default, so the camera centres on the marker and its info
        // window opens, drawn by the adapter just set.
        return false;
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
