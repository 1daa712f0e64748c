/*
 * Builds the Retrofit REST adapter for API calls and turns JSON objects into request bodies. The
 * adapter serializes with the shared Gson instance and sends header and argument logs to Timber at
 * info level.
 */
package us.ixbebex.selmenex.rule.api.helper;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

import timber.log.Timber;

import us.ixbebex.selmenex.shared.util.GsonUtil;

public class RetrofitHelper {
    /**
     * Each call builds a new adapter; callers that need one shared instance must keep it
     * themselves. The system property "selmenex.api.endpoint" points it at another server.
     */
    public RestAdapter getRestAdapter() {
        return new RestAdapter.Builder()
                .setEndpoint(System.getProperty("selmenex.api.endpoint", "https://service.example"))
                .setRequestInterceptor(new RequestInterceptor() {
                    // Left empty, so requests go out with no added headers or query parameters.
                    @Override
                    public void intercept(RequestFacade request) {
                    }
                })
                .setConverter(new GsonConverter(GsonUtil.getGson()))
                .setLogLevel(RestAdapter.LogLevel.HEADERS_AND_ARGS)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String message) {
                        // Each Retrofit log line is tagged RETRO, so adapter output can be
                        // filtered in the log.
                        Timber.i("RETRO: %s", message);
                    }
                })
                .build();
    }

    public TypedInput prepare(JSONObject jsonObject) throws UnsupportedEncodingException {
        String json = jsonObject.toString();
        // The bytes are UTF-8 to match the JSON content type; every Java runtime supports that
        // charset, so the declared exception does not occur in practice.
        return new TypedByteArray("application/json", json.getBytes("UTF-8"));
    }
}
