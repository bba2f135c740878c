/*
 * Fills the Google Maps info window for a stop with fields of the VehicleStop and with the vehicle
 * description and plate given at construction. getInfoWindow returns null, so the map keeps its
 * default frame and asks getInfoContents for the inner view. The Marker argument is not read, so
 * every marker shown through one adapter displays the same stop.
 */
package br.com.quarovel.evotrack.stops_route;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import br.com.quarovel.evotrack.R;
import br.com.quarovel.evotrack.utils.DateUtils;
import br.com.quarovel.evotrack.utils.ResourceUtil;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class VehicleStopInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private Context mContext;
    private VehicleStop mVehicleStop;
    private String mVehicleDesc;
    private String mVehiclePlate;

    public VehicleStopInfoWindowAdapter(Context mContext, VehicleStop mVehicleStop, String mVehicleDesc, String mVehiclePlate) {
        this.mContext = mContext;
        this.mVehicleStop = mVehicleStop;
        this.mVehicleDesc = mVehicleDesc;
        this.mVehiclePlate = mVehiclePlate;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Inflated fresh on each call with no parent, so nothing is reused between windows.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.vehicle_stop_info_window, null);
        // Any exception while filling fields is printed, and the partly filled view is still
        // returned.
        try {
            TextView vehicleDesc = rootView.findViewById(R.id.vehicle_dsc);
            // Each row gets its icon as a left compound drawable, the first argument of
            // setCompoundDrawablesWithIntrinsicBounds.
            vehicleDesc.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawable(mContext, R.drawable.ic_vehicle), null, null, null);
            vehicleDesc.setText(mVehicleDesc);

            TextView ignition = rootView.findViewById(R.id.vehicle_ignition);
            ignition.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawable(mContext, R.drawable.ic_ignition), null, null, null);
            // Ignition text defaults to the off string. State 1 and every state other than 2 show
            // off, while state 2 shows the andando string; for example, state 0 displays off.
            String ignitionText = mContext.getResources().getString(R.string.off);

            if (mVehicleStop.getState() == 1) {
                ignitionText = mContext.getResources().getString(R.string.off);
            } else {
                if(mVehicleStop.getState() == 2) ignitionText = mContext.getResources().getString(R.string.andando);
            }

            ignition.setText(ignitionText);

            TextView vehiclePlate = rootView.findViewById(R.id.vehicle_plate);
            vehiclePlate.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawable(mContext, R.drawable.ic_plate), null, null, null);
            vehiclePlate.setText(mVehiclePlate);

            TextView vehicleSpeed = rootView.findViewById(R.id.vehicle_speed);
            vehicleSpeed.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawable(mContext, R.drawable.ic_speed), null, null, null);
            // Speed is concatenated before String.valueOf, so a speed of 40 becomes the text 40
            // Km/h.
            vehicleSpeed.setText(String.valueOf(mVehicleStop.getSpeed() + " Km/h"));

            TextView stopInitTime = rootView.findViewById(R.id.stop_init_time);
            stopInitTime.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawable(mContext, R.drawable.ic_time_past), null, null, null);
            stopInitTime.setText(mVehicleStop.getInitialDate());

            TextView stopEndTime = rootView.findViewById(R.id.stop_end_time);
            stopEndTime.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawable(mContext, R.drawable.ic_time_future), null, null, null);
            stopEndTime.setText(mVehicleStop.getFinalDate());

            TextView vehicleDrive = rootView.findViewById(R.id.vehicle_drive);
            vehicleDrive.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawable(mContext, R.drawable.ic_user), null, null, null);
            // A null or empty driver name falls back to the no_drive_name string.
            vehicleDrive.setText(mVehicleStop.getDriveName() != null && !mVehicleStop.getDriveName().isEmpty()?mVehicleStop.getDriveName():mContext.getResources().getString(R.string.no_drive_name));

            TextView obsText = rootView.findViewById(R.id.total_time);
            obsText.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawable(mContext, R.drawable.ic_time_elapse), null, null, null);
            // The elapsed stop time is formatted by DateUtils.formattedTime from the stop's time
            // value.
            obsText.setText(DateUtils.formattedTime(mVehicleStop.getTime()));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

}
