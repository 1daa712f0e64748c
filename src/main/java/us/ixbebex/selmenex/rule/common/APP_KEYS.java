package us.ixbebex.selmenex.rule.common;

/**
 * Keys of the settings screen's values in default shared preferences; the name is the key.
 */
public enum APP_KEYS {
    /**
     * The spelling is the stored key, so renaming loses saved values.
     */
    SUBCRIBE_TO_NOTIFICATIONS
}
