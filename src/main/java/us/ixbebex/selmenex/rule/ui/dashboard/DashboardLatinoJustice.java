/*
 * Dashboard fragment that adds nothing of its own; it is all DashboardBase behaviour.
 */
package us.ixbebex.selmenex.rule.ui.dashboard;

import android.os.Bundle;

public class DashboardLatinoJustice extends DashboardBase {




    /**
     * Returns a new instance of this fragment.
     */
    public static DashboardLatinoJustice newInstance() {
        // The bundle is empty.
        DashboardLatinoJustice fragment = new DashboardLatinoJustice();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    public DashboardLatinoJustice() {
    }

}
