package us.ixbebex.selmenex.rule.ui.dashboard;

import android.os.Bundle;

/**
 * The dashboard_birddoggr dashboard for the parent_patrol type: DashboardBirddoggr's branches for
 * app_dashboard values other than birddoggr serve it.
 */
public class DashboardParentPatrol extends DashboardBirddoggr {

    public static DashboardParentPatrol newInstance() {
        DashboardParentPatrol fragment = new DashboardParentPatrol();
        // Arguments are set even when empty, so getArguments() never returns null.
        fragment.setArguments(new Bundle());
        return fragment;
    }
}
