/*
 * Registers a push token with the backend on a worker thread. startMe puts the token in an intent
 * under the GCM_TOKEN key, and onHandleIntent reads it back, sends it to setGcmToken, and saves
 * the returned device ARN only when the status is 1.
 */
package com.amazon.sns.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import retrofit.RetrofitError;

import us.ixbebex.selmenex.rule.api.BystanderApiV2;
import us.ixbebex.selmenex.rule.api.helper.RetrofitHelper;
import us.ixbebex.selmenex.shared.aws.AwsSns;
import us.ixbebex.selmenex.shared.util.AppUtils;
import us.ixbebex.selmenex.shared.util.RegisterGcmResponseMessage;
import us.ixbebex.selmenex.shared.util.RestUtils;

public class RegisterApplicationSubscriptionIntentService extends IntentService
{
	/**
	 * Worker-thread name passed up by the no-argument constructor.
	 */
	private final static String INTENT = "REGISTER_GCM_INTENT_SERVICE";

	public RegisterApplicationSubscriptionIntentService(String name)
	{
		super(name);
	}



	/**
	 * Android creates services through a no-argument constructor, so this one must stay.
	 */
	public RegisterApplicationSubscriptionIntentService()
	{
		super(INTENT);
	}

	private enum KeysEnum
	{
		/**
		 * The constant's name, GCM_TOKEN, is the extra key that startMe writes and onHandleIntent
		 * reads.
		 */
		GCM_TOKEN
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		// get the rest adapter and set it to the interface
		RetrofitHelper retrofitHelper = new RetrofitHelper();
		BystanderApiV2 bystanderApi = retrofitHelper.getRestAdapter().create(BystanderApiV2.class);

		// get the GCM token
		String gcmToken = intent.getStringExtra(KeysEnum.GCM_TOKEN + "");
		// A null or empty token ends the work with no network call.
		if(gcmToken!=null && gcmToken.length()!=0)
		{
			// try and execute the set token; a failed call is given up like a refused one
			Object response;
			try {
				response = bystanderApi.setGcmToken(AppUtils.getApiKeyHash(), AppUtils.getAppId(this), gcmToken, "android", AppUtils.getStateIfApplies(this));
			} catch (RetrofitError e) {
				return;
			}
			RegisterGcmResponseMessage responseMessage = RestUtils.getRegisterGcmResponse(response);
			// Any status other than 1 is logged and dropped without a retry.
			if (responseMessage.getStatus() == 1)
			{
				Log.i("m00","arn is: " + responseMessage.getDeviceArn());
				AwsSns.saveDeviceArn(this, responseMessage.getDeviceArn());
			}
			else
			{
				Log.i("m00","womp womp womp");
				// give up
			}
		}
	}

	public static void startMe(Context context, String token)
	{
		Log.i("m00","RegisterApplicationSubscriptionIntentService");
		Intent intent = new Intent(context, RegisterApplicationSubscriptionIntentService.class);
		intent.putExtra(KeysEnum.GCM_TOKEN + "", token);
		context.startService(intent);
	}
}
