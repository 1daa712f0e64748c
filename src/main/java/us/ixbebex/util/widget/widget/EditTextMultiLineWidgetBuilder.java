/*
 * Builds an ordinary edit-text widget under the multiline_textbox type, fixed at three lines.
 */
package us.ixbebex.util.widget.widget;

import android.view.View;

import us.ixbebex.util.widget.BuildWidgetInfo;
import us.ixbebex.util.widget.enums.WidgetType;
import us.ixbebex.util.widget.model.properties.EditTextProperties;
import us.ixbebex.util.widget.model.properties._AppPropertiesModel;

@Deprecated
public class EditTextMultiLineWidgetBuilder<T extends _AppPropertiesModel> extends EditTextWidgetBuilder<T> {

    @Override
    public String getType() {
        return WidgetType.multiline_textbox.name();
    }

    @Override
    public EditTextWidget<T> buildWidget(T appPropertiesModel,
                                         EditTextProperties editTextProperties,
                                         View view,
                                         BuildWidgetInfo<T> buildWidgetInfo) {
        // This changes the caller's properties object; the base builder then sees numLines, turns
        // single-line off and calls setLines(3).
        editTextProperties.setNumLines(3);
        return super.buildWidget(appPropertiesModel, editTextProperties, view, buildWidgetInfo);
    }
}
