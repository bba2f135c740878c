/*
 * Runs status and command requests as background tasks, creating a fresh task for each call, and
 * forwards each task's success or failure to the listener passed in. Only the latest task of each
 * kind is kept in a field so RequestCancel can stop it. An earlier task that is still running
 * stops being referenced once a new one replaces it.
 */
package br.com.quarovel.evotrack.block;

import br.com.quarovel.evotrack.block.models.VehicleBlockCmdResponse;
import br.com.quarovel.evotrack.block.models.VehicleLockStatusResponse;

public class VehicleBlockIntractorImpl implements VehicleBlockContract.VehicleBlockIntractor {

    private VehicleLockStatusService serviceStatus;
    private VehicleLockCmdService serviceCmd;


    @Override
    public void RequestStatus(String token, String vehicle, final OnStatusFinishedListener onStatusFinishedListener) {

        // A new task for each call, since an AsyncTask instance can be executed only once.
        this.serviceStatus = new VehicleLockStatusService(new VehicleLockStatusService.OnVehicleLockStatusService() {
            @Override
            public void onSuccess(VehicleLockStatusResponse status) {

                onStatusFinishedListener.onStatusRequestSuccess(status);
            }

            @Override
            public void onFailure(String message) {

                onStatusFinishedListener.onStatusRequestFailure(message);
            }
        });

        // The argument order token, vehicle must match the index order the service reads in
        // doInBackground.
        this.serviceStatus.execute(token, vehicle);
    }

    @Override
    public void RequestCmd(String token, String vehicle, String cmd, final OnCmdFinishedListener onCmdFinishedListener) {

        this.serviceCmd = new VehicleLockCmdService(new VehicleLockCmdService.OnVehicleLockCmdService() {
            @Override
            public void onSuccess(VehicleBlockCmdResponse response) {

                onCmdFinishedListener.onCmdRequestSuccess(response);
            }

            @Override
            public void onFailure(String message) {

                onCmdFinishedListener.onCmdRequestFailure(message);
            }
        });

        // The same ordering rule applies: token, vehicle and cmd become params 0, 1 and 2.
        this.serviceCmd.execute(token, vehicle, cmd);
    }

    @Override
    public void RequestCancel() {
        if (this.serviceStatus != null) {
            // cancel(true) may interrupt the worker thread, and a cancelled AsyncTask skips
            // onPostExecute, so the listener is not called. Clearing the fields makes a second
            // cancel do nothing.
            this.serviceStatus.cancel(true);
            this.serviceStatus = null;
        }

        if (this.serviceCmd != null){
            this.serviceCmd.cancel(true);
            this.serviceCmd = null;
        }
    }
}
