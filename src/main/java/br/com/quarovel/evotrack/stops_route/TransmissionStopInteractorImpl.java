/*
 * Starts stop-route requests through a TransmissionStopService task and unwraps the response body
 * into the transmission and stop lists for the listener.
 */
package br.com.quarovel.evotrack.stops_route;

public class TransmissionStopInteractorImpl implements TransmissionStopContract.TransmissionStopIntractor {

    private TransmissionStopService service;

    @Override
    public void RequestTransmissionStop(String token,
                                        String vehicle,
                                        String initialDate,
                                        String finalDate,
                                        String interval,
                                        final OnFinishedListener onFinishedListener) {
        // Each request builds a new task that replaces the stored one, so RequestCancel reaches
        // only the latest. The listener is called from onPostExecute on the UI thread.
        service = new TransmissionStopService(new TransmissionStopService.OnTransmissionStopService() {
            @Override
            public void onSuccess(TransmissionStopResponse transmissionStopResponse) {
                onFinishedListener.onSuccess(transmissionStopResponse.getBody().getTransmissions(),transmissionStopResponse.getBody().getStops());
            }

            @Override
            public void onFailure(String message) {
                onFinishedListener.onFailure(message);
            }
        });

        service.execute(token,vehicle,initialDate,finalDate,interval);
    }

    @Override
    public void RequestCancel() {
        // Nulling the field makes a second cancel a no-op.
        if(service != null) {
            service.cancel(true);
            service = null;
        }
    }
}
