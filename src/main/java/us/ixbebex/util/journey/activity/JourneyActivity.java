/*
 * Hosts one JourneyFragment in a fragment container activity and forwards activity-level events to
 * it and to registered handlers. Each newIntent overload targets this class or a subclass and
 * stores JourneyFragment arguments under a fixed tag. getJourneyFragment and onBackPressed later
 * use that tag to find the fragment. Permission and activity results go to every handler in two
 * lists, which exist only after onCreate has run.
 */
package us.ixbebex.util.journey.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import us.ixbebex.util.activity.FragmentContainerActivity;
import us.ixbebex.util.journey.fragment.JourneyFragment;
import us.ixbebex.util.journey.model.answer.Session;

public class JourneyActivity extends FragmentContainerActivity implements _JourneyActivity{

    private static final String TAG = JourneyActivity.class.getSimpleName();
    /**
     * The fragment's class name doubles as its tag. newIntent registers the fragment under this
     * string and every lookup uses the same value, so the two must stay equal.
     */
    public static final String journeyFragmentTag = JourneyFragment.class.getName();
    private List<RequestPermissionsResultHandler> mRequestPermissionResultHandlers;
    private List<ActivityResultHandler> mActivityResultHandlers;
    /**
     * The handler lists are created here, so their getters return null until onCreate has run.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequestPermissionResultHandlers = new ArrayList<>();
        mActivityResultHandlers = new ArrayList<>();
    }

    public static Intent newIntent(int journeyId, Session session, Context context){
        return  newIntent(journeyId, session, context, JourneyActivity.class);
    }
    /**
     * Lets a subclass of JourneyActivity host the journey; the overloads without a class argument
     * pass JourneyActivity itself.
     */
    public static Intent newIntent(int journeyId, Session session, Context context, Class<? extends JourneyActivity> activityClass){
        Intent intent = new Intent(context, activityClass);
        setupArguments(JourneyFragment.class, journeyFragmentTag, JourneyFragment.newArguments(journeyId, session), intent);
        Log.d(TAG, "new intent1 ");
        return intent;
    }
    public static Intent newIntent(int journeyId, boolean startAtCurrent, Context context){
        return  newIntent(journeyId, startAtCurrent, context, JourneyActivity.class, null, null);
    }

    public static Intent newIntent(int journeyId, boolean startAtCurrent, Context context,
                            Class<? extends JourneyActivity> activityClass,
                            String backPressAction, String backPressLocation){
        Intent intent = new Intent(context, activityClass);
        setupArguments(JourneyFragment.class, journeyFragmentTag,
                JourneyFragment.newArguments(journeyId, startAtCurrent, backPressAction, backPressLocation),
                intent);

        return intent;
    }
    /**
     * Combines the back-press options with a session, so all five values reach
     * JourneyFragment.newArguments.
     */
    public static Intent newIntent(int journeyId, boolean startAtCurrent, Context context,
                                   Class<? extends JourneyActivity> activityClass,
                                   String backPressAction, String backPressLocation,
                                   Session session){
        Intent intent = new Intent(context, activityClass);
        setupArguments(JourneyFragment.class, journeyFragmentTag,
                JourneyFragment.newArguments(journeyId, startAtCurrent, backPressAction,
                        backPressLocation, session),
                intent);

        return intent;
    }

    public static Intent newIntent(int journeyId, Session session, Context context,
                                   Class<? extends JourneyActivity> activityClass,
                                   String backPressAction, String backPressLocation){
        Intent intent = new Intent(context, activityClass);
        setupArguments(JourneyFragment.class, journeyFragmentTag,
                JourneyFragment.newArguments(journeyId, session,
                        backPressAction, backPressLocation),
                intent);

        return intent;
    }

    @Override
    public JourneyFragment getJourneyFragment() {
        // findFragmentByTag returns null if no fragment with this tag has been added yet.
        return (JourneyFragment) getSupportFragmentManager().findFragmentByTag(journeyFragmentTag);
    }

    @Override
    public void onBackPressed() {
        // A back-press location replaces the default back handling, which would finish the
        // activity before the location could be applied.
        Log.d(TAG, "back pressed");
        JourneyFragment fragment = (JourneyFragment) getSupportFragmentManager().findFragmentByTag(journeyFragmentTag);
        // Example: a location of "home" finishes the activity. Any other non-null value is handed
        // to performAction together with the current node, and the activity stays open.
        if(fragment.getBackPressLocation() != null){
            if(fragment.getBackPressLocation().equals("home")){
                fragment.getActivity().finish();
            }else {
                fragment.performAction(fragment.getBackPressLocation(), null, null, fragment.getCurrentNode());
            }
        } else {
            // With no location set, the platform's default back handling runs.
            super.onBackPressed();
        }
    }

    public List<RequestPermissionsResultHandler> getRequestPermissionResultHandlers(){
        return mRequestPermissionResultHandlers;
    }

    public List<ActivityResultHandler> getActivityResultHandlers()
    {
        return mActivityResultHandlers;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The superclass runs first, so its dispatch to fragments happens before the registered
        // handlers. Every handler receives the same request code and arrays, whether or not it
        // made the request.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("test-00", "on request permission result in journey activity");
        for(RequestPermissionsResultHandler handler : mRequestPermissionResultHandlers)
        {
            handler.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // As with permissions, every registered handler sees every result, including results for
        // request codes it did not start, so handlers must filter by request code.
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("test-00", "on ActivityResult in journey activity");
        for(ActivityResultHandler handler : mActivityResultHandlers)
        {
           handler.onActivityResult(requestCode, resultCode, data);
        }
    }
    public interface RequestPermissionsResultHandler{
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    public interface ActivityResultHandler{
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

}
