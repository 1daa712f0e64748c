/*
 * Runs the parent service's Cognito handling and then SimpleDB.test() for each intent it handles;
 * start() launches it from any context.
 */
package us.ixbebex.selmenex.shared.aws;

import android.content.Context;
import android.content.Intent;

public class CognitoTestIntentService extends CognitoIntentService {

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        SimpleDB.test();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, CognitoTestIntentService.class);
        context.startService(intent);
    }
}
