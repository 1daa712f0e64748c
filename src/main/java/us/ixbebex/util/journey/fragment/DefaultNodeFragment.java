/*
 * Renders a node's widgets into one vertical LinearLayout that is built in code and then placed in
 * one of two containers from the inflated layout. rebuild puts that layout in the scrollable
 * container only when every widget reports itself scrollable, and in the plain container
 * otherwise. renderWidget appends an optional spacer, an optional label and then the widget view.
 * clear empties the layout. vLinearLayout is created in onCreateView, so that must run before
 * clear, rebuild or renderWidget.
 */
package us.ixbebex.util.journey.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import us.ixbebex.util.journey.R;
import us.ixbebex.util.journey.model.journey.JourneyAppProperties;
import us.ixbebex.util.widget.model.properties._WidgetPropertiesModel;
import us.ixbebex.util.widget.widget._Widget;

public class DefaultNodeFragment extends _NodeFragment {
  private final String TAG = DefaultNodeFragment.class.getSimpleName();
  private ViewGroup vWidgets;
  private ViewGroup vWidgetsScrollable;

  private LinearLayout vLinearLayout;

  @Override
  protected ViewGroup getWidgetParentViewType() {
    // Null until onCreateView has run.
    return vLinearLayout;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Log.d(TAG, "Default Node Fragment created");
    View rootView = inflater.inflate(R.layout.fragment_node, container, false);
    // If inflation yields null, both containers stay null, and rebuild then never attaches the
    // layout.
    if (rootView != null) {
      vWidgets = rootView.findViewById(R.id.node_widgets);
      vWidgetsScrollable = rootView.findViewById(R.id.node_widgets_scrollable);
    }

    // Created even when rootView is null, and replaced by a fresh layout on each onCreateView.
    vLinearLayout = new LinearLayout(getContext());
    vLinearLayout.setOrientation(LinearLayout.VERTICAL);
    return rootView;
  }

  @Override
  protected void clear() {
    vLinearLayout.removeAllViews();
  }

  @Override
  protected void rebuild() {
    super.rebuild();

    // Starts true, so an empty widget list also goes to the scrollable container; for widgets
    // [scrollable, not scrollable] it ends false.
    boolean forScroll = true;
    for (_Widget widget : getWidgets()) {
      if (!widget.isScrollable()) {
        forScroll = false;
      }
    }

    if (vWidgets != null && vWidgetsScrollable != null) {
      // Both containers are emptied first because a view can have only one parent; adding
      // vLinearLayout while it is still in the other container would throw IllegalStateException.
      vWidgets.removeAllViews();
      vWidgetsScrollable.removeAllViews();

      if (forScroll)
        vWidgetsScrollable.addView(vLinearLayout);
      else
        vWidgets.addView(vLinearLayout);
    }
  }

  @Override
  protected void renderWidget(_Widget widget, JourneyAppProperties journeyAppProperties, _WidgetPropertiesModel prop, boolean isParentViewType) {
    // The first item gets no spacer; every later item is preceded by a gap one single_margin high,
    // truncated to whole pixels.
    if (vLinearLayout.getChildCount() > 0) {
      Space space = new Space(getContext());
      space.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.single_margin)));
      vLinearLayout.addView(space);
    }
    if (prop.getLabel() != null) {
      View labelView = LayoutInflater.from(getContext()).inflate(R.layout.include_journey_item_label, vLinearLayout, false);
      TextView text = labelView.findViewById(R.id.journey_item_label);
      text.setText(prop.getLabel());
      vLinearLayout.addView(labelView);
    }


    // Existing params keep their height and only the width is forced to fill; a view without
    // params gets full width and wrap-content height.
    ViewGroup.LayoutParams params = widget.getView().getLayoutParams();
    if (params != null)
      params.width = ViewGroup.LayoutParams.MATCH_PARENT;
    else
      params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    widget.getView().setLayoutParams(params);
    // The params are set on every call, but the view is added only when isParentViewType is true.
    if (isParentViewType)
      vLinearLayout.addView(widget.getView());
  }

  @Override
  protected void getOverrideChoices(String criteria, OverrideChoicesCallback callback) {
    // Always answers null, without using criteria.
    callback.result(null);
  }
}
