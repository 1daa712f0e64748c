package us.ixbebex.selmenex.rule.common;

/**
 * Keys of the app's own values in default shared preferences; the name is the key.
 */
public enum APP_PREF_KEYS {
    /**
     * Renaming a constant orphans the value saved under the old name.
     */
    GCM_REGISTRATION_ID,
    GCM_FIRST_TIME_REGISTRATION_TRIGGERED,
    LISTENING_ON
}
