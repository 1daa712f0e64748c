/*
 * Opens a container activity that hosts IncidentMapFragment, tagged with its class name, and
 * passes the given arguments through to it.
 */
package us.ixbebex.selmenex.rule.ui.incident_map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import us.ixbebex.util.activity.FragmentContainerActivity;

public class IncidentMapActivity extends FragmentContainerActivity {

    static public Intent newIntent(Bundle args, Context context) {
        return newIntent(IncidentMapActivity.class,
                IncidentMapFragment.class,
                IncidentMapFragment.class.getName(),
                args, context);
    }

}
