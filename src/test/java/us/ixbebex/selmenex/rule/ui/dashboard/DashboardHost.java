package us.ixbebex.selmenex.rule.ui.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import org.robolectric.shadows.ShadowActivity;

import us.ixbebex.selmenex.rule.Bystander;
import us.ixbebex.selmenex.rule.Device;
import us.ixbebex.selmenex.rule.R;
import us.ixbebex.selmenex.rule.enums.RequestEnum;
import us.ixbebex.selmenex.shared.enums.DashboardType;

/**
 * The dashboard of a type in Bystander's container, as that type's flavour shows it, and what
 * its clicks start.
 */
final class DashboardHost {

    /**
     * This class has no instances.
     */
    private DashboardHost() {
    }

    /**
     * A device with a camera (or none) and the permissions granted, terms accepted earlier, and the app's
     * flavour for the type: Bystander starts and hosts getDashboard(type). Test classes run with
     * {@code @Config(shadows = FlavourResources.class)}.
     */
    static Bystander host(Device device, DashboardType type) {
        // The camera profile must be set before launch, because the dashboard checks for a camera
        // as it starts.
        device.cameraProfile();
        return hostWithoutCamera(device, type);
    }

    static Bystander hostWithoutCamera(Device device, DashboardType type) {
        // The FlavourResources shadow reads this static field. It is set on every call, before
        // launch, so one test's flavour never carries into another.
        FlavourResources.dashboard = type.name();
        device.grantPermissions();
        // commit() writes synchronously, so the flag is stored before launch reads it.
        PreferenceManager.getDefaultSharedPreferences(device.app()).edit().putBoolean("eula.accepted", true).commit();
        Bystander activity = (Bystander) device.launch();
        // what the start itself starts belongs to the start's tests
        shadowOf(device.app()).clearStartedServices();
        return activity;
    }

    /**
     * This returns null or fails the cast if the container holds another fragment.
     */
    static DashboardBase dashboard(Bystander activity) {
        return (DashboardBase) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // This runs the work the click posted to the main thread.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The last activity the app started, checked to be of the given class. */
    static Intent started(Activity activity, Class<?> target) {
        // This takes one intent off the shadow's record. With none started the intent is null and
        // the next line throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The last activity the app started for a result, checked for its class and request. */
    static Intent startedForResult(Activity activity, Class<?> target, RequestEnum request) {
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(target.getName(), next.intent.getComponent().getClassName());
        // The request code is the enum's ordinal, so reordering RequestEnum changes the codes.
        assertEquals(request.ordinal(), next.requestCode);
        // it is also the last one started
        assertSame(next.intent, shadowOf(activity).getNextStartedActivity());
        return next.intent;
    }

    /** The last page the app opened in a browser. */
    static String opened(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    static void gpsOff(Device device) {
        LocationManager locations = (LocationManager) device.app().getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is turned off.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    }
}
