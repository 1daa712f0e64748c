/*
 * Registers this installation with the server once. start reads a default-preferences flag and
 * starts the intent service only while the flag is unset. The service calls the first-time-install
 * endpoint and sets the flag only when the response status is 1, so a failed or rejected call
 * leaves it unset and a later start tries again.
 */
package us.ixbebex.selmenex.rule.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import retrofit.client.Response;

import us.ixbebex.selmenex.rule.api.BystanderApiV2;
import us.ixbebex.selmenex.rule.api.helper.RetrofitHelper;
import us.ixbebex.selmenex.shared.util.AppUtils;
import us.ixbebex.selmenex.shared.util.FlipResponseMessage;
import us.ixbebex.selmenex.shared.util.RestUtils;

public class PostFirstTimeInstallService extends IntentService {

	private static final String KEY_APP_INSTALL_REGISTERED = "KEY_APP_INSTALL_REGISTERED";
	private final static String TAG = PostFirstTimeInstallService.class.getSimpleName();
	private static boolean firstTimeInstallRegistered;

	public PostFirstTimeInstallService(String name) {
		// Both constructors pass TAG as the worker thread name.
		super(TAG);
	}

	public PostFirstTimeInstallService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		final BystanderApiV2 bystanderApi = new RetrofitHelper().getRestAdapter().create(BystanderApiV2.class);
		Response response;
		Log.d("m00","start handle intent!");
		try {
			// Sends the platform name "android" and a fixed version string; any exception ends the
			// call without setting the flag.
			response = bystanderApi.firstTimeInstall(
					AppUtils.getApiKeyHash(),
					AppUtils.getAppId(this),
					"android",
					"4.2.0");
		} catch (Exception connectException) {
			connectException.printStackTrace();
			return;
		}
		
		FlipResponseMessage message = RestUtils.getResponseStatus(response);
		// Only status 1 counts as registered; commit writes synchronously.
		if(message.getStatus() == 1) {
			PreferenceManager.getDefaultSharedPreferences(getBaseContext())
				.edit()
				.putBoolean(KEY_APP_INSTALL_REGISTERED, true)
				.commit();
		}
	}

	public static void start(Context context) {
		firstTimeInstallRegistered = PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(KEY_APP_INSTALL_REGISTERED, false);
		
		// Only the caller's thread reads the flag here; the request itself runs on the service's
		// worker thread.
		if (!firstTimeInstallRegistered) {
			context.startService(new Intent(context, PostFirstTimeInstallService.class));
		}
	}
}
