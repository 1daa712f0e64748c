/*
 * Tells the server that a recording has started, sending the device location and push endpoint
 * from a background IntentService worker. start formats the location as "latitude,longitude" and
 * puts it in an intent extra. onHandleIntent reads that extra back under the same enum-derived key
 * and posts it along with the API key hash and app id. The response status is only logged, and a
 * failed call is printed and dropped without a retry.
 */
package us.ixbebex.selmenex.rule.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import retrofit.client.Response;

import us.ixbebex.selmenex.rule.api.BystanderApiV2;
import us.ixbebex.selmenex.rule.api.helper.RetrofitHelper;
import us.ixbebex.selmenex.rule.api.model.IncidentItemsV2;
import us.ixbebex.selmenex.shared.aws.AwsSns;
import us.ixbebex.selmenex.shared.util.AppUtils;
import us.ixbebex.selmenex.shared.util.FlipResponseMessage;
import us.ixbebex.selmenex.shared.util.RestUtils;

public class StartRecordingIntentService extends IntentService {

	private static final String TAG = "StartRecordingIntentService";
	private static IncidentItemsV2 incidentItems;

	/**
	 * The name argument is ignored; the worker thread always gets the fixed name.
	 */
	public StartRecordingIntentService(String name) {
		super("StartRecordingIntentService");
	}

	public StartRecordingIntentService() {
		super("StartRecordingIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		RetrofitHelper helper = new RetrofitHelper();
		BystanderApiV2 bystanderAPIv2 = helper.getRestAdapter().create(BystanderApiV2.class);

		// The key is the constant's name, the same string start writes, so the two must keep using
		// KeysEnum.
		String locationCoordinates = intent.getStringExtra("" + KeysEnum.LOCATION_COORDINATES);
		Response response;
		try {
			response = bystanderAPIv2.startRecording(AppUtils.getApiKeyHash(), AppUtils.getAppId(this), AwsSns.getDeviceArn(this), locationCoordinates);
		} catch(Exception e) {
			e.printStackTrace();
			return;
		}
		// Nothing is done with the status except logging it.
		FlipResponseMessage responseMessage = RestUtils.getResponseStatus(response);
		Log.d("m00", "flip! " + responseMessage.getMessage());
	}

	private static String formatLocation(Location location) {
		// StringBuffer appends each double through its default string form, so latitude 40.5 and
		// longitude -73.25 become "40.5,-73.25".
		StringBuffer sb = new StringBuffer().append(location.getLatitude());
		sb.append(",").append(location.getLongitude());
		return sb.toString();
	}

	/**
	 * location must not be null, because formatLocation reads its coordinates directly.
	 */
	public static void start(Context context, Location location) {
		Intent intent = new Intent(context, StartRecordingIntentService.class);
		intent.putExtra("" + KeysEnum.LOCATION_COORDINATES, formatLocation(location));
		context.startService(intent);
	}

	/**
	 * Serves only to supply a shared name for the intent extra key.
	 */
	private static enum KeysEnum {
		LOCATION_COORDINATES;
	}


}
