/*
 * Dashboard variant that inflates the shared dashboard layout, sets a bundled font on its action
 * and menu button groups, and labels four menu buttons. Its one extra click action opens the
 * journey screen for a police report.
 */
package us.ixbebex.selmenex.rule.ui.dashboard;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import us.ixbebex.selmenex.rule.Bystander;
import us.ixbebex.selmenex.rule.R;
import us.ixbebex.selmenex.rule.enums.RequestEnum;
import us.ixbebex.util.ViewUtil;

public class DashboardYStop extends DashboardBase {


    public DashboardYStop() {
        super();
    }

    public static DashboardYStop newInstance() {
        DashboardYStop fragment = new DashboardYStop();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.dashboard, container, false);

        ViewGroup actionButtons = (ViewGroup)root.findViewById(R.id.action_buttons);
        ViewGroup menuButtons = (ViewGroup)root.findViewById(R.id.menu_buttons);

        // The font is loaded from the app's assets each time the view is created.
        Typeface typeface = Typeface.createFromAsset(container.getContext().getAssets(), "fonts/sans_thirteen_black.ttf");

        ViewUtil.setFontForView(actionButtons, typeface);
        ViewUtil.setFontForView(menuButtons, typeface);

        return root;
    }

    /**
     * No body, so no action-button setup runs for this variant.
     */
    @Override
    protected void setupActionButtons()
    {
    }

    @Override
    protected void setupMenuButtons()
    {
        setupMenuButton(R.id.menu_rights, "RIGHTS", "",  -1);
        setupMenuButton(R.id.menu_alerts, "NEWS", "", -1);
        setupMenuButton(R.id.menu_help, "HELP", "",  -1);
        setupMenuButton(R.id.menu_settings, "SETUP", "",  -1);

    }

    @Override
    public boolean clickHandler(View v) {

        if (v.getId() == R.id.menu_report_to_police) {

            // Passes 1 here, where the video dashboard passes 0, and the result goes to the
            // activity.
            Intent intent = Bystander.newJourneyIntent(1, getContext());
            getActivity().startActivityForResult(intent, RequestEnum.RETURNED_FROM_SURVEY.ordinal());
        }

        // Also reached after the report button, so the base handler sees that click too.
        return super.clickHandler(v);
    }
}
