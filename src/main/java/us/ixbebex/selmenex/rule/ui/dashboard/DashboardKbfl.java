/*
 * Shows the standard dashboard layout with two toggles coloured by state: listening, held in the
 * shared ListeningStatus, and location broadcasting, stored in the default SharedPreferences.
 * onCreateView reads both states and paints the toggles. Clicks on the toggles flip the state,
 * persist or publish it, and repaint the matching toggle. clickHandler handles the report,
 * broadcast and listen ids itself and passes any other id on to DashboardBase.
 */
package us.ixbebex.selmenex.rule.ui.dashboard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import us.ixbebex.selmenex.rule.Bystander;
import us.ixbebex.selmenex.rule.R;
import us.ixbebex.selmenex.rule.common.SelmenexRuleDependencyInjector;
import us.ixbebex.selmenex.rule.enums.RequestEnum;
import us.ixbebex.selmenex.rule.location.LocationTrackingService;
import us.ixbebex.selmenex.shared.dependencies.ListeningStatus;
import us.ixbebex.selmenex.shared.preferences.PreferenceKeys;
import us.ixbebex.util.ViewUtil;

public class DashboardKbfl extends DashboardBase {


    /**
     * Returns a new instance of this fragment.
     */
    public static DashboardKbfl newInstance() {
        DashboardKbfl fragment = new DashboardKbfl();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public DashboardKbfl() {
    }


    protected View witnessToggleButton;
    protected View broadcastToggleButton;
    /**
     * Listening state comes from the dependency injector's instance rather than this fragment. It
     * therefore outlives the view, and onCreateView can repaint from it.
     */
    protected ListeningStatus listeningStatus = SelmenexRuleDependencyInjector.getInstance().getListeningStatus();
    boolean isBroadcastLocationOn = false;
    protected int toggleOnColor;
    protected int toggleOffColor;

    /**
     * inflates the dashboard and colours the listen and broadcast toggles by their current state
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.dashboard, container, false);
        // The preference key is the enum constant turned into a string. It must match the key used
        // in broadcastClicked, and it defaults to off when nothing is stored.
        isBroadcastLocationOn = PreferenceManager.getDefaultSharedPreferences(container.getContext()).getBoolean(PreferenceKeys.BROADCAST_LOCATION + "", false);


        toggleOnColor = Color.parseColor("#f94826");
        toggleOffColor = Color.parseColor("#3e3eda");


        witnessToggleButton = rootView.findViewById(R.id.menu_listen);
        // The toggle is painted from the stored state, so a recreated view shows the current value
        // instead of a default.
        witnessToggleButton.setBackgroundColor(listeningStatus.isListeningIsOn() ? toggleOnColor : toggleOffColor);
        broadcastToggleButton = rootView.findViewById(R.id.menu_broadcast);
        broadcastToggleButton.setBackgroundColor(isBroadcastLocationOn ? toggleOnColor : toggleOffColor);

        ViewUtil.setFontForView(rootView, "fonts/datz5.ttf");

        return rootView;
    }

    private void broadcastClicked() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The flag is flipped before it is written, so the stored value and the toggle colour both
        // show the new state. commit writes synchronously.
        isBroadcastLocationOn = !isBroadcastLocationOn;
        preferences.edit().putBoolean(PreferenceKeys.BROADCAST_LOCATION + "", isBroadcastLocationOn).commit();
        broadcastToggleButton.setBackgroundColor(isBroadcastLocationOn ? toggleOnColor : toggleOffColor);
    }

    protected void witnessClicked() {

        //check GPS
        if (!listeningStatus.isListeningIsOn()
                && !LocationTrackingService.isGpsOn(getActivity())) {
            LocationTrackingService.buildAlertMessageNoGps(getActivity(), getString(R.string.dashboard_alert_requires_location_services));
        } else {

            listeningStatus.setListeningIsOn(!listeningStatus.isListeningIsOn());
            witnessToggleButton.setBackgroundColor(listeningStatus.isListeningIsOn() ? toggleOnColor : toggleOffColor);
        }

    }


    @Override
    public boolean clickHandler(View view) {
        // These three ids are handled before DashboardBase sees them, so the base class cannot
        // override them; any other id returns the base result.
        if (view.getId() == R.id.menu_report) {
            Intent intent = Bystander.newJourneyIntent(0, getContext());
            getActivity().startActivityForResult(intent, RequestEnum.RETURNED_FROM_SURVEY.ordinal());
        } else if (view.getId() == R.id.menu_broadcast) {
            broadcastClicked();
        } else if (view.getId() == R.id.menu_listen) {
            witnessClicked();
        } else {
            return super.clickHandler(view);
        }

        return true;
    }
}
