package us.ixbebex.selmenex.rule.enums;

/**
 * Report keys sent with an incident; the names match the journey meta keys.
 */
public enum PostIncidentApiKey {
    /**
     * Renaming one breaks its match with the journey meta key.
     */
    contact_name,
    contact_email,
    contact_phone
}
