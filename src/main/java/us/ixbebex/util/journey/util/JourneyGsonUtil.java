package us.ixbebex.util.journey.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Date;

/**
 * Gson for journeys and sessions. Dates are written as epoch milliseconds, so a session keeps the
 * exact date it is stored under.
 */
public class JourneyGsonUtil {
    private static Gson sGson;

    public static Gson getGson() {
        if (sGson == null) {
            sGson = new GsonBuilder().registerTypeAdapter(Date.class, new TypeAdapter<Date>() {
                @Override
                public void write(JsonWriter out, Date value) throws IOException {
                    // Epoch milliseconds, e.g. 1.5 s past the epoch is written as 1500.
                    out.value(value.getTime());
                }

                @Override
                public Date read(JsonReader in) throws IOException {
                    return new Date(in.nextLong());
                }
            }.nullSafe()).create();
        }
        return sGson;
    }
}
