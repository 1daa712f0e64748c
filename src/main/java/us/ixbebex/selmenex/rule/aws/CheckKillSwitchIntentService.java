/*
 * Checks a remote kill switch at most about once a day and opens KilledActivity when the switch is
 * on. start compares the last check time in the default shared preferences with a 24-hour window
 * and launches the service only when that window has passed. The service records a new check time
 * only after a query that did not throw.
 */
package us.ixbebex.selmenex.rule.aws;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import us.ixbebex.selmenex.rule.KilledActivity;
import us.ixbebex.selmenex.shared.aws.CognitoIntentService;
import us.ixbebex.selmenex.shared.aws.SimpleDB;

public class CheckKillSwitchIntentService extends CognitoIntentService {
    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);

        try {
            if (SimpleDB.isKillSwitchOn()) {
                KilledActivity.start(getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Returning here skips the timestamp write, so a failed check is tried again at the
            // next start.
            return;
        }

        // update timestamp of last check
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor spEditor = sharedPreferences.edit();
        spEditor.putLong("LAST_TIME_CHECKED_FOR_KILL", System.currentTimeMillis());
        // commit writes synchronously, which suits this service's worker thread.
        spEditor.commit();
    }

    public static void start(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // 0 when no check has been recorded, so the first start always launches the service.
        Long timeLastCheckedForKill = sharedPreferences.getLong("LAST_TIME_CHECKED_FOR_KILL", 0);

        // 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int; after a check at time T, only
        // a start later than T + 86,400,000 launches.
        if ((timeLastCheckedForKill + (24 * 60 * 60 * 1000)) < System.currentTimeMillis()) {
            context.startService(new Intent(context, CheckKillSwitchIntentService.class));
        }
    }
}
