/*
 * Holds one push notification's type, message, extra, time stamp and item id, and none of these
 * change after construction. It can be built directly or read from Intent extras keyed by
 * MobileJusticeNotifcationField names. loadIntoBundle writes the same keys back, with the type as
 * its short key. An Intent written by loadIntoBundle can therefore be read again by the Intent
 * constructor.
 */
package us.ixbebex.selmenex.shared.model;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import us.ixbebex.selmenex.shared.aws.enums.MobileJusticeNotifcationField;
import us.ixbebex.selmenex.shared.enums.PushNotificationType;

public class Notification {

    private final String message;
    private final String timeStamp;
    private final PushNotificationType pushNotificationType;
    private final String extra;
    private final String itemId;


    public Notification(PushNotificationType type, String message, String extra, String timeStamp, String itemId) {
        this.message = message;
        this.extra = extra;
        this.timeStamp = timeStamp;
        this.itemId = itemId;
        this.pushNotificationType = type;

    }


    /**
     * Expects an Intent that carries extras. A missing or unknown type key becomes MESSAGE.
     */
    public Notification(Intent intent) {

        Bundle extras = intent.getExtras();
        message = extras.getString(MobileJusticeNotifcationField.MESSAGE + "");
        extra = extras.getString(MobileJusticeNotifcationField.EXTRA + "");
        timeStamp = extras.getString(MobileJusticeNotifcationField.TIME_STAMP + "");
        pushNotificationType = PushNotificationType.getValueOfByTypeKey(extras.getString(MobileJusticeNotifcationField.TYPE + ""));
        itemId = extras.getString(MobileJusticeNotifcationField.ITEM_ID + "");

    }

    public String getExtra() {
        return extra;
    }

    public String getItemId() {
        return itemId;
    }

    /**
     * Parses extra as JSON on each call and returns its "filename" value as text. If extra is not
     * JSON or lacks that key, the exception is printed and "" is returned.
     */
    public String getFilename() {


        try {
            JSONObject extraJson = new JSONObject(this.extra);
            return extraJson.get("filename") + "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";

    }

    public String getUrl() {


        try {
            JSONObject extraJson = new JSONObject(this.extra);
            return extraJson.get("filename") + "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";

    }

    /**
     * Trims surrounding whitespace on each call, and fails if message is null.
     */
    public String getMessage() {
        return message.trim();
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public PushNotificationType getType() {
        return pushNotificationType;
    }

    /**
     * Writes the type key rather than the enum name, so the Intent constructor can map it back. A
     * VIDEO_SENT type writes "xxx", which reads back as OUT_OF_RANGE. The message is stored
     * trimmed.
     */
    public void loadIntoBundle(Intent intent) {
        intent.putExtra(MobileJusticeNotifcationField.TYPE + "", getType().getTypeKey() + "");
        intent.putExtra(MobileJusticeNotifcationField.EXTRA + "", getExtra());
        intent.putExtra(MobileJusticeNotifcationField.MESSAGE + "", getMessage());
        intent.putExtra(MobileJusticeNotifcationField.TIME_STAMP + "", getTimeStamp());
        intent.putExtra(MobileJusticeNotifcationField.ITEM_ID + "", getItemId());
    }

}
