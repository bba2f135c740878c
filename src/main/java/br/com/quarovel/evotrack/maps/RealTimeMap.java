/*
 * Shows one vehicle's live track. The vehicle from the intent is polled every 10 seconds by a
 * background task. Each new transmission becomes a marker joined to the previous one by a purple
 * geodesic line, and the camera follows the latest point. onMapReady sets up the map, wires the
 * my-location helper and starts polling; the floating button toggles polling, onStop cancels it,
 * and onStart resumes it when the running flag is set. A marker tap shows an info window built
 * from the transmission stored as the marker's tag.
 */
package br.com.quarovel.evotrack.maps;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import br.com.quarovel.evotrack.R;
import br.com.quarovel.evotrack.database.AppPreferencesHelper;
import br.com.quarovel.evotrack.domain.Common;
import br.com.quarovel.evotrack.network.ApiService;
import br.com.quarovel.evotrack.network.ServiceGenerator;
import br.com.quarovel.evotrack.transmission.LastTransmissionResponse;
import br.com.quarovel.evotrack.transmission.Transmission;
import br.com.quarovel.evotrack.transmission.TransmissionInfoWindowAdapter;
import br.com.quarovel.evotrack.utils.ResourceUtil;
import br.com.quarovel.evotrack.utils.UtilSnackbar;
import br.com.quarovel.evotrack.vehicles.Vehicle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class RealTimeMap extends AppCompatActivity
        implements OnMapReadyCallback,
        View.OnClickListener,
        GoogleMap.OnMarkerClickListener {

    private GoogleMap mMap;
    /**
     * Read from the intent extras; when it is null, no polling starts and marker taps show
     * nothing.
     */
    private Vehicle mVehicle;
    /**
     * Every received position is appended, in arrival order.
     */
    private List<LatLng> mLatLngList;
    /**
     * Markers in arrival order; the last two entries are used to draw each new line segment and to
     * swap icons.
     */
    private List<Marker> mMarkerList;
    private Toolbar mToolbar;
    private FloatingActionButton mRealTimeButton;
    /**
     * Non-null exactly while a polling task has been started and not cancelled by this activity.
     */
    private RealTimePositionTask mRealTimePositionTask;
    /**
     * Whether polling should be active; onStop leaves it untouched, so onStart can resume the
     * previous state.
     */
    boolean running = false;
    /**
     * Follows the user's zoom on camera idle, so later camera moves keep the zoom the user chose;
     * it starts at 15.
     */
    private float zoomLevel = 15;
    /**
     * A plain object rather than a started activity; its fields are filled in onMapReady, and this
     * activity forwards its callbacks to it.
     */
    MyLocationOnMap myLocationOnMap = new MyLocationOnMap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_time_map);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.real_time_map);
        // mMap stays null until onMapReady arrives asynchronously.
        mapFragment.getMapAsync(this);
        // mToolbar is assigned here because the snackbars in setStatusRealTimeButton are anchored
        // to it.
        setSupportActionBar(mToolbar = findViewById(R.id.real_time_toolbar));
        findViewById(R.id.real_time_map_type_button).setOnClickListener(this);
        findViewById(R.id.real_time_my_position_button).setOnClickListener(this);
        mRealTimeButton = findViewById(R.id.real_time_position_button);
        mRealTimeButton.setOnClickListener(this);
        // Without extras, mVehicle stays null and the toolbar keeps its defaults.
        if (getIntent().getExtras() != null) {
            mVehicle = getIntent().getParcelableExtra(Common.EXTRA_VEHICLE);
            setupToolbar();
        }
    }

    private void setupToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            if (mVehicle != null) {
                getSupportActionBar().setTitle(mVehicle.getDsc());
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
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

        // The map opens wide at zoom 3 until the first transmission moves the camera in.
        LatLng brasil = new LatLng(-17.227064, -50.006572);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(brasil, 3));

        // The helper needs these fields before the my-position button is used.
        myLocationOnMap.mMap = mMap;
        myLocationOnMap.context = this;
        myLocationOnMap.activity = this;
        myLocationOnMap.iconView = (ImageView) findViewById(R.id.real_time_my_position_button);

        // Polling starts here, not in onCreate, because addMarker draws on mMap.
        initRealTimePosition();

        try {
            mRealTimeButton.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Keeps zoomLevel in step with the user's pinch zoom once the camera settles.
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                zoomLevel = mMap.getCameraPosition().zoom;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.real_time_map_type_button: showMapTypeDialog(); break;
            case R.id.real_time_position_button: enableDisableRealTimePosition(); break;
            case R.id.real_time_my_position_button:
                // The order matters: the permission is requested first, then the providers are
                // checked and the camera is moved.
                myLocationOnMap.enableMyLocation();
                myLocationOnMap.isEnabled();
                break;
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Tags are always Transmission objects, set in addMarker. Returning false lets the map
        // show the info window from the adapter just installed, while true consumes the tap so
        // nothing is shown.
        Transmission position = (Transmission) marker.getTag();
        if (position != null && mVehicle != null) {
            TransmissionInfoWindowAdapter infoWindowAdapter = new TransmissionInfoWindowAdapter(
                    this, position, mVehicle.getDsc(), mVehicle.getPlate());
            mMap.setInfoWindowAdapter(infoWindowAdapter);
            return false;
        }
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Any task still set is cancelled so two loops never run together. Resetting the button
        // also clears running, so that case does not restart polling.
        if (mRealTimePositionTask != null) {
            mRealTimePositionTask.cancel(true);
            mRealTimePositionTask = null;
            setStatusRealTimeButton(false);
        }
        // After a normal stop, onStop has already nulled the task without clearing running, so
        // polling that was active resumes here.
        if (running)
            initRealTimePosition();
    }

    @Override
    protected void onStop() {
        // cancel(true) interrupts the worker while it sleeps, and the loop then returns once it
        // sees isCancelled.
        if (mRealTimePositionTask != null) {
            mRealTimePositionTask.cancel(true);
            mRealTimePositionTask = null;
        }
        super.onStop();
    }

    /**
     * Inicializa a atualização de posição em timer de 10 segundos.
     * Verifica se existe uma atualização pendente, cancela e executa uma nova.
     */
    private void initRealTimePosition() {
        //Verifica se existe e esta rodando
        if (mRealTimePositionTask != null) {
            mRealTimePositionTask.cancel(true);
            mRealTimePositionTask = null;
            setStatusRealTimeButton(false);
        }
        // The vehicle id is sent as a string; a new task object is needed each time because an
        // AsyncTask runs only once.
        mRealTimePositionTask = new RealTimePositionTask(this);
        if (mVehicle != null) {
            mRealTimePositionTask.execute(String.valueOf(mVehicle.getId()));
            setStatusRealTimeButton(true);
        } else {
            // Without a vehicle there is nothing to poll, so running is cleared to stop onStart
            // from retrying.
            Toast.makeText(this, "Veículo não encontrado", Toast.LENGTH_SHORT).show();
            running = false;
        }
    }




    private void showMapTypeDialog() {
        if (mMap == null) {
            return;
        }
        String title = getResources().getString(R.string.map_type_selector);
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setTitle(title);
        // MAP_TYPE_NORMAL is 1 and MAP_TYPE_SATELLITE is 2, so subtracting one gives list
        // positions 0 and 1 in the array.
        int checkedItem = mMap.getMapType() - 1;
        String[] itens = getResources().getStringArray(R.array.MAP_TYPE_ITEMS);
        builderSingle.setSingleChoiceItems(itens, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    // Only the first two entries change the map type; any other choice just closes
                    // the dialog.
                    case 0: mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL); break;
                    case 1: mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE); break;
                }
                dialog.dismiss();
            }
        });
        AlertDialog mapTypeDialog = builderSingle.create();
        mapTypeDialog.setCanceledOnTouchOutside(true);
        mapTypeDialog.show();
    }

    private void enableDisableRealTimePosition() {
        // Acts as a toggle: a live task is stopped, otherwise polling starts through
        // initRealTimePosition.
        if (mRealTimePositionTask != null) {
            mRealTimePositionTask.cancel(true);
            mRealTimePositionTask = null;
            setStatusRealTimeButton(false);
        } else {
            initRealTimePosition();
        }
    }

    /**
     * Adiciona a marcação do veículo ao mapa e atualiza a câmera (zoom e centralizar no ponto)
     * @param transmission ponto do veículo
     */
    private void addMarker(Transmission transmission) {
        // The lists are created lazily on the first call, even when the transmission is null.
        if (mLatLngList == null) {
            mLatLngList = new ArrayList<>();
        }
        if (mMarkerList == null) {
            mMarkerList = new ArrayList<>();
        }
        if (transmission == null) {
            return;
        }
        LatLng lastPosition = new LatLng(transmission.getLatitude(), transmission.getLongitude());
        mLatLngList.add(lastPosition);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(lastPosition);
        // The first point gets the place icon and a fixed zoom of 15. Later points are flat,
        // centred and rotated by 45 degrees per direction step, e.g. direction 3 gives 135.
        if (mMarkerList.size() == 0) { // é o primeiro ponto
            markerOptions.icon(ResourceUtil.getBitmapDescriptor(this, R.drawable.ic_place));
            addMarker(markerOptions, transmission);
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lastPosition, 15));
        } else {
            markerOptions.flat(true);
            markerOptions.anchor(0.5f, 0.5f);
            markerOptions.icon(mVehicle.getTypeForMap(this));
            markerOptions.rotation(45 * (float) transmission.getDirection());
            addMarker(markerOptions, transmission);
            // From the second marker on, a segment joins the previous marker to the new one.
            if (mMarkerList.size() >= 2) {
                PolylineOptions polylineOptions = new PolylineOptions();
                polylineOptions.add(mMarkerList.get(mMarkerList.size() - 2).getPosition(),
                        mMarkerList.get(mMarkerList.size() - 1).getPosition())
                        .color(ContextCompat.getColor(this, R.color.purple))
                        .geodesic(true);
                mMap.addPolyline(polylineOptions);
                // From the third point on, the marker that was newest turns into a navigation
                // icon. For example, the third transmission changes the icon of marker 1, while
                // marker 0 keeps the start icon.
                if (mMarkerList.size() >= 3) { //O primeiro ponto mantém o ícone de início
                    mMarkerList.get(mMarkerList.size() - 2).setIcon(ResourceUtil.getBitmapDescriptor(this,
                                    R.drawable.ic_navegation));
                }
            }
            // Later points keep the user's current zoom instead of forcing 15.
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lastPosition, zoomLevel));
        }
    }

    /**
     * Adiciona uma nova marca no mapa de acordo com o último ponto recebido.
     * Guarda a marca em uma lista que é usada para gerar as linhas ligando as marcas.
     * @param markerOptions Marca
     * @param transmission Ponto do mapa
     */
    private void addMarker(MarkerOptions markerOptions, Transmission transmission) {
        Marker marker = mMap.addMarker(markerOptions);
        // The tag is what onMarkerClick casts back to Transmission.
        marker.setTag(transmission);
        mMarkerList.add(marker);
    }

    /**
     * Altera no botão de atualização o ícone, cor e exibe uma mensagem.
     * @param isEnabled Atividade em execução ou parada
     */
    private void setStatusRealTimeButton(boolean isEnabled) {
        // Both states use the same image and differ only in tint and message; running is kept in
        // step with the button here.
        if (isEnabled) {
            mRealTimeButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_real_time_car));
            mRealTimeButton.setBackgroundTintList(ColorStateList.valueOf(
                    ContextCompat.getColor(this, R.color.secondaryAccent)));
            UtilSnackbar.showMessage(this, mToolbar, getString(R.string.real_time_position));
            running = true;
        } else {
            mRealTimeButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_real_time_car));
            mRealTimeButton.setBackgroundTintList(ColorStateList.valueOf(
                    ContextCompat.getColor(this, R.color.grey_600)));
            UtilSnackbar.showMessage(this, mToolbar, R.color.grey_600, getString(R.string.static_position));
            running = false;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    //                        Classes
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private class RealTimePositionTask extends AsyncTask<String, Transmission, Void> {

        private Context mContext;
        RealTimePositionTask(Context context) {
            this.mContext = context;
        }

        @Override
        protected Void doInBackground(String... vehicleIDs) {
            HashMap<String, String> query = new HashMap<>();
            // The token is read once per task, so a new token is only used after polling restarts.
            query.put(Common.USER_TOKEN, AppPreferencesHelper.getInstance(
                    mContext).getToken());
            query.put(Common.VEHICLE_ID, vehicleIDs[0]);

            ApiService apiService = ServiceGenerator.createService(ApiService.class);

            // The loop runs until cancelled, making one request followed by a 10-second sleep per
            // pass.
            while (true) {
                try {
                    Response<LastTransmissionResponse> lastTransmissionResponse =
                            apiService.getLastTransmission(query).execute();

                    if (lastTransmissionResponse != null) {
                        if (lastTransmissionResponse.isSuccessful()) {
                            LastTransmissionResponse response = lastTransmissionResponse.body();
                            if (response != null && response.getBody() != null) {
                                // publishProgress hands the transmission to onProgressUpdate on
                                // the UI thread, where the marker is drawn.
                                if (response.getBody().getTransmission() != null)
                                    publishProgress(response.getBody().getTransmission());
                            }
                        }
                    }
                    // An interrupt from cancel(true) throws here, and the catch below then returns
                    // because the task is cancelled.
                    Thread.sleep(10000);
                    if (isCancelled())
                        return null;
                } catch (Exception e) {
                    // Any other error is logged and the loop goes on while the task is not
                    // cancelled.
                    e.printStackTrace();
                    if (isCancelled())
                        return null;
                }
            }
        }

        @Override
        protected void onProgressUpdate(Transmission... values) {
            // Each publishProgress call carries a single transmission.
            addMarker(values[0]);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Hands the answer to the location permission request on to the my-location helper.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper either enables the location layer or records the refusal for the next resume.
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
