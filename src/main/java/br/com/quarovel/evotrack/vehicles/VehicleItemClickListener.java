package br.com.quarovel.evotrack.vehicles;

public interface VehicleItemClickListener {
    /**
     * Passes the clicked vehicle together with its list position.
     */
    void onVehicleItemClicked(Vehicle vehicle, int position);
}
