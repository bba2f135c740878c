/*
 * Supplies the contents of a Google Maps info window for one vehicle transmission. getInfoWindow
 * returns null so the map keeps its default frame and asks getInfoContents for the body. That
 * method inflates the custom layout and fills each row with an icon and a value from the
 * transmission, description and plate given to the constructor. The marker argument is not read,
 * so every marker using this adapter shows the same transmission.
 */
package br.com.quarovel.evotrack.transmission;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import br.com.quarovel.evotrack.R;
import br.com.quarovel.evotrack.utils.DateUtils;
import br.com.quarovel.evotrack.utils.ResourceUtil;
import br.com.quarovel.evotrack.vehicles.Vehicle;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class TransmissionInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private Transmission mTransmission;
    private Context mContext;
    private String dsc;
    private String plate;

    public TransmissionInfoWindowAdapter(Context context, Transmission transmission, String dsc, String plate) {
        this.mContext = context;
        this.mTransmission = transmission;
        this.dsc = dsc;
        this.plate = plate;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null here is what makes Maps call getInfoContents and wrap its view in the
        // standard window.
        return null;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getInfoContents(Marker marker) {
        // Inflated with no parent because the map renders the returned view itself rather than
        // attaching it to a hierarchy.
        View infoWindow = LayoutInflater.from(mContext).inflate(R.layout.custom_info_window, null);
        // Any exception while filling rows is only printed; the view is still returned with the
        // rows set so far, and later rows keep their layout defaults.
        try {
            TextView tvVehicleDsc = (TextView) infoWindow.findViewById(R.id.vehicle_dsc);
            tvVehicleDsc.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawable(mContext, R.drawable.ic_vehicle), null, null, null);
            tvVehicleDsc.setText(dsc);

            TextView tvVehicleIgnition = (TextView) infoWindow.findViewById(R.id.vehicle_ignition);
            tvVehicleIgnition.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawable(mContext, R.drawable.ic_ignition), null, null, null);
            // A null ignition value is shown as off, the same as false.
            tvVehicleIgnition.setText(mTransmission.getIgnition() != null && mTransmission.getIgnition() ?
                    mContext.getResources().getString(R.string.on) : mContext.getResources().getString(R.string.off));

            TextView tvVehiclePlate = (TextView) infoWindow.findViewById(R.id.vehicle_plate);
            tvVehiclePlate.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawable(mContext, R.drawable.ic_plate), null, null, null);
            tvVehiclePlate.setText(plate);

            TextView tvVehicleSpeed = (TextView) infoWindow.findViewById(R.id.vehicle_speed);
            tvVehicleSpeed.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawable(mContext, R.drawable.ic_speed), null, null, null);
            // Speed is concatenated as is, so a speed of 62 reads "62 Km/h".
            tvVehicleSpeed.setText(mTransmission.getSpeed() + " Km/h");

            TextView tvVehicleDriver = (TextView) infoWindow.findViewById(R.id.vehicle_drive);
            tvVehicleDriver.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawable(mContext, R.drawable.ic_user), null, null, null);
            // Both a null and an empty driver name fall back to the no-driver string; the location
            // row below follows the same rule.
            tvVehicleDriver.setText(mTransmission.getDriverName() != null && !mTransmission.getDriverName().isEmpty() ?
                    mTransmission.getDriverName() : mContext.getResources().getString(R.string.no_drive_name));

            TextView tvVehicleDirection = (TextView) infoWindow.findViewById(R.id.vehicle_direction);
            tvVehicleDirection.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawable(mContext, R.drawable.ic_compass), null, null, null);
            // The compass value is turned into display text by Vehicle.getDirection.
            tvVehicleDirection.setText(Vehicle.getDirection(mTransmission.getDirection()));

            TextView tvVehicleDate = (TextView) infoWindow.findViewById(R.id.vehicle_date);
            tvVehicleDate.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawable(mContext, R.drawable.ic_date), null, null, null);
            tvVehicleDate.setText(DateUtils.stringDateCustomWindow(mTransmission.getDate()));

            TextView tvVehicleLocation = (TextView) infoWindow.findViewById(R.id.vehicle_location);
            tvVehicleLocation.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawable(mContext, R.drawable.ic_place), null, null, null);
            tvVehicleLocation.setText(mTransmission.getLocation() != null && !mTransmission.getLocation().isEmpty() ?
                    mTransmission.getLocation() : mContext.getResources().getString(R.string.no_local));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infoWindow;
    }
}
