/*
 * Builds Retrofit service proxies and decodes error bodies from static builders that every caller
 * shares. createService adds the logging interceptor once, sets the timeouts and base URL on the
 * shared builders, then builds a fresh OkHttpClient and Retrofit on each call. getError reuses the
 * same builders, so it decodes with whatever settings the last createService left.
 */
package br.com.quarovel.evotrack.network;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {
    private static final boolean debug = true;

    private static OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

    private static HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

    /**
     * The base URL set here is replaced on every createService call by the system property or its
     * default.
     */
    private static Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl("https://fleet-api.example/gestaofrotas/evotrack/")
            .addConverterFactory(GsonConverterFactory.create());

    public static <S> S createService(Class<S> serviceClass) {

        // request bodies carry the token and credentials, so they are not logged
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // add logging as last interceptor, only once for the shared builder
        if (!httpClient.interceptors().contains(logging)) {
            httpClient.interceptors().add(logging);
        }

        // Connect, read and write limits are 30, 20 and 10 seconds; a call that exceeds one fails
        // with an IOException from execute.
        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(20, TimeUnit.SECONDS);
        httpClient.writeTimeout(10, TimeUnit.SECONDS);

        // the server's address is a setting, the system property evotrack.api.url
        builder.baseUrl(System.getProperty("evotrack.api.url", "https://fleet-api.example/gestaofrotas/evotrack/"));
        builder.client(httpClient.build());
        Retrofit retrofit = builder.build();

        return retrofit.create(serviceClass);
    }

    public static ApiResponse getError(Response response) throws IOException {
        // Runs the error body through the Gson converter into an ApiResponse; content that can't
        // be read or parsed throws IOException to the caller.
        ApiResponse errorBody = (ApiResponse) builder.client(httpClient.build()).build().responseBodyConverter(ApiResponse.class, new Annotation[0]).convert(response.errorBody());
        return errorBody;
    }
}
