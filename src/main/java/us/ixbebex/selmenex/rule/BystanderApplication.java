package us.ixbebex.selmenex.rule;

import android.app.Application;
import android.content.Context;

import java.util.Arrays;

import us.ixbebex.selmenex.rule.common.CurrentIncident;
import us.ixbebex.selmenex.rule.common.SelmenexRuleDependencyInjector;
import us.ixbebex.selmenex.rule.widget.BystanderDatePickerWidgetBuilder;
import us.ixbebex.selmenex.rule.widget.BystanderDateTimePickerWidgetBuilder;
import us.ixbebex.selmenex.rule.widget.BystanderEditTextWidgetBuilder;
import us.ixbebex.selmenex.rule.widget.BystanderTimePickerWidgetBuilder;
import us.ixbebex.selmenex.shared.custom.CustomSettings;
import us.ixbebex.util.journey.util.WidgetUtil;

/**
 * Sets up what receivers, services and dashboards read before any of them is created.
 */
public class BystanderApplication extends Application {

    /**
     * The injector is set up as soon as the application has its context: receivers read it in
     * their field initialisers, and a host may create the manifest's receivers before onCreate.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // super comes first: until it returns the application has no base context, and init could
        // not read resources through it.
        SelmenexRuleDependencyInjector.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CustomSettings.setupAppId(this);
        CurrentIncident.getInstance().init(this);
        // The report form's pickers and contact fields start from the incident and the user's data.
        WidgetUtil.getInstance().addBuilders(Arrays.asList(
                new BystanderDatePickerWidgetBuilder(),
                new BystanderDateTimePickerWidgetBuilder(),
                new BystanderTimePickerWidgetBuilder(),
                new BystanderEditTextWidgetBuilder()));
    }
}
