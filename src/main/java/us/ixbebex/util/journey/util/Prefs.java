package us.ixbebex.util.journey.util;

/**
 * Keys of the journey's default shared preferences.
 */
enum Prefs {
    /**
     * The constant's name is the preference key, so renaming it loses the stored sessions.
     */
    sessions
}
