/*
 * Turns incoming cloud-messaging broadcasts into work for other components. A registration
 * broadcast passes its new id to the shared messaging manager. A message broadcast is handled only
 * if its extras carry the push type key. Incident messages are reduced to latitude, longitude and
 * timestamp and given to IncidentNotificationIntentService, while any other type is forwarded
 * whole to PushNotificationIntentService, but only while the subscribe preference is on. Both
 * services are started through startWakefulService, so the device stays awake until the service
 * releases the wake lock.
 */
package us.ixbebex.selmenex.rule.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

import us.ixbebex.selmenex.rule.common.APP_KEYS;
import us.ixbebex.selmenex.rule.common.SelmenexRuleDependencyInjector;
import us.ixbebex.selmenex.rule.common.GoogleCloudMessagingManager;
import us.ixbebex.selmenex.shared.aws.enums.MobileJusticeListenField;
import us.ixbebex.selmenex.shared.aws.enums.PushNotificationType;
import us.ixbebex.selmenex.shared.model.PushNotificationIntentService;
import us.ixbebex.selmenex.shared.util.Ezpz;

public class ExternalReceiver extends WakefulBroadcastReceiver {

    /**
     * Fetched from the injector singleton each time a receiver instance is created, which for a
     * manifest receiver means once per broadcast.
     */
    private GoogleCloudMessagingManager googleCloudMessagingManager = SelmenexRuleDependencyInjector.getInstance().getGoogleCloudMessagingManager();
    /**
     * Static, so it outlives the short-lived receiver instance and keeps the extras of the most
     * recent typed push; it is only written here.
     */
    private static Bundle lastBundle;

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent != null){

            if(intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")){
                // The manager decides whether the id differs from the stored one; this receiver
                // only passes it along.
                googleCloudMessagingManager.updateRegistrationIfNecessary(intent.getStringExtra("registration_id"));
            }
            else if(intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")){
                Bundle extras = intent.getExtras();
                Ezpz.showBundle(intent, "m00");
                // Messages without the type key are logged by showBundle and otherwise ignored.
                if(extras != null && extras.containsKey(PushNotificationType.TYPE+"")){
                    lastBundle = extras;
                    String default_str = "";
                    if(extras.containsKey(PushNotificationType.DEFAULT+""))
                        default_str = extras.getString(PushNotificationType.DEFAULT+"");
                    else
                        default_str = extras.getString(PushNotificationType.MESSAGE+"");

                    String type_key = extras.getString(PushNotificationType.TYPE+"") ;
                    // When present, this extra holds a JSON string with the incident fields; it is
                    // parsed below in place of the separate extras.
                    String default_extra = extras.getString(PushNotificationType.EXTRA+"");
                    String image_str = "";
                    if(extras.containsKey(PushNotificationType.IMAGE+""))
                        image_str = extras.getString(PushNotificationType.IMAGE+"");
                    Log.d("test","notification rcvd");
                    Log.d("test",image_str);

                    // The type value is compared against the key of the incident entry in the
                    // shared enums package, which is a different enum from the one whose names
                    // form the bundle keys.
                    if(type_key.equals(us.ixbebex.selmenex.shared.enums.PushNotificationType.INCIDENT.getTypeKey())){
                        JSONObject data = new JSONObject();
                        // With no JSON extra, the three fields are copied one by one; org.json
                        // drops a key whose value is null, so a missing extra leaves its key
                        // absent and getIntent will log a parse error for it.
                        if(default_extra == null){
                            try {
                                data.put(MobileJusticeListenField.LATITUDE+"",extras.getString(MobileJusticeListenField.LATITUDE+""));
                                data.put(MobileJusticeListenField.LONGITUDE+"",extras.getString(MobileJusticeListenField.LONGITUDE+""));
                                data.put(MobileJusticeListenField.TIME_STAMP+"",extras.getString(MobileJusticeListenField.TIME_STAMP+""));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            try {
                                // If parsing fails, data stays the empty object from above, so the
                                // service intent carries no coordinates.
                                data = new JSONObject(default_extra);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        Intent notification_intent =    IncidentNotificationIntentService.getIntent(context, data);
                        startWakefulService(context, notification_intent);
                    }
                    else {
                        // The preference defaults to true, so notifications are shown unless false
                        // has been stored.
                        boolean subcribe = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(APP_KEYS.SUBCRIBE_TO_NOTIFICATIONS+"", true);
                        if(subcribe) {
                            // Non-incident pushes get the whole original intent rather than
                            // extracted fields.
                            Intent pushIntent = PushNotificationIntentService.getIntent(context, intent);
                            startWakefulService(context, pushIntent);
                        }
                    }
                }
            }
        }
    }
}
