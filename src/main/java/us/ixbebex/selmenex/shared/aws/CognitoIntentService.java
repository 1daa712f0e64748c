package us.ixbebex.selmenex.shared.aws;

import android.app.IntentService;
import android.content.Intent;

/**
 * Base of the services that call AWS: sets up the Cognito credentials before the subclass's work.
 */
public class CognitoIntentService extends IntentService {

    public CognitoIntentService() {
        super(CognitoIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the worker thread, one intent at a time, so setup may block.
        AwsCertificateForCognito.getInstance().setup();
    }
}
