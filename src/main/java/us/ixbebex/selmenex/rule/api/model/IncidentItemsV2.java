/*
 * Keeps the pending incidents in memory and mirrors them as JSON in the internal file
 * cachedV2.json. load reads the file back or starts empty. add and delete change the list and
 * rewrite the whole file. getIncidentItems returns the live list, so changes made through it are
 * saved only at the next add or delete.
 */
package us.ixbebex.selmenex.rule.api.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import us.ixbebex.selmenex.shared.util.FileUtils;

public class IncidentItemsV2 {
    private static final String FILENAME = "cachedV2.json";

    @SerializedName("mIncidentItems")
    List<IncidentItemV2> mIncidentItems;

    public IncidentItemsV2() {
        mIncidentItems = new ArrayList<>();
    }

    public List<IncidentItemV2> getIncidentItems() {
        return mIncidentItems;
    }

    public static IncidentItemsV2 load(Context context) {
        String incidentItemsV2Json = FileUtils.openInternalString(context, FILENAME);

        // A missing or empty file gives a fresh empty collection instead of null.
        if (incidentItemsV2Json == null || incidentItemsV2Json.length() == 0) {
            return new IncidentItemsV2();
        } else {
            // If the JSON lacks the mIncidentItems key, the list stays as the constructor made it.
            return new Gson().fromJson(incidentItemsV2Json, IncidentItemsV2.class);
        }
    }

    private void save(Context context) {
        FileUtils.saveInternalString(context, new Gson().toJson(this), FILENAME);
    }

    public void add(IncidentItemV2 incident, Context context) {
        mIncidentItems.add(incident);

        save(context);
    }

    public void delete(List<IncidentItemV2> items, Context context) {
        boolean saveNeeded = false;

        // Each item to delete is compared by id against every stored item, so all stored entries
        // with that id go and unmatched ids are skipped; e.g. deleting ids 5 and 9 from 5, 7, 9
        // leaves 7.
        for (IncidentItemV2 item : items) {
            for (Iterator<IncidentItemV2> iterator = mIncidentItems.iterator(); iterator.hasNext(); ) {
                IncidentItemV2 itemInIncidents = iterator.next();

                if (itemInIncidents.getId() == item.getId()) {
                    // Removing through the iterator keeps the loop valid; calling remove on the
                    // list here would throw ConcurrentModificationException.
                    iterator.remove();
                    saveNeeded = true;
                }
            }
        }

        // The file is rewritten only when something was removed.
        if (saveNeeded) {
            save(context);
        }
    }

    private IncidentItemV2 find(final String guid) {
        // Returns the first item whose guid matches, or null; TextUtils.equals treats two null
        // guids as equal.
        IncidentItemV2 incidentItem = null;

        for (IncidentItemV2 tmpIncidentItem : mIncidentItems) {
            if (TextUtils.equals(tmpIncidentItem.getGuid(), guid)) {
                incidentItem = tmpIncidentItem;
                break;
            }
        }

        return incidentItem;
    }
}
