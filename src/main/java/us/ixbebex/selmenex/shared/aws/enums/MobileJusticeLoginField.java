/*
 * Lists login field keys; toString lowercases each constant name and turns underscores into
 * hyphens, so EMAIL_ADDRESS_TO gives "email-address-to".
 */
package us.ixbebex.selmenex.shared.aws.enums;

public enum MobileJusticeLoginField {

    EMAIL_ADDRESS,
    PASSWORD,
    EMAIL_ADDRESS_TO,
    KILL_SWITCH_ON,
    APP_VERSION,
    APP_ID;

    @Override
    public String toString() {
        return formatPropertyName(super.toString());
    }

    public static String formatPropertyName(String property) {
        return property.toLowerCase().replace("_", "-");
    }
}
