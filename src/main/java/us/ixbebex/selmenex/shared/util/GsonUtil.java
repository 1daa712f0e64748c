/*
 * Holds one shared default Gson instance, created once when the class loads.
 */
package us.ixbebex.selmenex.shared.util;

import com.google.gson.Gson;

public class GsonUtil {
    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
