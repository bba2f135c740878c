package br.com.quarovel.evotrack.vehicles;

public interface VehicleItemClickListener {
    /**
     * Passes the clicked vehicle together with the action code that VehicleFragment.menuClicked
     * takes.
     */
    void onVehicleItemClicked(Vehicle vehicle, int selection);
}
