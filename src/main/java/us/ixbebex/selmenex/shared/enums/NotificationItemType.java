package us.ixbebex.selmenex.shared.enums;

/**
 * Lowercase because the items' "type" strings are read with valueOf.
 */
public enum NotificationItemType {
    /**
     * A type string not listed here makes valueOf throw IllegalArgumentException.
     */
    link,
    text,
    audio,
    video
}
