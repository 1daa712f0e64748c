/*
 * Registers the dropdown widget under the dropdown type and reads ChoiceProperties. buildWidget
 * casts the inflated root to SpinnerNoDefault and fills it with the choice labels and the item
 * layouts before the widget wraps it. with lets callers replace the default layout and both item
 * layouts together.
 */
package us.ixbebex.util.widget.widget;

import android.view.View;

import us.ixbebex.util.view.SpinnerNoDefault;
import us.ixbebex.util.widget.BuildWidgetInfo;
import us.ixbebex.util.widget.R;
import us.ixbebex.util.widget.enums.WidgetType;
import us.ixbebex.util.widget.model.properties.ChoiceProperties;
import us.ixbebex.util.widget.model.properties._AppPropertiesModel;

public class DropdownWidgetBuilder<T extends _AppPropertiesModel> extends _ViewWidgetBuilder<T, ChoiceProperties, DropdownWidget<T>> {

    /**
     * These default to the platform's simple spinner item layouts until with replaces them.
     */
    private int mItemResId = android.R.layout.simple_spinner_item;
    private int mDropdownItemResId = android.R.layout.simple_spinner_dropdown_item;

    public DropdownWidgetBuilder() {
        super(R.layout.widget_dropdown);
    }

    @Override
    public String getType() {
        return WidgetType.dropdown.name();
    }

    @Override
    public Class<ChoiceProperties> getWidgetPropertiesClass() {
        return ChoiceProperties.class;
    }

    /**
     * Returns this so calls can be chained; the layout id goes to the base builder's with.
     */
    public DropdownWidgetBuilder with(int layoutId, int itemResId, int dropdownItemResId) {
        super.with(layoutId);
        mItemResId = itemResId;
        mDropdownItemResId = dropdownItemResId;
        return this;
    }

    @Override
    public DropdownWidget<T> buildWidget(T appPropertiesModel,
                                         ChoiceProperties choiceProperties,
                                         View view,
                                         BuildWidgetInfo<T> buildWidgetInfo) {
        // The layout's root view must be a SpinnerNoDefault, or this cast throws
        // ClassCastException.
        SpinnerNoDefault spinner = (SpinnerNoDefault) view;
        // The spinner is filled first, so it already holds the labels when the widget's
        // constructor runs.
        spinner.initialize(choiceProperties.getChoiceLabels(), mItemResId, mDropdownItemResId);

        return new DropdownWidget<>(appPropertiesModel, choiceProperties, spinner);
    }
}
