/*
 * Fills in branding parts of an activity's layout, found by id in the parent activity.
 * setupMainButton configures a button container in place: a caption, an optional icon and an
 * optional on/off state light. It also stores the state string as the container's tag, and its
 * return value is null.
 */
package us.ixbebex.selmenex.shared.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.aclu.mobile.justice.mo.R;

public class BrandingDelegateDefault implements BrandingDelegate {

    final protected Activity parentActivity;

    public BrandingDelegateDefault(Activity parentActivity) {
        this.parentActivity = parentActivity;
    }

    @Override
    public void loadAppLogo() {
        ViewGroup appLogoAnchor = ((ViewGroup) parentActivity.findViewById(R.id.cover_art_frame));
    }

    @Override
    public ViewGroup setupMainButton(int anchorResId, String captionText,
                                     int iconResId, String initialState) {
        // Look up the button container
        ViewGroup mainButtonAnchor = ((ViewGroup) parentActivity.findViewById(anchorResId));

        // Apply the caption and icon to the button view
        ((TextView) mainButtonAnchor.findViewById(R.id.caption)).setText(captionText);
        // An icon id of -1 means no icon, so the icon view is hidden instead of being given an
        // image.
        if (iconResId == -1) {
            mainButtonAnchor.findViewById(androidx.media.R.id.icon).setVisibility(View.GONE);
        } else {
            ((ImageView) mainButtonAnchor.findViewById(androidx.media.R.id.icon)).setImageResource(iconResId);
        }

        // An empty state string leaves the state light as the layout has it. The value "on" picks
        // the lit drawable, and any other non-empty value, for example "off", picks the unlit one.
        if (initialState.length() > 0) {
            mainButtonAnchor.findViewById(R.id.state).setVisibility(View.VISIBLE);
            ((ImageView) mainButtonAnchor.findViewById(R.id.state)).setImageResource(
                initialState.equals("on") ? R.drawable.led_state_on : R.drawable.led_state_off);
        }

        // Set its initial state
        mainButtonAnchor.setTag(initialState);

        return null;
    }
}
