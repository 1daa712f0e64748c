/*
 * Generates random UUIDs as their standard hyphenated strings.
 */
package us.ixbebex.selmenex.shared.util;

import java.util.UUID;

public class StringUtils {

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }
}
