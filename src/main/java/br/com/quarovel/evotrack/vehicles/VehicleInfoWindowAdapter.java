/*
 * Builds the inner view of a Google Maps info window for the one Vehicle given at construction,
 * whichever marker the map passes in. getInfoWindow returns null, so the map keeps its default
 * frame and asks getInfoContents for the contents. That method inflates a fresh layout on each
 * call and fills one icon-prefixed row per vehicle field.
 */
package br.com.quarovel.evotrack.vehicles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import br.com.quarovel.evotrack.R;
import br.com.quarovel.evotrack.utils.DateUtils;
import br.com.quarovel.evotrack.utils.ResourceUtil;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Custom Info window implementation when the user click on the veichle icon marker.
 */
public class VehicleInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    /**
     * Used for inflation, for the row icons and for the fallback strings.
     */
    private Context mContext;
    /**
     * Vehicle shown in every window this adapter builds; the marker argument is never read.
     */
    private Vehicle mVehicle;

    public VehicleInfoWindowAdapter(Context context, Vehicle vehicle){
        this.mContext = context;
        this.mVehicle = vehicle;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Null keeps the map's default window frame, so the map falls through to getInfoContents.
        return null;
    }


    @Override
    public View getInfoContents(Marker marker) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.vehicle_info_window,null);
        // Any exception while filling the rows is printed and swallowed, so the view is still
        // returned with only the rows set before the failure.
        try {

            final TextView descTextView = view.findViewById(R.id.vehicle_dsc);
            descTextView.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawable(mContext, R.drawable.ic_vehicle),null, null, null);
            descTextView.setText(mVehicle.getDsc());

            final TextView ignitionTextView = view.findViewById(R.id.vehicle_ignition);
            ignitionTextView.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawable(mContext, R.drawable.ic_ignition),null, null, null);
            // true maps to the on string and false to the off string.
            ignitionTextView.setText(mVehicle.getIgnition() ? mContext.getResources().getString(R.string.on) : mContext.getResources().getString(R.string.off) );

            final TextView plateTextView = view.findViewById(R.id.vehicle_plate);
            plateTextView.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawable(mContext, R.drawable.ic_plate),null, null, null);
            plateTextView.setText(mVehicle.getPlate());

            final TextView speedTextView = view.findViewById(R.id.vehicle_speed);
            speedTextView.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawable(mContext, R.drawable.ic_speed),null, null, null);
            // The concatenation runs first, so a speed of 60 gives "60 Km/h"; String.valueOf only
            // passes the finished string through.
            speedTextView.setText(String.valueOf(mVehicle.getSpeed() + " Km/h"));

            final TextView driverTextView = view.findViewById(R.id.vehicle_drive);
            driverTextView.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawable(mContext, R.drawable.ic_user),null, null, null);
            // A null name and an empty name both fall back to the no_drive_name string.
            driverTextView.setText((mVehicle.getDriveName() != null && !mVehicle.getDriveName().isEmpty()) ? mVehicle.getDriveName() : mContext.getResources().getString(R.string.no_drive_name) );

            final TextView directionTextView = view.findViewById(R.id.vehicle_direction);
            directionTextView.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawable(mContext, R.drawable.ic_compass),null, null, null);
            // Vehicle's static getDirection turns the raw direction value into display text.
            directionTextView.setText(Vehicle.getDirection(mVehicle.getDirection()));

            final TextView dateTextView = view.findViewById(R.id.vehicle_date);
            dateTextView.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawable(mContext, R.drawable.ic_date),null, null, null);
            dateTextView.setText(DateUtils.stringDateCustomWindow(mVehicle.getDth()));

            final TextView localTextView = view.findViewById(R.id.vehicle_location);
            localTextView.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawable(mContext, R.drawable.ic_place),null, null, null);
            // Uses the same null-or-empty fallback as the driver row, with no_local.
            localTextView.setText((mVehicle.getLocation() != null && !mVehicle.getLocation().isEmpty()) ? mVehicle.getLocation() : mContext.getResources().getString(R.string.no_local) );

        }catch (Exception e){
            e.printStackTrace();
        }
        return view;
    }
}
