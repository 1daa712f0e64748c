/*
 * Background service that records this device's position for listening. start packs the device
 * ARN, a guid, latitude, longitude and a GMT time stamp into the intent. The handler gives the
 * whole intent to SimpleDB.updateCoords and prints any failure.
 */
package us.ixbebex.selmenex.rule.aws;

import android.content.Context;
import android.content.Intent;

import us.ixbebex.selmenex.shared.aws.AwsSns;
import us.ixbebex.selmenex.shared.aws.CognitoIntentService;
import us.ixbebex.selmenex.shared.aws.SimpleDB;
import us.ixbebex.selmenex.shared.aws.enums.MobileJusticeListenField;
import us.ixbebex.selmenex.shared.util.TimeUtils;

public class UpdateCoordsForListenIntentService extends CognitoIntentService {

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);

        try {
            SimpleDB.updateCoords(this, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void start(Context context, double lat, double lon, String guid) {
        Intent intent = new Intent(context, UpdateCoordsForListenIntentService.class);
        // The ARN is read when start is called, using the caller's context.
        intent.putExtra("" + MobileJusticeListenField.APP_ARN, AwsSns.getDeviceArn(context));
        intent.putExtra("" + MobileJusticeListenField.GUID, guid);
        // Coordinates go in as double extras, so a reader must use getDoubleExtra; getStringExtra
        // returns null for them.
        intent.putExtra("" + MobileJusticeListenField.LATITUDE, lat);
        intent.putExtra("" + MobileJusticeListenField.LONGITUDE, lon);
        // The time stamp records when start was called, not when the service runs.
        intent.putExtra("" + MobileJusticeListenField.TIME_STAMP, TimeUtils.getGmtCurrentTimeStamp(false));
        context.startService(intent);
    }
}
