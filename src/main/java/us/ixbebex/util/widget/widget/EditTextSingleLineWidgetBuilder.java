/*
 * Builds an ordinary edit-text widget under the labeled_textbox type, with multi-line switched
 * off.
 */
package us.ixbebex.util.widget.widget;

import android.view.View;

import us.ixbebex.util.widget.BuildWidgetInfo;
import us.ixbebex.util.widget.enums.WidgetType;
import us.ixbebex.util.widget.model.properties.EditTextProperties;
import us.ixbebex.util.widget.model.properties._AppPropertiesModel;

@Deprecated
public class EditTextSingleLineWidgetBuilder<T extends _AppPropertiesModel> extends EditTextWidgetBuilder<T> {

    @Override
    public String getType() {
        return WidgetType.labeled_textbox.name();
    }

    @Override
    public EditTextWidget<T> buildWidget(T appPropertiesModel,
                                         EditTextProperties editTextProperties,
                                         View view,
                                         BuildWidgetInfo<T> buildWidgetInfo) {
        // This changes the caller's properties object. A false value makes the base builder call
        // setSingleLine(true), but any numLines, minLines or maxLines still present switch
        // multi-line back on afterwards.
        editTextProperties.setMultiLine(false);
        return super.buildWidget(appPropertiesModel, editTextProperties, view, buildWidgetInfo);
    }
}
