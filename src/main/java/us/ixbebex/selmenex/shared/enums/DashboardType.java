package us.ixbebex.selmenex.shared.enums;

/**
 * Dashboard layouts; R.string.app_dashboard holds one of these names.
 */
public enum DashboardType {
    /**
     * valueOf is case-sensitive: app_dashboard must match a name exactly, or it throws.
     */
    mobile_justice_1,
    mobile_justice_2,
    mobile_justice_california,
    selmenex,
    mobile_justice_texas,
    y_stop,
    faciesbook_fr,
    kbfl,
    latino_justice_voto,
    birddoggr,
    parent_patrol
}
