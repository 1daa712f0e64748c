/*
 * Subscribes the device to a topic in the background: onHandleIntent runs the parent handling
 * first, then passes the stored device ARN to AwsSns.subscribeToTopic.
 */
package com.amazon.sns.push;

import android.content.Context;
import android.content.Intent;

import us.ixbebex.selmenex.shared.aws.AwsSns;

public class SubscribeToTopicIntentService extends SnsIntentService
{
	@Override
	protected void onHandleIntent(Intent intent)
	{
		super.onHandleIntent(intent);
		AwsSns.subscribeToTopic(this, AwsSns.getDeviceArn(this));
	}

	public static void startIntentService(Context context)
	{
		Intent intent = new Intent(context, SubscribeToTopicIntentService.class);
		context.startService(intent);
	}
}
