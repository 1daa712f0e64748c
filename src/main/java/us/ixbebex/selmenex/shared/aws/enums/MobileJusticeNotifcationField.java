/*
 * Notification uses these as Intent extra keys; toString lowercases and hyphenates each name, so
 * TIME_STAMP gives "time-stamp".
 */
package us.ixbebex.selmenex.shared.aws.enums;

public enum MobileJusticeNotifcationField {

    APP_ID,
    MESSAGE,
    EXTRA,
    TYPE,
    ITEM_ID,
    TIME_STAMP;

    @Override
    public String toString() {
        return formatPropertyName(super.toString());
    }

    public static String formatPropertyName(String property) {
        return property.toLowerCase().replace("_", "-");
    }

}
