package us.ixbebex.selmenex.shared.dependencies;

import android.app.Application;

/**
 * Base of the app's dependency injector; holds the application the helpers are built with.
 */
public class SelmenexSharedDependencyInjector {

    /**
     * The application, not an activity, so helpers built with it may outlive any screen.
     */
    protected final Application application;

    public SelmenexSharedDependencyInjector(Application application) {
        this.application = application;
    }
}
