/*
 * Runs each vehicle-list request through a new VehicleService task and turns its result into
 * OnFinishedListener calls. Each request replaces the stored task, so RequestCancel reaches only
 * the latest one.
 */
package br.com.quarovel.evotrack.vehicles;

public class VehicleInteractorImpl implements VehiclesContract.VehiclesIntractor {

    private VehicleService vehicleService;

    @Override
    public void RequestVehicles(String token, String client, final OnFinishedListener onFinishedListener) {

        vehicleService = new VehicleService(new VehicleService.OnVehicleService() {
            @Override
            public void onSuccess(VehicleResponse vehicleResponse) {
                // Success needs the response, its body and its vehicle list all non-null.
                if(vehicleResponse != null && vehicleResponse.getBody() != null && vehicleResponse.getBody().getVehicles() != null)
                    onFinishedListener.onSuccess(vehicleResponse.getBody().getVehicles());
                else
                    onFinishedListener.onFailure("No foi posspvel buscar seus veculos");
            }

            @Override
            public void onFailure(String msgError) {
                onFinishedListener.onFailure(msgError);
            }
        });

        // Without a client the task gets only the token, so no customer is sent.
        if (client != null) vehicleService.execute(token, client);
        else vehicleService.execute(token);

    }


    @Override
    public void RequestCancel() {
        if(vehicleService != null) {
            // A cancelled AsyncTask skips onPostExecute, so no listener call follows.
            vehicleService.cancel(true);
            vehicleService = null;
        }
    }
}
