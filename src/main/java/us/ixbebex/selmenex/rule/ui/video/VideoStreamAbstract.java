/*
 * Base activity for video screens that stream: it relabels the shared video layout, caches the
 * current incident id, and offers two ways to set a stream up before a subclass sends video.
 * createStream announces the stream to the service API and adds the incident to a comma-separated
 * pending list. createStreamWithoutApi instead posts a recorder definition straight to the
 * streaming server. Both report success through a Runnable, and failures go through handleError
 * into fail, which ends the activity with RESULT_STREAM_FAILED.
 */
package us.ixbebex.selmenex.rule.ui.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import us.ixbebex.selmenex.rule.R;
import us.ixbebex.selmenex.rule.api.BystanderApiV2;
import us.ixbebex.selmenex.rule.api.helper.RetrofitHelper;
import us.ixbebex.selmenex.rule.common.CurrentIncident;
import us.ixbebex.selmenex.shared.util.AppUtils;

public abstract class VideoStreamAbstract extends VideoAbstract {

    private static final String TAG = VideoStreamAbstract.class.getSimpleName();

    /** Used to indicate stream failed */
    final static public int RESULT_STREAM_FAILED = 17;

    /** Current incident guid */
    protected String mIncidentId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Update label text
        TextView mLabelTextView = (TextView)findViewById(R.id.video_recording_label);
        mLabelTextView.setText(R.string.video_streaming);

        // Read once here. createStreamWithoutApi builds its recorder URL and file name from this
        // cached value, while createStream asks CurrentIncident again on each call.
        mIncidentId = CurrentIncident.getInstance().getGuid(this);
    }

    /**
     * Tell the service a stream is about to start and remember the current incident
     * as a pending video.
     *
     * @param onSuccessRunnable run this when the service call succeeds
     */
    protected void createStream(Runnable onSuccessRunnable) {

        // We need to let the service know a stream is about to start....
        BystanderApiV2 service = new RetrofitHelper().getRestAdapter().create(BystanderApiV2.class);
        // The call is asynchronous, so the pending-video record below is written right after the
        // request is queued, whatever its outcome. The start time is sent in whole seconds: 12345
        // ms becomes 12.
        service.startStreaming(
                AppUtils.getApiKeyHash(),
                AppUtils.getAppId(this),
                CurrentIncident.getInstance().getGuid(this),
                System.currentTimeMillis()/1000,
                new Callback<Response>() {

                    @Override
                    public void failure(RetrofitError error) {
                        handleError(error);
                    }

                    @Override
                    public void success(Response arg0, Response arg1) {

                        // A null runnable is allowed; a successful call then only ends silently.
                        if (onSuccessRunnable != null) {
                            Log.d(TAG, "api call to start stream successfull");
                            onSuccessRunnable.run();
                        }
                    }
                });

        // Remember this incident as a pending video
        SharedPreferences mPendingVideosPref = getApplicationContext()
                .getSharedPreferences("pendingVideos", Context.MODE_PRIVATE);
        SharedPreferences.Editor pendingEditor = mPendingVideosPref.edit();
        String pendingVideos = mPendingVideosPref.getString("pendingvideos", "");
        // The list has no leading comma. An empty store plus incident A gives "A", and a later
        // call for incident B turns "A" into "A,B". The same guid is appended again if
        // createStream runs twice for one incident.
        if (TextUtils.equals(pendingVideos, "")) {
            pendingVideos = "" + CurrentIncident.getInstance().getGuid(this);
        } else {
            pendingVideos += "," + CurrentIncident.getInstance().getGuid(this);
        }
        pendingEditor.putString("pendingvideos", pendingVideos);
        // commit writes synchronously, so the list is stored before this method returns.
        pendingEditor.commit();
    }

    /**
     * Registers a stream recorder for the cached incident directly on the streaming server,
     * skipping both the service API and the pending-video list. onSuccess is run without a null
     * check, so callers must pass one.
     */
    protected void createStreamWithoutApi(final Runnable onSuccess) {

        // The incident id is the last path segment and also names the recorded file: id abc gives
        // abc.mp4.
        String url = "http://203.0.113.10:8087/v2/servers/_defaultServer_/vhosts/_defaultVHost_/applications/live/instances/_definst_/streamrecorders/" +
                mIncidentId;
        String fileName = mIncidentId + ".mp4";

        try {
            // Recorder settings describe a single MP4 file with no segmentation and data recording
            // on. An existing file is versioned rather than overwritten.
            JSONObject json = new JSONObject();
            json.put("recorderName", "test");
            json.put("instanceName", "_definst_");
            json.put("recorderState", "Waiting for stream");
            json.put("defaultRecorder", true);
            json.put("segmentationType", "None");
            json.put("baseFile", fileName);
            json.put("fileFormat", "MP4");
            json.put("fileVersionDelegateName", "com.wowza.wms.livestreamrecord.manager.StreamRecorderFileVersionDelegate");
            json.put("fileTemplate", "${BaseFileName}");
            json.put("recordData", true);
            json.put("startOnKeyFrame", false);
            json.put("splitOnTcDiscontinuity", false);
            json.put("option", "Version existing file");
            json.put("moveFirstVideoFrameToZero", false);

            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(JSON, json.toString()))
                    .build();

            Call call = client.newCall(request);
            // OkHttp runs these callbacks off the main thread, so each result is passed to
            // runOnUiThread before it touches the activity.
            call.enqueue(new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(Request request, final IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handleError(e);
                        }
                    });
                }

                @Override
                public void onResponse(final com.squareup.okhttp.Response response) throws IOException {
                    // The body is never read, only closed to release the connection. The status
                    // checked below is still available after closing.
                    response.body().close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Any 2xx status counts as success; otherwise the HTTP reason phrase
                            // goes to handleError.
                            if (response.isSuccessful()) {
                                onSuccess.run();
                            } else {
                                handleError(response.message());
                            }
                        }
                    });
                }
            });

        } catch (JSONException e) {
            // Building the JSON failed, so no request was sent.
            handleError(e);
        }
    }

    /**
     * Logs the stack trace and falls back to the unknown_error string when the throwable has no
     * message.
     */
    protected void handleError(Throwable t) {
        t.printStackTrace();
        handleError(t.getMessage() != null ? t.getMessage() : getString(R.string.unknown_error));
    }

    protected void handleError(String strMsg) {
        // The message is not used here. In this class every error path ends the activity through
        // fail.
        fail();
    }

    /**
     * Get here when something fails...
     */
    protected void fail() {
        // The launching activity receives result code 17 in its activity result.
        setResult(RESULT_STREAM_FAILED);
        finish();
    }
}
