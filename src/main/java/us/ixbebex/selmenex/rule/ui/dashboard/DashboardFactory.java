/*
 * Chooses which dashboard fragment to create from the configured DashboardType. It does so by
 * comparing the type against each known constant in turn.
 */
package us.ixbebex.selmenex.rule.ui.dashboard;

import us.ixbebex.selmenex.shared.enums.DashboardType;

public class DashboardFactory {


    /**
     * determines  proper dashboard instance based on type
     */
    public static DashboardBase getDashboard(DashboardType dashboardType) {
        // Several types share DashboardMobileJustice. A null or unlisted type reaches the final
        // else and gets DashboardDefault, the same fragment as mobile_justice_1.
        if (dashboardType == DashboardType.mobile_justice_1) {
            return DashboardDefault.newInstance();
        } else if (dashboardType == DashboardType.mobile_justice_2
                || dashboardType == DashboardType.mobile_justice_california
                || dashboardType == DashboardType.selmenex) {
            return DashboardMobileJustice.newInstance();
        } else if (dashboardType == DashboardType.mobile_justice_texas) {
            return DashboardTexas.newInstance();
        } else if (dashboardType == DashboardType.y_stop) {
            return DashboardYStop.newInstance();
        } else if (dashboardType == DashboardType.faciesbook_fr) {
            return DashboardFaciesBook.newInstance();
        } else if (dashboardType == DashboardType.kbfl) {
            return DashboardKbfl.newInstance();
        } else if (dashboardType == DashboardType.latino_justice_voto) {
            return DashboardLatinoJustice.newInstance();
        } else if (dashboardType == DashboardType.birddoggr) {
            return DashboardBirddoggr.newInstance();
        } else if (dashboardType == DashboardType.parent_patrol) {
            return DashboardParentPatrol.newInstance();
        } else {
            //default
            return DashboardDefault.newInstance();
        }
    }


}
