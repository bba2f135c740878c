/*
 * Runs one transmission request by starting a new TransmissionService and relaying its success
 * body or failure message to the listener.
 */
package br.com.quarovel.evotrack.transmission.report;

public class TransmissionInteractorImpl implements TransmissionContract.TransmissionIntractor {
    private TransmissionService transmissionService;

    @Override
    public void RequestTransmission(String token, String vehicle, String initialDate, String finalDate,
                                    String ignition, final OnFinishedListener onFinishedListener) {
        // The field is replaced on each call, so RequestCancel only reaches the most recent
        // request.
        transmissionService = new TransmissionService(new TransmissionService.OnTransmissionService() {
            @Override
            public void onSuccess(TransmissionResponse response) {
                onFinishedListener.onSuccess(response.getBody().getTransmissions());
            }

            @Override
            public void onFailure(String message) {
                onFinishedListener.onFailure(message);
            }
        });

        // Order matches the indices TransmissionService reads: token, vehicle, initial date, final
        // date, ignition.
        transmissionService.execute(token, vehicle, initialDate, finalDate, ignition);
    }

    @Override
    public void RequestCancel() {
        if (transmissionService != null) {
            // cancel(true) prevents onPostExecute, so the listener is not called; clearing the
            // field makes a second cancel a no-op.
            transmissionService.cancel(true);
            transmissionService = null;
        }
    }
}
