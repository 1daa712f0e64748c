/*
 * Null-tolerant helpers for booleans, collections, strings and equality, each treating null as
 * false, empty, null or blank instead of throwing.
 */
package us.ixbebex.util;

import java.util.Collection;

public class NullSafeUtil {
    
    public static boolean isTrue(Boolean value) {
        return value != null && value;
    }
    
    public static boolean hasItems(Collection c) {
        return c != null && c.size() > 0;
    }
    
    public static String getString(CharSequence value) {
        return value == null ? null : value.toString();
    }
    
    public static boolean equals(Object value1, Object value2) {
        // Two nulls are equal; a null against a non-null is not.
        return (value1 == null && value2 == null) ||
                (value1 != null && value1.equals(value2));
    }
    
    public static String textOrBlank(String text) {
        return text == null ? "" : text;
    }
}
