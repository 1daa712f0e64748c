/*
 * Background service that asks SimpleDB to turn off listening for this device, identified by its
 * SNS endpoint ARN; start needs no extras.
 */
package us.ixbebex.selmenex.rule.aws;

import android.content.Context;
import android.content.Intent;

import timber.log.Timber;

import us.ixbebex.selmenex.shared.aws.AwsSns;
import us.ixbebex.selmenex.shared.aws.CognitoIntentService;
import us.ixbebex.selmenex.shared.aws.SimpleDB;

public class TurnOffListenIntentService extends CognitoIntentService {

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);

        Timber.d("m00 ... %s", AwsSns.getDeviceArn(this));
        try {
            SimpleDB.turnOffListen(AwsSns.getDeviceArn(this));
        } catch (Exception e) {
            // Failures are only printed; nothing reports them back to the caller.
            e.printStackTrace();
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, TurnOffListenIntentService.class);
        context.startService(intent);
    }
}
