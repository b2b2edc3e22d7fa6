package api;

import android.content.Context;

import com.covatic.serendipity.internal.servicelayer.retrofit.request.RequestServiceLayer;
import com.covatic.serendipity.internal.servicelayer.retrofit.response.ResponseDefaultSocioeconomic;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import storage.SdkPreferences;

/**
 * Part of the replacement for the bundled audience SDK: its service layer client (Retrofit with Gson). The base URL
 * is the app's string resource covatic_service_layer_url.
 */
public final class ApiClientFactory {
    private static ApiClientFactory instance;

    public final Service service;
    private final String baseUrl;

    public interface Service {
        @POST("core/token")
        Call<JsonObject> renewToken(@Body RequestServiceLayer body);

        @GET("default_acorn")
        Call<ResponseDefaultSocioeconomic> getDefaultAcorn();

        @POST("{module}/{endpoint}")
        Call<Object> post2ServiceLayer(@Header("Authorization") String authToken, @Body RequestServiceLayer body,
                                       @Path("module") String module, @Path("endpoint") String endpoint);
    }

    private ApiClientFactory(String baseUrl) {
        this.baseUrl = baseUrl;
        service = new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build().create(Service.class);
    }

    public static synchronized ApiClientFactory getInstance(SdkPreferences preferences) {
        Context context = preferences.context;
        String baseUrl = context.getString(context.getResources().getIdentifier("covatic_service_layer_url", "string", context.getPackageName()));
        if (instance == null || !instance.baseUrl.equals(baseUrl)) {
            instance = new ApiClientFactory(baseUrl);
        }
        return instance;
    }
}
