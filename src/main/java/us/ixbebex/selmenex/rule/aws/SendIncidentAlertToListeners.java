/*
 * Pushes a nearby-incident notification to other devices around the incident's position. Latitude
 * and longitude arrive as string extras, are converted from the SimpleDB coordinate form and
 * expanded into a bounding box of CustomSettings.INCIDENT_ALERT_DISTANCE_KM. SimpleDB returns the
 * devices inside that box, and each one except this device gets the message through SNS. The
 * payload carries the time stamp and coordinates from the same intent.
 */
package us.ixbebex.selmenex.rule.aws;

import android.content.Intent;
import android.content.res.Resources;

import com.amazonaws.services.simpledb.model.Item;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

import us.ixbebex.selmenex.rule.R;
import us.ixbebex.selmenex.shared.aws.AwsSns;
import us.ixbebex.selmenex.shared.aws.PushSnsIntentService;
import us.ixbebex.selmenex.shared.aws.SimpleDB;
import us.ixbebex.selmenex.shared.aws.enums.MobileJusticeListenField;
import us.ixbebex.selmenex.shared.custom.CustomSettings;
import us.ixbebex.selmenex.shared.enums.PushNotificationType;
import us.ixbebex.selmenex.shared.location.GeoLocation;

public class SendIncidentAlertToListeners extends PushSnsIntentService {
    /**
     * Passes this service as the context to AwsSns.subscribeToTopic, which takes the ARN and topic
     * in the opposite order.
     */
    private void subscribeToTopic(String topicName, String endpointArn) {
        AwsSns.subscribeToTopic(this, endpointArn, topicName);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);

        // Marks the push as the incident type before any message is built.
        setNotificationType(PushNotificationType.INCIDENT.getTypeKey());

        // generate list of coords surrounding point
        final String latitude = intent.getStringExtra("" + MobileJusticeListenField.LATITUDE);
        final String longitude = intent.getStringExtra("" + MobileJusticeListenField.LONGITUDE);

        // The center comes from the same extras that createExtraJson copies into the payload, so
        // receivers see the position used for the search.
        GeoLocation geoLocationCenter = GeoLocation.fromDegrees(SimpleDB.convertSdbCoord(latitude), SimpleDB.convertSdbCoord(longitude));

        // 6371.01 is the Earth's radius in kilometres, so the alert distance is in km as well;
        // element 0 is logged as top right and element 1 as bottom left.
        GeoLocation[] geoLocationsCorner = geoLocationCenter.boundingCoordinates(CustomSettings.INCIDENT_ALERT_DISTANCE_KM, 6371.01);
        Timber.d("bbox tr: %s, %s bl:%s, %s", geoLocationsCorner[0].getLatitudeInDegrees(), geoLocationsCorner[0].getLongitudeInDegrees(),
                geoLocationsCorner[1].getLatitudeInDegrees(), geoLocationsCorner[1].getLongitudeInDegrees());

        // send notification to all listeners in that grid
        List<Item> deviceIdsForIncidentsNearLatLong;

        try {
            deviceIdsForIncidentsNearLatLong = SimpleDB.getDeviceIds(geoLocationsCorner, this);
        } catch (Exception e) {
            // A failed lookup is logged and ends the service without sending anything.
            Timber.e(e, "device lookup for the incident alert failed");
            return;
        }

        // This device's own endpoint ARN, compared below so the sender is not notified.
        String arn = AwsSns.getDeviceArn(this);

        if (deviceIdsForIncidentsNearLatLong != null && deviceIdsForIncidentsNearLatLong.size() > 0) {
            for (Item item : deviceIdsForIncidentsNearLatLong) {
                // The SimpleDB item name is used directly as the SNS target ARN.
                String targetArn = item.getName();

                if (!arn.equals(targetArn)) {
                    try {
                        AwsSns.pushMessageToTarget(targetArn,
                                getResources().getString(R.string.notification_incident_nearby_content),
                                createMultiplatformMessage(intent));
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected String createMultiplatformMessage(Intent intent) {
        // The payload text uses the same string resource as the push message.
        return getMultiPlatformMessage(createExtraJson(intent),
                getBaseContext().getResources().getString(R.string.notification_incident_nearby_content));
    }

    public String createExtraJson(Intent intent) {
        JSONObject extraJson = new JSONObject();

        try {
            // A missing extra gives null, and JSONObject.put with a null value removes the key, so
            // absent fields are simply left out of the JSON.
            extraJson.put("" + MobileJusticeListenField.TIME_STAMP, intent.getStringExtra("" + MobileJusticeListenField.TIME_STAMP));
            extraJson.put("" + MobileJusticeListenField.LATITUDE, intent.getStringExtra("" + MobileJusticeListenField.LATITUDE));
            extraJson.put("" + MobileJusticeListenField.LONGITUDE, intent.getStringExtra("" + MobileJusticeListenField.LONGITUDE));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return extraJson.toString();
    }
}
