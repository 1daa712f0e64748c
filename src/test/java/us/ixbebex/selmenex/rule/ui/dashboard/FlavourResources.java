package us.ixbebex.selmenex.rule.ui.dashboard;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import us.ixbebex.selmenex.rule.R;

/**
 * The resources of another flavour of the app: its string app_dashboard names the dashboard
 * Bystander hosts. Every other resource is this build's.
 */
@Implements(Resources.class)
public class FlavourResources extends ShadowResources {

    /**
     * Null leaves app_dashboard to this build. A test sets it to name another flavour's dashboard,
     * and being static it stays set until changed.
     */
    static String dashboard;

    @RealObject
    private Resources real;

    @Implementation
    protected CharSequence getText(int id) {
        if (id == R.string.app_dashboard && dashboard != null) {
            return dashboard;
        }
        // Every other id, and app_dashboard while dashboard is null, goes through the Direct
        // reflector to the real implementation. Calling real.getText would come back into this
        // shadow.
        return reflector(ResourcesReflector.class, real).getText(id);
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        CharSequence getText(int id);
    }
}
