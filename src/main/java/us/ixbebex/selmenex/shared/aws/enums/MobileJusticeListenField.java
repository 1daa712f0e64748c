/*
 * Lists listen field keys; toString lowercases each constant name and turns underscores into
 * hyphens, so INCIDENT_ID gives "incident-id".
 */
package us.ixbebex.selmenex.shared.aws.enums;

public enum MobileJusticeListenField {

    TIME_STAMP,
    APP_ID,
    PLATFORM,
    GUID,
    APP_ARN,
    LONGITUDE,
    LATITUDE,
    INCIDENT_ID;

    @Override
    public String toString() {
        return formatPropertyName(super.toString());
    }

    public static String formatPropertyName(String property) {
        return property.toLowerCase().replace("_", "-");
    }
}
