/*
 * Prefills a text field from the user's saved contact details, chosen by the field's meta key.
 * contact_phone, contact_email and contact_name read the stored phone number, email address and
 * user name from default shared preferences. Any other key gives null.
 */
package us.ixbebex.selmenex.rule.widget;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import us.ixbebex.selmenex.shared.preferences.PreferenceKeys;
import us.ixbebex.util.journey.model.journey.JourneyAppProperties;
import us.ixbebex.util.widget.BuildWidgetInfo;
import us.ixbebex.util.widget.model.properties.EditTextProperties;
import us.ixbebex.util.widget.widget.EditTextWidget;
import us.ixbebex.util.widget.widget.EditTextWidgetBuilder;

public class BystanderEditTextWidgetBuilder extends EditTextWidgetBuilder<JourneyAppProperties> {

    @Override
    public EditTextWidget<JourneyAppProperties> buildWidget(JourneyAppProperties properties, EditTextProperties widgetProperties, View view, BuildWidgetInfo<JourneyAppProperties> buildWidgetInfo) {
        EditTextWidget<JourneyAppProperties> widget = super.buildWidget(properties, widgetProperties, view, buildWidgetInfo);
        // Stays null when no case matches, so widgets with other meta keys are still given a
        // value, namely null.
        String value = null;

        // getMetaKey must not return null, because a switch on a null String throws
        // NullPointerException.
        switch (properties.getMetaKey()) {
            case "contact_phone":
                value = getSpecialValue(view, PreferenceKeys.PHONE_NUMBER, null);
                break;
            case "contact_email":
                value = getSpecialValue(view, PreferenceKeys.EMAIL_ADDRESS, null);
                break;
            case "contact_name":
                value = getSpecialValue(view, PreferenceKeys.USER_NAME, null);
                break;
        }
        widget.setValue(value);
        return widget;
    }

    /**
     * Uses the default shared preferences of the view's context when no preferences object is
     * passed. The key is looked up by the enum constant's string form, and a key that was never
     * saved returns null.
     */
    private String getSpecialValue(View view, PreferenceKeys key, SharedPreferences sharedPreferences) {
        SharedPreferences preferences = sharedPreferences == null ?
                PreferenceManager.getDefaultSharedPreferences(view.getContext()) : sharedPreferences;
        return preferences.getString("" + key, null);
    }

}
