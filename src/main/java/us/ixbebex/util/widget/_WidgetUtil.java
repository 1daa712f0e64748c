/*
 * Keeps a set of widget builders keyed by a type string and turns a list of widget models into
 * widgets. It picks the builder whose type matches each model, lets an optional processor see each
 * built widget with its parsed properties, and can add the results to a container. When added, the
 * widgets are separated by fixed-height spacers. Default builders are registered first, and
 * additional ones are merged in by type.
 */
package us.ixbebex.util.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.ixbebex.util.widget.model.WidgetModel;
import us.ixbebex.util.widget.model.properties._AppPropertiesModel;
import us.ixbebex.util.widget.model.properties._WidgetPropertiesModel;
import us.ixbebex.util.widget.widget.AlignLastToBottomWidgetBuilder;
import us.ixbebex.util.widget.widget.BrowserWidgetBuilder;
import us.ixbebex.util.widget.widget.ButtonWidgetBuilder;
import us.ixbebex.util.widget.widget.CheckBoxWidgetBuilder;
import us.ixbebex.util.widget.widget.ChoiceListWidgetBuilder;
import us.ixbebex.util.widget.widget.DatePickerWidgetBuilder;
import us.ixbebex.util.widget.widget.DateTimePickerPopupWidgetBuilder;
import us.ixbebex.util.widget.widget.DateTimePickerWidgetBuilder;
import us.ixbebex.util.widget.widget.DropdownWidgetBuilder;
import us.ixbebex.util.widget.widget.EditTextMultiLineWidgetBuilder;
import us.ixbebex.util.widget.widget.EditTextSingleLineWidgetBuilder;
import us.ixbebex.util.widget.widget.EditTextWidgetBuilder;
import us.ixbebex.util.widget.widget.GroupWidgetBuilder;
import us.ixbebex.util.widget.widget.ScrollerWidgetBuilder;
import us.ixbebex.util.widget.widget.SignatureWidgetBuilder;
import us.ixbebex.util.widget.widget.TextWidgetBuilder;
import us.ixbebex.util.widget.widget.TimePickerWidgetBuilder;
import us.ixbebex.util.widget.widget.VideoPlayerWidgetBuilder;
import us.ixbebex.util.widget.widget.YesNoWidgetBuilder;
import us.ixbebex.util.widget.widget._Widget;
import us.ixbebex.util.widget.widget._WidgetBuilder;

public abstract class _WidgetUtil<T extends _AppPropertiesModel> {
    /**
     * Called once per built widget. It receives the app properties parsed as the info's class and
     * the widget properties parsed as the matching builder's class.
     */
    public interface WidgetProcessor<T extends _AppPropertiesModel>{
        void processWidget(_Widget<T, ? extends _WidgetPropertiesModel, ? extends View> widget,
                           ViewGroup container, T appPropertiesModel, _WidgetPropertiesModel widgetPropertiesModel);
    }

    /**
     * After any merge its order follows HashMap iteration rather than registration order.
     */
    private List<_WidgetBuilder<T, ?, ?>> mBuilders;

    public _WidgetUtil(List<? extends _WidgetBuilder<T, ? extends _WidgetPropertiesModel, ? extends _Widget>> additionalBuilders) {
        initialize(additionalBuilders);
    }

    /**
     * Registers the nineteen default builders. A null list adds nothing more.
     */
    private void initialize(List<? extends _WidgetBuilder<T, ? extends _WidgetPropertiesModel, ? extends _Widget>> additionalBuilders) {
        mBuilders = new ArrayList<>(Arrays.asList(
                new AlignLastToBottomWidgetBuilder<>(),
                new BrowserWidgetBuilder<>(),
                new ButtonWidgetBuilder<>(),
                new CheckBoxWidgetBuilder<>(),
                new ChoiceListWidgetBuilder<>(),
                new DatePickerWidgetBuilder<>(),
                new DateTimePickerWidgetBuilder<>(),
                new DateTimePickerPopupWidgetBuilder<>(),
                new DropdownWidgetBuilder<>(),
                new EditTextSingleLineWidgetBuilder<>(),
                new EditTextMultiLineWidgetBuilder<>(),
                new EditTextWidgetBuilder<>(),
                new GroupWidgetBuilder<>(),
                new ScrollerWidgetBuilder<>(),
                new TextWidgetBuilder<>(),
                new TimePickerWidgetBuilder<>(),
                new VideoPlayerWidgetBuilder<>(),
                new SignatureWidgetBuilder<>(),
                new YesNoWidgetBuilder<>()
                ));

        if (additionalBuilders != null) {
            addBuilders(additionalBuilders);
        }
    }

