/*
 * Declares the backend calls for Retrofit 1, which builds the implementation; every call sends
 * api_key_hash and app_id first. The form-encoded POSTs that return Response block the calling
 * thread until the server answers, so they belong off the main thread. The void methods return at
 * once and report through their Callback, which Retrofit parses into the named response type.
 */
package us.ixbebex.selmenex.rule.api;

import java.util.Map;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import us.ixbebex.selmenex.rule.api.model.rest.GetLocationsResponse;
import us.ixbebex.selmenex.rule.api.model.rest.GetNewsResponse;

/**
 * The app's REST backend (endpoint set in RetrofitHelper). The synchronous methods throw a
 * RetrofitError when the call fails; their answers are read with RestUtils.
 */
public interface BystanderApiV2 {

    /**
     * Each argument becomes one form field; Retrofit 1 leaves out a field whose value is null
     * rather than sending it empty.
     */
    @FormUrlEncoded
    @POST("/gcm_token")
    Response setGcmToken(@Field("api_key_hash") String apiKeyHash, @Field("app_id") String appId,
                         @Field("gcm_token") String gcmToken, @Field("platform") String platform,
                         @Field("state") String state);

    /**
     * The Response comes back raw, with its status and body unparsed; nothing here maps it to a
     * model class.
     */
    @FormUrlEncoded
    @POST("/first_time_install")
    Response firstTimeInstall(@Field("api_key_hash") String apiKeyHash, @Field("app_id") String appId,
                              @Field("platform") String platform, @Field("version") String version);

    /**
     * Its four field names are the JSON names UserInfoItem maps, so a UserInfoItem's values fit
     * this call one to one.
     */
    @FormUrlEncoded
    @POST("/user_settings")
    Response saveUserSettings(@Field("api_key_hash") String apiKeyHash, @Field("app_id") String appId,
                              @Field("name") String name, @Field("phone_number") String phoneNumber,
                              @Field("email") String email, @Field("postal_code") String postalCode);

    /** location is "latitude,longitude". */
    @FormUrlEncoded
    @POST("/start_recording")
    Response startRecording(@Field("api_key_hash") String apiKeyHash, @Field("app_id") String appId,
                            @Field("device_arn") String deviceArn, @Field("location") String location);

    /** incidentTime in seconds; metadata keys are the form field names, "metadata[key]". */
    @FormUrlEncoded
    @POST("/incident")
    Response sendIncidentData(@Field("api_key_hash") String apiKeyHash, @Field("app_id") String appId,
                              @Field("guid") String guid, @Field("incident_time") long incidentTime,
                              @Field("has_video") int hasVideo, @Field("language") String language,
                              @Field("state") String state, @Field("video_length") String videoLength,
                              @FieldMap Map<String, String> metadata);

    /**
     * On success Gson fills a GetNewsResponse from the JSON; a failed request goes to the
     * callback's failure method with a RetrofitError instead.
     */
    @GET("/news")
    void getNewsList(@Query("api_key_hash") String apiKeyHash, @Query("app_id") String appId,
                     Callback<GetNewsResponse> callback);

    /** Dates as "yyyy-MM-dd"; radius in miles. */
    @GET("/locations")
    void getLocations(@Query("api_key_hash") String apiKeyHash, @Query("app_id") String appId,
                      @Query("latitude") double latitude, @Query("longitude") double longitude,
                      @Query("start_date") String startDate, @Query("end_date") String endDate,
                      @Query("radius") int radius, Callback<GetLocationsResponse> callback);

    /** time in seconds. */
    @FormUrlEncoded
    @POST("/start_streaming")
    void startStreaming(@Field("api_key_hash") String apiKeyHash, @Field("app_id") String appId,
                        @Field("guid") String guid, @Field("time") long time,
                        Callback<Response> callback);
}
