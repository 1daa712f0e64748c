/*
 * Passes an app id, email, password and recipient address to SimpleDB.setupEmailAndPassword from a
 * background service. start packs the four values into extras keyed by MobileJusticeLoginField
 * names, and the handler passes the whole intent on.
 */
package us.ixbebex.selmenex.rule.aws;

import android.content.Context;
import android.content.Intent;

import us.ixbebex.selmenex.shared.aws.CognitoIntentService;
import us.ixbebex.selmenex.shared.aws.SimpleDB;
import us.ixbebex.selmenex.shared.aws.enums.MobileJusticeLoginField;

public class SetupEmailAndPasswordIntentService extends CognitoIntentService {

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);

        SimpleDB.setupEmailAndPassword(intent);
    }

    public static void start(Context context, String app_id, String email, String password, String email_to) {
        Intent intent = new Intent(context, SetupEmailAndPasswordIntentService.class);
        // Keys are the enum constants' string forms, and the reading side must use the same forms.
        intent.putExtra("" + MobileJusticeLoginField.APP_ID, app_id);
        intent.putExtra("" + MobileJusticeLoginField.EMAIL_ADDRESS, email);
        intent.putExtra("" + MobileJusticeLoginField.PASSWORD, password);
        intent.putExtra("" + MobileJusticeLoginField.EMAIL_ADDRESS_TO, email_to);
        context.startService(intent);
    }
}
