/*
 * Screen for anchoring a vehicle or removing its anchor, with an option to make the anchor
 * permanent. initializeViews reads the Vehicle from the intent extras and shows its state, and
 * onCreate then uses that vehicle to set up the permanent switch, so it must run first. Button
 * clicks send a command through the presenter, and its callbacks update the status text, toggle
 * the progress overlay and broadcast a vehicle update.
 */
package br.com.quarovel.evotrack.anchor;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import br.com.quarovel.evotrack.R;
import br.com.quarovel.evotrack.domain.Common;
import br.com.quarovel.evotrack.utils.ResourceUtil;
import br.com.quarovel.evotrack.vehicles.Vehicle;

public class VehicleAnchorActivity extends AppCompatActivity implements View.OnClickListener, VechicleAnchorContract.VehicleAnchorView{

    private View rootView;
    private RelativeLayout mProgressBar;
    private VehicleAnchorPresenterImpl presenter;
    private Switch permanentAnchor;
    private TextView anchorStatus;
    private Vehicle vehicle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_anchor);

        initializeViews();
        initProgressBar();

        presenter = new VehicleAnchorPresenterImpl(this);
        permanentAnchor = findViewById(R.id.permantent_anchor);

        // The switch is locked while the vehicle has any anchor, normal or permanent, so
        // permanence can only be chosen for an unanchored vehicle.
        if(vehicle.getAnchor() == 1 || vehicle.getPermanentAnchor() == 1){
            permanentAnchor.setEnabled(false);
        }else{
            permanentAnchor.setEnabled(true);
        }

        if (vehicle.getPermanentAnchor() == 1){
            permanentAnchor.setChecked(true);
        }else{
            permanentAnchor.setChecked(false);
        }

    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.block_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        //noinspection SimplifiableIfStatement
        switch (id){
            // Consumed so the refresh item does nothing here rather than reaching the base
            // handling.
            case R.id.action_refresh:
                return true;
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds a full-screen overlay with a centered spinner and places it on top of the inflated
     * layout with addContentView. It starts hidden, and showProgress and hideProgress toggle its
     * visibility.
     */
    private void initProgressBar(){

        ProgressBar spinner = new ProgressBar(this,null,android.R.attr.progressBarStyleLarge);
        spinner.setIndeterminate(true);

        mProgressBar = new RelativeLayout(this);
        mProgressBar.setBackgroundColor(ContextCompat.getColor(this, R.color.progress_background));
        mProgressBar.setGravity(Gravity.CENTER);
        mProgressBar.addView(spinner);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        mProgressBar.setVisibility(View.GONE);
        addContentView(mProgressBar, params);

        presenter = new VehicleAnchorPresenterImpl(this);

    }

    /**
     * Initialize GUI customization
     */
    private void initializeViews() {

        Toolbar toolbar = findViewById(R.id.toolbar_vehicle_anchor);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setSubtitle(R.string.title_activity_vehicle_anchor);

        rootView =  findViewById(R.id.root_view);
        anchorStatus = findViewById(R.id.anchor_status);

        Drawable icon = ResourceUtil.getDrawable(this, R.drawable.ic_anchor);
        anchorStatus.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);

        TextView msgLockDescription = findViewById(R.id.lock_know_more);
        msgLockDescription.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.anchor_button).setOnClickListener(this);
        findViewById((R.id.not_anchor_button)).setOnClickListener(this);

        // The vehicle is only set when extras exist; the status check below and onCreate both read
        // it.
        if (getIntent().getExtras() != null) {
            vehicle = getIntent().getParcelableExtra(Common.EXTRA_VEHICLE);
            getSupportActionBar().setTitle(vehicle.getPlate());

        }

        // Only one flag set gives a specific status: anchor only means anchored, permanent only
        // means permanently anchored, and both 0 or both 1 fall to not anchored.
        if(vehicle.getAnchor() == 1 && vehicle.getPermanentAnchor() == 0){

            anchorStatus.setText(getString(R.string.vehicle_anchored));
        }else if (vehicle.getAnchor() == 0 && vehicle.getPermanentAnchor() == 1){
            anchorStatus.setText(getString(R.string.vehicle_permanent_anchored));
        }else{
            anchorStatus.setText(getString(R.string.not_vehicle_anchored));
        }
    }

    @Override
    public void onClick(View view) {

        String permanentAnchorVehicle;

        // The switch state is sent as the string 1 or 0 with either button, including the
        // remove-anchor one.
        if (permanentAnchor.isChecked()){
            permanentAnchorVehicle = "1";
        }else{
            permanentAnchorVehicle = "0";
        }

        switch (view.getId()){

            case R.id.anchor_button:
                // Action 1 asks to anchor the vehicle and action 0 asks to remove the anchor, both
                // using the vehicle id as a string.
                presenter.setCmd(String.valueOf(vehicle.getId()), "1", permanentAnchorVehicle);
                break;

            case R.id.not_anchor_button:
                presenter.setCmd(String.valueOf(vehicle.getId()), "0", permanentAnchorVehicle);
                break;
        }
    }

    @Override
    public void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(VehicleAnchorResponse response) {

        // The status text changes only when the response status is 1, but the broadcast is always
        // sent so other screens listening for vehicle updates can reload.
        if (response.getStatus() == 1) {
            anchorStatus.setText(response.getMsg());
        }
        sendBroadcast(new Intent(Common.INTENT_VEHICLE_UPDATE));
    }

    @Override
    public void onFailure(String msg) {
        anchorStatus.setText(msg);
    }
}
