/*
 * PushNotificationIntentService reads push payload extras under these keys; toString lowercases
 * and hyphenates each name, so IMAGE gives "image".
 */
package us.ixbebex.selmenex.shared.aws.enums;

public enum PushNotificationType {

    TITLE,
    DEFAULT,
    MESSAGE,
    TYPE,
    IMAGE,
    EXTRA;


    @Override
    public String toString() {
        return formatPropertyName(super.toString());
    }

    public static String formatPropertyName(String property) {
        return property.toLowerCase().replace("_", "-");
    }

}
