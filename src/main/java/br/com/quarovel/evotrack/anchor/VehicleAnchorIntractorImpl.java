/*
 * Runs one anchor request at a time on a new VehicleAnchorService and forwards its result to the
 * caller's listener. Only the last started task is kept, so RequestCancel stops that one.
 */
package br.com.quarovel.evotrack.anchor;

public class VehicleAnchorIntractorImpl implements VechicleAnchorContract.VehicleAnchorIntractor {
    private VehicleAnchorService service;

    @Override
    public void RequestCmd(String token, String vehicle, String action, String isPermanent, final OnFinishedListener onFinishedListener) {

        // A new task is created per call because an AsyncTask can only be executed once; the
        // previous reference is overwritten.
        service = new VehicleAnchorService(new VehicleAnchorService.OnVehicleAnchorService() {
            @Override
            public void onSuccess(VehicleAnchorResponse response) {
                onFinishedListener.onSuccess(response);
            }

            @Override
            public void onFailure(String msg) {
                onFinishedListener.onFailure(msg);
            }
        });

        service.execute(token, vehicle, action, isPermanent);

    }

    @Override
    public void RequestCancel() {
        if (service != null) {
            // cancel(true) may interrupt the background call, and a cancelled task skips
            // onPostExecute, so the listener gets no callback.
            service.cancel(true);
            service = null;
        }
    }

}