    /**
     * Merges by type, so a later builder replaces an earlier one with the same type. For example,
     * an added builder with a default builder's type leaves only the added one. Within the
     * argument list, the last entry of a type wins.
     */
    public void addBuilders(List<? extends _WidgetBuilder<T, ? extends _WidgetPropertiesModel, ? extends _Widget>> builders) {
        Map<String, _WidgetBuilder<T, ?, ?>> map = new HashMap<>();

        for (_WidgetBuilder<T, ?, ?> widgetBuilder : mBuilders) {
            map.put(widgetBuilder.getType(), widgetBuilder);
        }

        for (_WidgetBuilder<T, ? extends _WidgetPropertiesModel, ? extends _Widget> widgetBuilder : builders) {
            map.put(widgetBuilder.getType(), widgetBuilder);
        }


        mBuilders = new ArrayList<>(map.values());
    }

    /**
     * Linear scan. TextUtils.equals treats two null types as equal. It returns null when no
     * builder matches.
     */
    public _WidgetBuilder<T, ?, ?> getBuilder(WidgetModel widgetModel) {
        for (_WidgetBuilder<T, ?, ?> widgetBuilder : mBuilders) {
            if (TextUtils.equals(widgetBuilder.getType(), widgetModel.getType())) {
                return widgetBuilder;
            }
        }
        return null;
    }

    public List<_Widget<T, ?, ?>> buildWidgets(List<? extends WidgetModel> widgetModels, ViewGroup container,
                                               BuildWidgetInfo<T> info) {
        // Set before building so each builder called below can reach this util through info.
        info.setWidgetUtil(this);

        List<_Widget<T, ?, ?>> widgets = new ArrayList<>();

        for (WidgetModel widgetModel : widgetModels) {
            _WidgetBuilder widgetBuilder = getBuilder(widgetModel);
            // Models with no matching builder are skipped, so the result can be shorter than the
            // input list.
            if (widgetBuilder != null) {
                _Widget widget = widgetBuilder.buildWidget(widgetModel, container, info);

                // The processor is optional. When absent, widgets are returned exactly as their
                // builders produced them.
                if (info.getWidgetProcessor() != null) {
                    info.getWidgetProcessor().processWidget(
                            widget, container, widgetModel.getAppProperties(info.getAppPropertiesClass()),
                            widgetModel.getWidgetProperties(widgetBuilder.getWidgetPropertiesClass()));
                }

                // The widget is stored as returned, even if null. buildAndAddWidgets skips null
                // entries when adding views.
                widgets.add(widget);
            }
        }

        return widgets;
    }

    public List<_Widget<T, ?, ?>> buildAndAddWidgets(List<? extends WidgetModel> widgetModels, ViewGroup container, BuildWidgetInfo<T> info) {
        List<_Widget<T, ?, ?>> widgets = buildWidgets(widgetModels, container, info);

        Context context = container.getContext();

        for (_Widget widget : widgets) {
            if (widget != null) {
                View widgetView = widget.getView();

                // A spacer goes in only when the container already has a child, which also
                // separates pre-existing children from the first new widget. For an empty
                // container and three widgets, the order is widget, spacer, widget, spacer,
                // widget: five views.
                if (container.getChildCount() > 0) {
                    // add space
                    Space space = new Space(context);
                    // The spacer is WRAP_CONTENT wide and widgetSpacing tall.
                    space.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, info.getWidgetSpacing()));
                    container.addView(space);
                }

                container.addView(widgetView);
            }
        }

        // Returns the list from buildWidgets, including any null entries that were not added.
        return widgets;
    }
}
