package us.ixbebex.selmenex.shared.dependencies;

import android.content.Context;

/**
 * Witness mode: whether the app is listening, and the notification shown while it is.
 */
public interface ListeningStatus {

    void setListeningIsOn(boolean on);

    void turnOnListening();

    boolean isListeningIsOn();

    void setupNotification(Context context);

    String getTickerText(Context context);

    void turnOffListening();

    void cancelNotification();
}
