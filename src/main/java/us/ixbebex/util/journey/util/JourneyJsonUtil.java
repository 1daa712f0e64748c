/*
 * Loads the journey definition into a Base through the inherited _JsonUtil flow, from a local JSON
 * path that defaults to JourneyConfig.LOCAL_JSON_FILE and can be replaced. It supplies no web JSON
 * and no form type, and parses with the Gson instance from JourneyGsonUtil.
 */
package us.ixbebex.util.journey.util;

import android.content.Context;

import us.ixbebex.util._JsonUtil;
import us.ixbebex.util.journey.JourneyConfig;
import us.ixbebex.util.journey.model.journey.Base;

public class JourneyJsonUtil extends _JsonUtil<Base> {
    private String mLocalJsonPath = JourneyConfig.LOCAL_JSON_FILE;

    private JourneyJsonUtil(){
    }

    private static JourneyJsonUtil _journeyJsonUtil;
    /**
     * Creates the instance on the first call and returns the same one afterwards, so a path given
     * to setLocalJsonPath holds for every later caller.
     */
    public static JourneyJsonUtil getInstance(){
        if(_journeyJsonUtil == null) {
            _journeyJsonUtil = new JourneyJsonUtil();
        }
        return _journeyJsonUtil;
    }

    @Override
    protected boolean needsRefresh() {
        return true;
    }

    @Override
    protected String loadJsonFromWeb(Context context) {
        return null;
    }

    @Override
    protected String getFormType() {
        return null;
    }

    @Override
    protected String getLocalJsonPath(Context context) {
        return mLocalJsonPath;
    }

    @Override
    protected void onJsonLoaded(Base json) {

    }

    public void setLocalJsonPath(String mLocalJsonPath) {
        this.mLocalJsonPath = mLocalJsonPath;
    }

    @Override
    protected Base parseJson(String json) {
        return JourneyGsonUtil.getGson().fromJson(json, Base.class);
    }
}
