/*
 * Builds the choice_list widget type by inflating widget_choice_list and handing its root,
 * together with the ChoiceProperties, to a ChoiceListWidget. The widget itself sets the
 * orientation and creates one radio button per choice, so this builder does nothing else.
 */
package us.ixbebex.util.widget.widget;

import android.view.View;
import android.widget.RadioGroup;

import us.ixbebex.util.widget.BuildWidgetInfo;
import us.ixbebex.util.widget.R;
import us.ixbebex.util.widget.enums.WidgetType;
import us.ixbebex.util.widget.model.properties.ChoiceProperties;
import us.ixbebex.util.widget.model.properties._AppPropertiesModel;

/**
 * Builds a list of radio buttons, one per choice.
 */
public class ChoiceListWidgetBuilder<T extends _AppPropertiesModel> extends _ViewWidgetBuilder<T, ChoiceProperties, ChoiceListWidget<T>> {

    public ChoiceListWidgetBuilder() {
        super(R.layout.widget_choice_list);
    }

    @Override
    public String getType() {
        return WidgetType.choice_list.name();
    }

    @Override
    public Class<ChoiceProperties> getWidgetPropertiesClass() {
        return ChoiceProperties.class;
    }

    /**
     * buildWidgetInfo is not read, since everything the list needs comes from choiceProperties.
     */
    @Override
    public ChoiceListWidget<T> buildWidget(T appPropertiesModel, ChoiceProperties choiceProperties, View view, BuildWidgetInfo<T> buildWidgetInfo) {
        // The layout root must be a RadioGroup.
        return new ChoiceListWidget<>(appPropertiesModel, choiceProperties, (RadioGroup) view);
    }
}
