/*
 * Maps the one-letter type key sent in a push payload to a notification kind. toString gives a
 * hyphenated lowercase name, but payloads and Intents carry getTypeKey instead.
 */
package us.ixbebex.selmenex.shared.enums;

public enum PushNotificationType {
    VIDEO("v"),
    AUDIO("a"),
    WEB("w"),
    MESSAGE("m"),
    INCIDENT("i"),
    OUT_OF_RANGE("xxx"),
    VIDEO_SENT("xxx");

    private final String typeId;


    PushNotificationType(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeKey() {
        return typeId;
    }

    @Override
    public String toString() {
        return formatPropertyName(super.toString());
    }


    public static String formatPropertyName(String property) {
        return property.toLowerCase().replace("_", "-");
    }

    /**
     * Scans constants in declaration order. "w" gives WEB. An unknown or null key gives MESSAGE.
     * OUT_OF_RANGE and VIDEO_SENT share "xxx", so that key always gives OUT_OF_RANGE.
     */
    public static PushNotificationType getValueOfByTypeKey(String key) {

        for (PushNotificationType type : PushNotificationType.values()) {
            if (type.getTypeKey().equals(key)) return type;

        }
        return PushNotificationType.MESSAGE;
    }

}
