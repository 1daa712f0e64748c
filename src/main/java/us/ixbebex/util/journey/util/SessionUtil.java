/*
 * Keeps all saved sessions as one Gson JSON string in the default shared preferences, under the
 * key named by Prefs.sessions, as a map from creation time in milliseconds to session. Each save
 * or remove reads the whole map, changes one entry and writes the whole map back.
 */
package us.ixbebex.util.journey.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import us.ixbebex.util.journey.model.answer.PathItem;
import us.ixbebex.util.journey.model.answer.Session;

public class SessionUtil {
    /**
     * With nothing stored the string is null, Gson then gives null, and an empty map is returned;
     * the TreeMap orders sessions by ascending creation time.
     */
    public static Map<Long, Session> findAll(Context context) {
        String jsonSessions = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(Prefs.sessions.name(), null);
        Type type = new TypeToken<TreeMap<Long, Session>>() {
        }.getType();
        TreeMap<Long, Session> sessions = JourneyGsonUtil.getGson().fromJson(jsonSessions, type);
        return sessions == null
                ? (new TreeMap<Long, Session>())
                : sessions;
    }
    
    public static void save(Session session, Context context) {
        Map<Long, Session> sessions = findAll(context);
        if (sessions == null) {
            sessions = new TreeMap<>();
        }
        // Two sessions created in the same millisecond share a key, so the later save replaces the
        // earlier one.
        sessions.put(session.getDate()
                .getTime(), session);
        save(sessions, context);
    }
    
    private static void save(Map<Long, Session> sessions,
                             Context context) {
        String jsonSessions = JourneyGsonUtil.getGson()
                .toJson(sessions);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(Prefs.sessions.name(), jsonSessions)
                .apply();
    }
    
    public static void remove(Session session, Context context) {
        Map<Long, Session> sessions = findAll(context);
        sessions.remove(session.getDate()
                .getTime());
        save(sessions, context);
    }
    
    /**
     * Meta values go in first, then each step's answers in path order, so a later value replaces
     * an earlier one with the same key; meta a=1 and a step answer a=2 give a=2.
     */
    public static Map<String, String> getAllValues(Session session,
                                                   boolean includeAdditionalMetaKeys) {
        Map<String, String> values = new HashMap<>();
        if (includeAdditionalMetaKeys) {
            values.putAll(session.getAdditionalMetaKeys());
        }
        List<PathItem> pathItems = session.getPathItems();
        if (pathItems != null) {
            for (PathItem item : pathItems) {
                if (item.getAnswers() != null)
                    values.putAll(item.getAnswers());
            }
        }
        return values;
    }
    
}
