package us.ixbebex.selmenex.rule.ui.dashboard;

import android.os.Bundle;

/**
 * The dashboard_birddoggr dashboard for the mobile_justice_2, mobile_justice_california and
 * selmenex types: DashboardBirddoggr's branches for app_dashboard values other than birddoggr
 * serve it.
 */
public class DashboardMobileJustice extends DashboardBirddoggr {

    public static DashboardMobileJustice newInstance() {
        DashboardMobileJustice fragment = new DashboardMobileJustice();
        // An empty Bundle, so getArguments() is never null. Restoring uses the public no-argument
        // constructor.
        fragment.setArguments(new Bundle());
        return fragment;
    }
}
