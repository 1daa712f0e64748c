/*
 * Shows the sessions list by hosting a SessionsFragment. onCreate replaces the starting intent
 * with one built by newIntent before the superclass runs, so the fragment always gets arguments
 * with the flag set to true.
 */
package us.ixbebex.util.journey.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import us.ixbebex.util.activity.FragmentContainerActivity;
import us.ixbebex.util.journey.fragment.SessionsFragment;

public class SessionsActivity extends FragmentContainerActivity {

    public static Intent newIntent(Context context){
        return newIntent(SessionsFragment.class, null,
                SessionsFragment.newArguments(true),  context);
    }

    protected void onCreate(Bundle savedInstanceState) {
        setIntent(newIntent(this));
        super.onCreate(savedInstanceState);
    }
}
