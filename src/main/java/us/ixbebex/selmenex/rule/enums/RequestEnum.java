package us.ixbebex.selmenex.rule.enums;

/**
 * Request codes of the activities and permissions the app asks for; the ordinal is the code.
 */
public enum RequestEnum {
    /**
     * Add codes at the end, because reordering changes every later code.
     */
    RETURNED_FROM_VIDEO,
    RETURNED_FROM_SURVEY,
    ENABLE_LOCATION,
    ENABLE_LOCK,
    SELECT_VIDEO,
    RECORDING_PERMISSIONS
}
