/*
 * Unsubscribes the device in the background: onHandleIntent runs the parent handling first and
 * then calls AwsSns.unsubscribe, while startIntentService only queues the intent.
 */
package com.amazon.sns.push;

import android.content.Context;
import android.content.Intent;

import us.ixbebex.selmenex.shared.aws.AwsSns;

public class UnsubscribeFromTopicIntentService extends SnsIntentService
{
	@Override
	protected void onHandleIntent(Intent intent)
	{
		super.onHandleIntent(intent);
		AwsSns.unsubscribe(this);
	}

	public static void startIntentService(Context context)
	{
		context.startService(new Intent(context, UnsubscribeFromTopicIntentService.class));
	}
}
