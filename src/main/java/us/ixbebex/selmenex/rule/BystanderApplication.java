package us.ixbebex.selmenex.rule;

import android.app.Application;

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

    @Override
    public void onCreate() {
        super.onCreate();
        SelmenexRuleDependencyInjector.init(this);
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
