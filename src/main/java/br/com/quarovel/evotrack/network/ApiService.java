/*
 * Declares the HTTP endpoints the app calls through Retrofit. Each method POSTs to a path relative
 * to the base URL that ServiceGenerator sets, and the Gson converter serializes the HashMap
 * argument as a flat JSON object of string fields. Each method returns an unexecuted Call, so the
 * caller chooses between synchronous execute and asynchronous enqueue.
 */
package br.com.quarovel.evotrack.network;

import br.com.quarovel.evotrack.anchor.VehicleAnchorResponse;
import br.com.quarovel.evotrack.block.models.VehicleBlockCmdResponse;
import br.com.quarovel.evotrack.block.models.VehicleLockStatusResponse;
import br.com.quarovel.evotrack.customer.CustomerResponse;
import br.com.quarovel.evotrack.login.LoginResponse;
import br.com.quarovel.evotrack.stops_route.TransmissionStopResponse;
import br.com.quarovel.evotrack.transmission.LastTransmissionResponse;
import br.com.quarovel.evotrack.transmission.report.TransmissionResponse;
import br.com.quarovel.evotrack.vehicles.VehicleResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {

    @POST("login")
    Call<LoginResponse> login(@Body HashMap<String, String> params);

    @POST("clientes")
    Call<CustomerResponse> customer(@Body HashMap<String, String> params);

    @POST("veiculos")
    Call<VehicleResponse> vehicle(@Body HashMap<String, String> params);

    @POST("transmissoes")
    Call<TransmissionResponse> getTransmission(@Body HashMap<String, String> params);

    @POST("ultima_transmissao")
    Call<LastTransmissionResponse> getLastTransmission(@Body HashMap<String, String> params);

    @POST("status_bloqueio_veiculo")
    Call<VehicleLockStatusResponse> lockStatus(@Body HashMap<String, String> params);

    @POST("bloquear_veiculo")
    Call<VehicleBlockCmdResponse> lockCmd(@Body HashMap<String, String> params);

    @POST("acao_ancora")
    Call<VehicleAnchorResponse> anchor(@Body HashMap<String, String> params);

    /**
     * Used by TransmissionStopService, which fills the map with the token, vehicle id, initial and
     * final date and interval under the keys from Common.
     */
    @POST("paradas")
    Call<TransmissionStopResponse> getTransmissionStop(@Body HashMap<String ,String> params);
}
