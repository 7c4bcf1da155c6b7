/*
 * Builds the Retrofit client for the feedback web service. createAPI combines a base URL (from the
 * sanskrit.webservice.path system property or a default), a Gson converter and an OkHttp client
 * that logs traffic and allows 60 seconds for connects and reads, then returns an implementation
 * of sanskritEditorAPI. The nested constants hold the request path used by that interface and the
 * status codes and JSON key that responses carry.
 */
package bralevia.sanskrit.editor.ws;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestApi {

    static final String WEBSERVICE_PATH=System.getProperty("sanskrit.webservice.path", "https://api.sample-host.example/pride/");
    static final String WEBSERVICE_API_PATH= "api.php?request=";

    private static final String TAG = RestApi.class.getSimpleName();
    /**
     * Each call builds a new Retrofit and OkHttp client.
     */
    public static sanskritEditorAPI createAPI() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RestApi.WEBSERVICE_PATH)
                .addConverterFactory(GsonConverterFactory.create())
                .client(RestApi.getRetrofitClient())
                .build();

        return retrofit.create(sanskritEditorAPI.class);
    }


    private static OkHttpClient getRetrofitClient() {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        // This replaces the HEADERS level set just before; BODY logs both headers and bodies.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        client.addInterceptor(logging);

        client.readTimeout(60, TimeUnit.SECONDS);
        client.connectTimeout(60, TimeUnit.SECONDS);

        return client.build();
    }


    static class METHODS {
        static final String FEEDBACK= WEBSERVICE_API_PATH +"sendfeedback";

    }

    public static class ErrorCode {
        public static final int SUCCESS = 1;
        public static final int FAILED = 0;
        public static final int AUTHENTICATION_FAIL = -1;
        public static final String ERROR_CODE = "errorCode";
        public static final String ERROR_MESSAGE = "message";


    }
}
