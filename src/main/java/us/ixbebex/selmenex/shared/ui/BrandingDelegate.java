package us.ixbebex.selmenex.shared.ui;

import android.view.ViewGroup;

/**
 * Applies the app's branding to the screen of an activity.
 */
public interface BrandingDelegate {

    void loadAppLogo();

    ViewGroup setupMainButton(int anchorResId, String captionText, int iconResId, String initialState);
}
