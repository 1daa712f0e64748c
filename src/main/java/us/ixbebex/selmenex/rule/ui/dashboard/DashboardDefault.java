/*
 * Default dashboard fragment that inflates its layout, then adds the app logo and an org banner
 * once the activity exists. It wires record, report and listen as main buttons; listen flips the
 * ListeningStatus and redraws from it. A click goes to the base handler first, then to the listen
 * toggle or menuGlobal.
 */
package us.ixbebex.selmenex.rule.ui.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import us.ixbebex.selmenex.rule.R;
import us.ixbebex.selmenex.rule.common.SelmenexRuleDependencyInjector;
import us.ixbebex.selmenex.shared.dependencies.ListeningStatus;
import us.ixbebex.selmenex.shared.ui.BrandingDelegateDefault;

public class DashboardDefault extends DashboardBase
{
    protected ListeningStatus listeningStatus = SelmenexRuleDependencyInjector.getInstance().getListeningStatus();

    public static DashboardDefault newInstance()
    {
        DashboardDefault dashboardDefault= new DashboardDefault();
        Bundle args = new Bundle();
        dashboardDefault.setArguments(args);
        return dashboardDefault;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.bystander, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // The delegate is created before calling super so that it already exists while the base
        // class code runs and when the logo loads.
        brandingDelegate = new BrandingDelegateDefault(getActivity());
        super.onActivityCreated(savedInstanceState);
        brandingDelegate.loadAppLogo();
        loadOrgBanner();
    }


    @Override
    public boolean clickHandler(View v)
    {
        // The base class gets the first chance, and a click it handles goes no further.
        if(super.clickHandler(v)) return true;

        if(v.getId() == R.id.menu_listen)
            listenButtonClicked(v);
        else
            menuGlobal.menuAction(v.getId(), getActivity());
        return true;
    }

    protected void listenButtonClicked(View v)
    {
        // The new value is the opposite of the button's tag, and the button is then redrawn from
        // the stored status.
        listeningStatus.setListeningIsOn(!v.getTag().toString().equals("on"));
        setupListenButton();
    }

    protected void loadOrgBanner()
    {
        // This needs getView, so it works only after onCreateView has returned; the banner is
        // inflated without a parent and then added to the container.
        FrameLayout logoContainer = (FrameLayout) getView().findViewById(R.id.logo_container);
        View logoV = getActivity().getLayoutInflater().inflate(R.layout.logo_view, null);
        logoContainer.addView(logoV);
    }

    protected void setupListenButton()
    {
        setupMainButton( R.id.menu_listen, getString(R.string.dashboard_witness_caption), R.drawable.icon_witness, listeningStatus.isListeningIsOn() ? "on" : "off");
    }


    @Override
    protected void setupMenuButtons()
    {
        setupMenuButton(R.id.menu_video, getString(R.string.menu_video), "");
        setupMenuButton(R.id.menu_rights, getString(R.string.menu_rights), "");
        // Settings and help pass "off" as their state, while video and rights pass an empty
        // string.
        setupMenuButton(R.id.menu_settings, getString(R.string.menu_settings), "off");
        setupMenuButton(R.id.menu_help, getString(R.string.menu_help), "off");
    }

    @Override
    protected void setupActionButtons()
    {
        setupMainButton(R.id.menu_record, getString(R.string.dashboard_record_caption), R.drawable.icon_record, "");
        setupMainButton(R.id.menu_report, getString(R.string.dashboard_report_caption), R.drawable.icon_report, "");
        setupListenButton();
    }

}
