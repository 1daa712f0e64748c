package us.ixbebex.selmenex.shared.preferences;

/**
 * Keys in shared preferences. Callers use both name() and "" + key, so toString must stay the
 * name.
 */
public enum PreferenceKeys {
    /**
     * Renaming or removing one strands the value saved under its old name, while adding new ones
     * is harmless.
     */
    APPLICATION_ARN,
    SUBSCRIPTION_ARN,
    BROADCAST_LOCATION,
    CURRENT_INCIDENT_ID,
    CURRENT_INCIDENT_TIME,
    CURRENT_INCIDENT_LOCATION_WAS_FROM_RECORD,
    CURRENT_INCIDENT_HAS_VIDEO,
    CURRENT_INCIDENT_LATITUDE,
    CURRENT_INCIDENT_LONGITUDE,
    CURRENT_VIDEO_LENGTH,
    SENT_VIDEO,
    DELETE_VIDEO_AFTER_SEND,
    USER_NAME,
    EMAIL_ADDRESS,
    PHONE_NUMBER,
    USER_ZIP,
    USER_HOME_REGION,
    REVIEWER_TOKEN,
    SHOW_EVALUATE_VIDEOS
}
