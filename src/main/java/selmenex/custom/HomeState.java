/*
 * Maps the user's stored home region to a short code and builds content asset paths from it. Both
 * methods read the same preference key, fall back to New York when nothing is stored, and look the
 * name up in the map the constructor fills.
 */
package selmenex.custom;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.aclu.mobile.justice.mo.R;

import us.ixbebex.selmenex.rule.enums.ContentFileType;
import us.ixbebex.selmenex.shared.preferences.PreferenceKeys;

public class HomeState
{
    /**
     * Keys must match the stored region names exactly, because lookup is by exact string.
     */
    Map<String,String> stateToAbbreviation;

    public HomeState()
    {
        stateToAbbreviation = new HashMap<>();
        stateToAbbreviation.put("Arizona","az");
        stateToAbbreviation.put("California","ca");
        stateToAbbreviation.put("Colorado","co");
        stateToAbbreviation.put("Florida","fl");
        stateToAbbreviation.put("Georgia","ga");
        stateToAbbreviation.put("Illinois","il");
        stateToAbbreviation.put("Kansas","ka");
        stateToAbbreviation.put("New Jersey","nj");
        stateToAbbreviation.put("New York","ny");
        stateToAbbreviation.put("Nevada","nv");
        stateToAbbreviation.put("North Carolina","nc");
        stateToAbbreviation.put("Pennsylvania","pa");
        stateToAbbreviation.put("Texas","tx");
        stateToAbbreviation.put("Virginia","va");

    }
    /**
     * Get abbreviation of the stored home region - if none is known, then return null
     */
    public String getStateBasedAbbreviation(Context c)
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);
        String region = sharedPreferences.getString(PreferenceKeys.USER_HOME_REGION + "", "New York");
        // A region that is missing from the map gives null here, so the method returns null.
        String rtn = stateToAbbreviation.get(region);
        if(rtn!=null && rtn.length()>0)
        {
            return rtn;
        }
        else
        {
            return null;
        }
    }

    /**
     * Build the asset path of the state-specific content file
     */
    public String getStateSpecificContent(Context c, ContentFileType fileType)
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);
        String appCode = c.getString(R.string.app_id);
        String languageCode = Locale.getDefault().getLanguage();
        String region = sharedPreferences.getString(PreferenceKeys.USER_HOME_REGION + "", "New York");

        return "file:///android_asset/" + appCode + "-" + stateToAbbreviation.get(region) + "-" + languageCode + "-" + fileType + ".html";

    }

}
