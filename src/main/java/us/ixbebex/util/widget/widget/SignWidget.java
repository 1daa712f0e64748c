/*
 * Input widget for a sign area whose value is a snapshot bitmap of its LinearLayout; the action
 * names it reports come from SignProperties.
 */
package us.ixbebex.util.widget.widget;

import android.graphics.Bitmap;
import android.widget.LinearLayout;

import us.ixbebex.util.widget.model.properties.SignProperties;
import us.ixbebex.util.widget.model.properties._AppPropertiesModel;
import us.ixbebex.util.widget.widget.behavior._ActionWidget;
import us.ixbebex.util.widget.widget.behavior._InputWidget;

public class SignWidget<T extends _AppPropertiesModel> extends _InputWidget<T, SignProperties, LinearLayout, Bitmap> implements _ActionWidget {
    public SignWidget(T appPropertiesModel, SignProperties widgetProperties, LinearLayout view) {
        super(appPropertiesModel, widgetProperties, view);
    }

    @Override
    public Bitmap getValue() {

        // The value is the layout's drawing cache, so it reflects what the view last drew rather
        // than anything stored in this widget.
        return getView().getDrawingCache();    }

    @Override
    public String getValueAsString() {
        // A bitmap has no text form here, so the string value is always null.
        return null;
    }

    @Override
    public void setValue(Bitmap value) {

    }

    @Override
    public void setValueFromString(String value) {

    }

    @Override
    public void setEnabled(boolean enabled) {

    }

    @Override
    public String getAction() {
        // Both action names are read from the properties on each call rather than kept in fields.
        return getWidgetProperties().getDefaultAction();

    }

    @Override
    public void setupActionPerformer(ActionPerformer actionPerformer) {

    }

    @Override
    public String getResultAction() {
        return getWidgetProperties().getResultAction();
    }
}
