/*
 * Retrofit error hook: it posts a CheckConnectivityEvent on the default EventBus when a request
 * fails at the network level, then hands the original error back unchanged.
 */
package us.ixbebex.selmenex.rule.api.helper;

import de.greenrobot.event.EventBus;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

import us.ixbebex.selmenex.rule.events.CheckConnectivityEvent;

public class RetrofitErrorHandler implements ErrorHandler {
    @Override
    public Throwable handleError(RetrofitError cause) {

        if (cause.getKind().equals(RetrofitError.Kind.NETWORK)) {
            // Network Error
            EventBus.getDefault().post(new CheckConnectivityEvent());
        }

        return cause;
    }
}
