/*
 * Shows one incident in a dialog. newInstance stores the incident as a JSON string in the fragment
 * arguments, and onCreateView inflates the layout. onViewCreated parses that JSON back and writes
 * the incident time and map note into the description view. Keeping the incident in the arguments
 * lets it come back if the system recreates the fragment.
 */
package us.ixbebex.selmenex.rule.ui.incident_map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Locale;

import us.ixbebex.selmenex.rule.R;
import us.ixbebex.selmenex.rule.api.model.rest.RestIncident;
import us.ixbebex.selmenex.shared.util.GsonUtil;

public class IncidentFragment extends DialogFragment {
    private enum Arguments {
        incident,
    }

    static public IncidentFragment newInstance(RestIncident incident) {
        Bundle args = new Bundle();
        // Gson turns the incident into a plain string, which a Bundle can hold.
        args.putString(Arguments.incident.name(), GsonUtil.getGson().toJson(incident));
        IncidentFragment fragment = new IncidentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_incident, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        String json = getArguments().getString(Arguments.incident.name());
        RestIncident incident = GsonUtil.getGson().fromJson(json, RestIncident.class);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        TextView note = view.findViewById(R.id.fragment_incident_description);
        // The time, formatted in the device's default locale, goes on the first line and the map
        // note on the second.
        note.setText(sdf.format(incident.getIncidentTime()) + "\n" + incident.getMapNote());
    }
}
