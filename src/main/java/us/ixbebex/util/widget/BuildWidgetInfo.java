/*
 * Carries the inputs that widget building needs: the app-properties class, the spacing between
 * widgets, the activity, the fragment manager and an optional per-widget processor. One instance
 * is passed to _WidgetUtil.buildWidgets, which stores that util in it before any builder runs.
 * Builders can then read it through getWidgetUtil.
 */
package us.ixbebex.util.widget;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentManager;

import us.ixbebex.util.widget.model.properties._AppPropertiesModel;

public class BuildWidgetInfo<T extends _AppPropertiesModel> {
    /**
     * Null until a _WidgetUtil.buildWidgets call assigns it. Reusing this object with another util
     * overwrites the value.
     */
    private _WidgetUtil<T> mWidgetUtil;
    private Activity mActivity;
    private FragmentManager mFragmentManager;
    private Class<T> mAppPropertiesClass;
    /**
     * Used as the height of the Space placed between widgets added to a container.
     */
    private int mWidgetSpacing;
    private _WidgetUtil.WidgetProcessor<T> mWidgetProcessor;

    public BuildWidgetInfo(Class<T> appPropertiesClass, int widgetSpacing, Activity activity,
                           FragmentManager fragmentManager, _WidgetUtil.WidgetProcessor<T> widgetProcessor) {
        this.mAppPropertiesClass = appPropertiesClass;
        this.mWidgetSpacing = widgetSpacing;
        this.mActivity = activity;
        this.mFragmentManager = fragmentManager;
        this.mWidgetProcessor = widgetProcessor;
    }

    public Class<T> getAppPropertiesClass() {
        return mAppPropertiesClass;
    }

    public int getWidgetSpacing() {
        return mWidgetSpacing;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Returns the same activity as getActivity, exposed as a Context.
     */
    public Context getContext() {
        return mActivity;
    }

    public FragmentManager getFragmentManager() {
        return mFragmentManager;
    }

    public _WidgetUtil<T> getWidgetUtil() {
        return mWidgetUtil;
    }

    public void setWidgetUtil(_WidgetUtil<T> widgetUtil) {
        this.mWidgetUtil = widgetUtil;
    }

    public _WidgetUtil.WidgetProcessor<T> getWidgetProcessor() {
        return mWidgetProcessor;
    }
}
