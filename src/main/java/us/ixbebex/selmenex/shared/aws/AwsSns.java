/*
 * Wraps one shared SNS client for push-notification subscriptions and publishing.
 * subscribeToTopic(context, deviceId) drops any subscription whose ARN is saved in default shared
 * preferences. It then subscribes the device endpoint to the configured topic with the application
 * protocol and saves the new subscription ARN under the same key that unsubscribe reads and
 * removes. The device endpoint ARN is kept apart, in a private preferences file named by the app
 * id. AwsCertificateForCognito.setup() must run before the first getInstance() call, because the
 * client is built once from the provider returned at that moment.
 */
package us.ixbebex.selmenex.shared.aws;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.PublishRequest;
import com.amazonaws.services.sns.model.SubscribeRequest;
import com.amazonaws.services.sns.model.SubscribeResult;

import timber.log.Timber;

import us.ixbebex.selmenex.shared.custom.CustomSettings;
import us.ixbebex.selmenex.shared.preferences.PreferenceKeys;

public class AwsSns {

    /**
     * Created on first use and reused after that, even if the credentials provider changes later.
     */
    private static AmazonSNSClient sns;

    public static AmazonSNSClient getInstance() {
        if (sns == null) {
            sns = new AmazonSNSClient(AwsCertificateForCognito.getInstance().getCredentials());
        }
        return sns;
    }

    public static void subscribeToTopic(Context context, String deviceId) {
        // Unsubscribing first keeps at most one subscription ARN stored. It runs even when
        // deviceId is rejected below, so an invalid id leaves the device with no subscription.
        unsubscribe(context);
        // A null deviceId, or one of length 0 or 1, skips subscribing.
        if (deviceId != null && deviceId.length() > 1) {
            String topicArn = CustomSettings.getTopicArn(context);
            SubscribeResult subscription = AwsSns.getInstance().subscribe(topicArn, "application", deviceId);
            if (subscription != null) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = preferences.edit();
                // commit() writes synchronously, so the ARN is stored before the debug log runs.
                editor.putString(PreferenceKeys.SUBSCRIPTION_ARN + "", subscription.getSubscriptionArn()).commit();
                Timber.d("m00 ... SUBSCRIBED!\ndevice: %s\nsubscription: %s", deviceId, subscription.getSubscriptionArn());
            }
        }
    }

    /**
     * Subscribes to an explicitly given topic without reading or storing the saved subscription
     * ARN, so unsubscribe(context) will not remove this subscription.
     */
    public static void subscribeToTopic(Context context, String deviceId, String topicArn) {
        SubscribeRequest subRequest = new SubscribeRequest(topicArn, "application", deviceId);
        AwsSns.getInstance().subscribe(subRequest);
    }

    public static String getDeviceArn(Context context) {
        // Reads from the private file named by the app id, not the default preferences that hold
        // the subscription ARN. When nothing was saved it returns "" rather than null.
        SharedPreferences preferences = context.getSharedPreferences("" + CustomSettings.getAppId(), Context.MODE_PRIVATE);
        return preferences.getString(PreferenceKeys.APPLICATION_ARN + "", "");
    }

    public static void saveDeviceArn(Context context, String deviceArn) {
        SharedPreferences preferences = context.getSharedPreferences("" + CustomSettings.getAppId(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PreferenceKeys.APPLICATION_ARN + "", deviceArn);
        editor.commit();
    }

    public static void unsubscribe(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String arn = preferences.getString(PreferenceKeys.SUBSCRIPTION_ARN + "", null);
        // With no stored ARN, no network call is made and only the log line runs.
        if (arn != null) {
            AwsSns.getInstance().unsubscribe(arn);
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(PreferenceKeys.SUBSCRIPTION_ARN + "").commit();
        }
        Timber.d("m00 ... UNSUBSCRIBED!\nsubscription: %s\n", arn);

    }

    public static void pushMessageToTarget(String targetArn, String subject, String message) {
        PublishRequest request = new PublishRequest();
        request.setTargetArn(targetArn);
        request.setMessage(message);
        // With the json message structure, SNS expects the message to be a JSON object with a
        // default key and per-platform entries, as built by
        // PushSnsIntentService.getMultiPlatformMessage.
        request.setMessageStructure("json");

        try {
            // Publish errors are caught and printed, so callers get no failure signal and the
            // debug log still runs.
            AwsSns.getInstance().publish(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Timber.d("m00 ... %s", targetArn);
    }

}
