/*
 * Builds the JSON body of a multi-platform SNS publish from an intent's message and extra fields.
 * The plain text goes under default, followed by APNS and APNS_SANDBOX entries holding an aps
 * alert with the default sound and a GCM entry holding a data object. addSameStuff gives both
 * platform payloads the notification type and the parsed extra object. Each platform entry is
 * stored as a JSON-encoded string, not a nested object. The type defaults to MESSAGE and can be
 * changed with setNotificationType before a message is built.
 */
package us.ixbebex.selmenex.shared.aws;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import us.ixbebex.selmenex.shared.aws.enums.MobileJusticeNotifcationField;
import us.ixbebex.selmenex.shared.enums.PushNotificationType;

public class PushSnsIntentService extends CognitoIntentService {

    private String notificationType = PushNotificationType.MESSAGE.getTypeKey();

    protected String createMultiplatformMessage(Intent intent) {
        String extra = intent.getStringExtra(MobileJusticeNotifcationField.EXTRA + "");
        String message = intent.getStringExtra(MobileJusticeNotifcationField.MESSAGE + "");
        return getMultiPlatformMessage(extra, message);
    }

    protected String getMultiPlatformMessage(String extra, String message) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("default", message);
            // Each builder catches its own JSONException, so a bad extra drops only that
            // platform's entry while the rest of the payload is still returned.
            createAppleMessage(payload, message, extra);
            createGoogleMessage(payload, message, extra);
            return payload.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void createAppleMessage(JSONObject payload, String message, String extra) {
        JSONObject json = new JSONObject();
        try {
            json.put("alert", message);
            json.put("sound", "default");
            JSONObject appleMessage = new JSONObject();
            appleMessage.put("aps", json);
            addSameStuff(appleMessage, extra);
            // The same string goes under both keys, so production and sandbox endpoints get
            // identical content.
            payload.put("APNS", appleMessage.toString());
            payload.put("APNS_SANDBOX", appleMessage.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void createGoogleMessage(JSONObject payload, String message, String extra) {
        JSONObject json = new JSONObject();
        try {
            json.put("message", message);
            addSameStuff(json, extra);
            JSONObject gcmMessage = new JSONObject();
            gcmMessage.put("data", json);
            payload.put("GCM", gcmMessage.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void addSameStuff(JSONObject payload, String extra) throws JSONException {
        // A null or empty extra gives an empty object, and malformed text throws JSONException to
        // the calling builder. For example, extra {"id":5} becomes a nested object under the key
        // named by the EXTRA constant.
        JSONObject object = (extra != null && extra.length() > 0) ? new JSONObject(extra) : new JSONObject();
        payload.put(us.ixbebex.selmenex.shared.aws.enums.PushNotificationType.TYPE + "", notificationType);
        payload.put(us.ixbebex.selmenex.shared.aws.enums.PushNotificationType.EXTRA + "", object);
    }

    protected void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

}
