/*
 * Shows one journey container as a page of a view pager, building its widgets and saving and
 * restoring their answers. The container travels as JSON in the fragment arguments: newInstance
 * and updateWith write it, and rebuild (run from onActivityCreated) parses it. rebuild then builds
 * the widgets, restores saved answers from the session's path items, and sorts the widgets into
 * input, text and video lists. The pager callbacks work on those lists: selection fills
 * %%metaKey%% placeholders in text and prepares signature canvases, scrolling away stops video,
 * and idle focuses the first empty input. getAnswers reads the current values back out by meta
 * key.
 */
package us.ixbebex.util.journey.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import us.ixbebex.util.ViewUtil;
import us.ixbebex.util.journey.JourneyConfig;
import us.ixbebex.util.journey.R;
import us.ixbebex.util.journey.activity._JourneyActivity;
import us.ixbebex.util.journey.model.answer.PathItem;
import us.ixbebex.util.journey.model.journey.Container;
import us.ixbebex.util.journey.model.journey.JourneyAppProperties;
import us.ixbebex.util.journey.util.JourneyGsonUtil;
import us.ixbebex.util.journey.util.SessionUtil;
import us.ixbebex.util.journey.util.WidgetUtil;
import us.ixbebex.util.view.util.ViewPagerOnFragmentChangeListener;
import us.ixbebex.util.widget.BuildWidgetInfo;
import us.ixbebex.util.widget._WidgetUtil;
import us.ixbebex.util.widget.model.properties.ChoiceProperties;
import us.ixbebex.util.widget.model.properties.ChoiceProperties.Choice;
import us.ixbebex.util.widget.model.properties.Condition;
import us.ixbebex.util.widget.model.properties.TextProperties;
import us.ixbebex.util.widget.model.properties._WidgetPropertiesModel;
import us.ixbebex.util.widget.view.InkView;
import us.ixbebex.util.widget.widget.EditTextWidget;
import us.ixbebex.util.widget.widget.SignatureWidget;
import us.ixbebex.util.widget.widget.TextWidget;
import us.ixbebex.util.widget.widget.VideoPlayerTileWidgetView;
import us.ixbebex.util.widget.widget.VideoPlayerWidget;
import us.ixbebex.util.widget.widget._Widget;
import us.ixbebex.util.widget.widget.behavior._ActionWidget;
import us.ixbebex.util.widget.widget.behavior._ChoiceInputWidget;
import us.ixbebex.util.widget.widget.behavior._GroupWidget;
import us.ixbebex.util.widget.widget.behavior._InputWidget;
import us.ixbebex.util.widget.widget.behavior._MultipleInputWidget;

/**
 * Subclasses supply the parent view group, the rendering of each widget, the clearing of old views
 * and any override choices; getChoiceAffectsNavigation may be overridden and returns false by
 * default.
 */
public abstract class _NodeFragment extends Fragment implements ViewPagerOnFragmentChangeListener.ViewPagerFragment {

  private final String TAG = _NodeFragment.class.getSimpleName();
  /**
   * Parsed by rebuild and left as it was when the arguments hold no container.
   */
  private Container container;
  /**
   * Set only after rebuild has parsed a container, so the pager callbacks that test it skip empty
   * pages and pages not yet built.
   */
  private String mContainerId;
  /**
   * These four lists are recreated on every rebuild; only mRootWidgets is filled by the builder,
   * and the other three are filled in processWidget.
   */
  private List<_Widget<JourneyAppProperties,?,?>> mRootWidgets;
  private List<_InputWidget<JourneyAppProperties, ?, ?, ?>> mInputWidgets;
  private List<TextWidget<JourneyAppProperties>> mTextWidgets;
  private List<VideoPlayerWidget> mVideoPlayerWidgets;
  private int mIndex;

  /**
   * The concrete subclass comes from the configured instantiator; the empty Bundle must be set
   * first because updateWith writes into getArguments().
   */
  public static _NodeFragment newInstance(Container container, int index) {
    _NodeFragment frag = JourneyConfig.getInstance().getNodeFragmentInstantiator().newNodeFragment();
    frag.setArguments(new Bundle());
    frag.updateWith(container, index);
    return frag;
  }

  protected void updateWith(Container container, int index) {
    // A null container is stored as a null string, so rebuild later returns early with empty
    // widget lists.
    getArguments().putString(Arguments.container.name(), container == null ? null : JourneyGsonUtil.getGson().toJson(container));
    getArguments().putInt(Arguments.index.name(), index);
  }

  @Override
  public void onViewPagerFragmentSelected() {
    Log.d(TAG, "vp selected");
    // The journey fragment is told about the selection before this page refreshes its text and
    // signature widgets.
    getJourneyFragment().onSelected(this);
    updateTextViews();
    updateChoiceLists();
    initializeSignatureWidgetCanvas();
  }

  @Override
  public void onViewPagerFragmentDeselected() {
    getJourneyFragment().onDeselected(this);
  }

  private FrameLayout rootView;

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The discarded getJourneyFragment call casts the host activity to _JourneyActivity, so the
    // cast already runs when the view is created.
    rootView = view.findViewById(R.id.root_view);
    getJourneyFragment();
  }

  @Override
  public void onViewPagerFragmentScrollAway() {
    if (mContainerId != null) {
      for (VideoPlayerWidget widget : mVideoPlayerWidgets) {
        Log.d(TAG, "scrolling away from a video widget");
        // Each video widget's view is cast to the tile view type, so its playback and media
        // controller can be driven directly.
        VideoPlayerTileWidgetView view = (VideoPlayerTileWidgetView) widget.getView();
        view.setPlaying(false);
        view.showMediaController(false);
      }
      ViewUtil.hideKeyboard(getActivity());
    }
  }

  @Override
  public void onViewPagerFragmentIdle() {
    if (mContainerId != null) {
      for (VideoPlayerWidget widget : mVideoPlayerWidgets) {
        VideoPlayerTileWidgetView view = (VideoPlayerTileWidgetView) widget.getView();
        view.showMediaController(true);
      }
      // Focus moves only after scrolling settles, so the keyboard is not shown while the page is
      // still moving.
      selectFirstEmptyInputWidget();
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Building waits for the activity because it needs resources, the activity, the child fragment
    // manager and the journey fragment reached through the activity.
    rebuild();
  }

  /**
   * Re-reads the saved answers and applies them to the registered input widgets; nothing happens
   * while the fragment has no view.
   */
  protected void refresh() {
    if (getView() != null) {
      Map<String, String> answers = getSavedAnswers(mContainerId);
      for (_InputWidget<JourneyAppProperties, ?, ?, ?> widget : mInputWidgets) {
        refresh(widget, answers);
      }
    }
  }

  /**
   * Choice widgets get their navigation flag and then their override choices, which arrive through
   * a callback that may run on any thread; other widgets have their value restored at once.
   */
  private void refresh(final _Widget<JourneyAppProperties, ?, ?> widget, final Map<String, String> answers) {
    if (widget instanceof _ChoiceInputWidget) {
      final _ChoiceInputWidget inputWidget = (_ChoiceInputWidget) widget;
      inputWidget.setChoiceAffectsNavigation(getChoiceAffectsNavigation(widget.getAppProperties().getMetaKey()));
      getOverrideChoices(widget.getAppProperties().getMetaKey(), new OverrideChoicesCallback() {

        @Override
        public void result(final List<Choice> choices) {
          getActivity().runOnUiThread(new Runnable() { // ensure this runs on the UI thread
            @Override
            public void run() {
              if (choices != null) {
                inputWidget.setChoices(choices);
              }
              // The value is restored after the override choices are applied, so a saved choice
              // can match an entry in the new list.
              restoreValue(widget, answers);
            }
          });
        }
      });
    } else {
      restoreValue(widget, answers);
    }
  }

  /**
   * With no saved answers nothing is restored; a meta key absent from the map passes null to
   * setValueFromString.
   */
  private void restoreValue(_Widget<JourneyAppProperties, ?, ?> widget, Map<String, String> answers) {
    if (answers != null && widget instanceof _InputWidget) {
      String metaKey = getMetaKey(widget);
      String value = answers.get(metaKey);
      ((_InputWidget<?, ?, ?, ?>) widget).setValueFromString(value);
    }
  }

  /**
   * The container id is cleared first so the pager callbacks treat the page as empty while it is
   * rebuilt; clear lets the subclass drop the old views.
   */
  protected void rebuild() {
    Log.d(TAG, "rebuilding");
    mContainerId = null;
    clear();
    mRootWidgets = new ArrayList<>();
    mInputWidgets = new ArrayList<>();
    mTextWidgets = new ArrayList<>();
    mVideoPlayerWidgets = new ArrayList<>();
    final String containerStringified = getArguments().getString(Arguments.container.name());
    mIndex = getArguments().getInt(Arguments.index.name());
    if (containerStringified == null) {
      return;
    }
    Resources resources = getResources();
    // The margin dimension is converted to pixels and truncated to an int.
    final int modelMargin = (int) resources.getDimension(R.dimen.single_margin);
    container = JourneyGsonUtil.getGson().fromJson(containerStringified, Container.class);
    mContainerId = container.getId();
    // Answers are read once, before building, so each widget can be restored as soon as it is
    // processed.
    final Map<String, String> answers = getSavedAnswers(mContainerId);
    mRootWidgets = WidgetUtil.getInstance().buildWidgets(this.container.getWidgetModels(), getWidgetParentViewType(), new BuildWidgetInfo<>(JourneyAppProperties.class, modelMargin, getActivity(), getChildFragmentManager(), new _WidgetUtil.WidgetProcessor<JourneyAppProperties>() {
      @Override
      public void processWidget(_Widget<JourneyAppProperties, ? extends _WidgetPropertiesModel, ? extends View> widget, ViewGroup parent, JourneyAppProperties appProperties, _WidgetPropertiesModel properties) {
        // render the widget
        renderWidget(widget, appProperties, properties, parent == getWidgetParentViewType());
        refresh(widget, answers);
        if (widget instanceof _ActionWidget) {
          // actions are forwarded to the JourneyFragment
          ((_ActionWidget) widget).setupActionPerformer(new _ActionWidget.ActionPerformer() {
            @Override
            public void doAction(String actionCode, String actionValue, String actionPayload) {
              getJourneyFragment().performAction(actionCode, actionValue, actionPayload, _NodeFragment.this);
            }
          });
        }
        // The else-if chain places each widget in at most one list, with input widgets taking
        // precedence over text and video.
        if (widget instanceof _InputWidget) {
          mInputWidgets.add((_InputWidget<JourneyAppProperties, ?, ?, ?>) widget);
        } else if (widget instanceof TextWidget) {
          mTextWidgets.add((TextWidget<JourneyAppProperties>) widget);
        } else if (widget instanceof VideoPlayerWidget) {
          mVideoPlayerWidgets.add((VideoPlayerWidget) widget);
        }
      }
    }));
    // Runs after every widget is built, so nested input widgets are covered too.
    updateWidgetsEnabled();
  }

  /**
   * Each registered condition handler gets the container's condition name and trigger; a container
   * with no condition is passed to none of them.
   */
  public void updateConditionalContainers(){
    Log.d(TAG, ""+getContainerId());
    for(JourneyConfig.ConditionHandler ch : JourneyConfig.getInstance().getConditionhandlers()){
      Condition condition = container.getCondition();
      if(condition != null) {
        Log.d(TAG, condition.getName());
        ch.handle(container.getCondition().getName(), container.getCondition().getTriggerOn(), this);
      }
    }
  }

  protected abstract void clear();

  protected abstract ViewGroup getWidgetParentViewType();

  protected abstract void renderWidget(_Widget widget, JourneyAppProperties appProperties, _WidgetPropertiesModel properties, boolean isParentViewType);

  protected boolean getChoiceAffectsNavigation(String metaKey) {
    return false;
  }

  protected abstract void getOverrideChoices(String metaKey, OverrideChoicesCallback overrideChoicesCallback);

  private void updateChoiceLists(){
  }

  /**
   * Runs on every selection, looking up each signature widget's ink view by its id in the widget
   * library's resources.
   */
  private void initializeSignatureWidgetCanvas() {
    for (_InputWidget<JourneyAppProperties, ?, ?, ?> widget : mInputWidgets) {
      if (widget instanceof SignatureWidget) {
        SignatureWidget signatureWidget = (SignatureWidget) widget;
        View signatureWidgetView = signatureWidget.getView();
        InkView inkview = signatureWidgetView.findViewById(us.ixbebex.util.widget.R.id.signature_inkview);
        inkview.initializeCanvas();
      }
    }
  }

  /**
   * Example: "Hi %%name%%!" splits into ["Hi ", "name", "!"], so the odd indexes hold meta keys;
   * parts[1] becomes the session value for name or its choice text, and the joined "Hi Ann!" is
   * shown once every key is resolved.
   */
  private void updateTextViews() {
    // format string %%metaKey%%
    Map<String, String> stringMap = SessionUtil.getAllValues(getJourneyFragment().getSession(), true);
    for (TextWidget textWidget : mTextWidgets) {
      if (((TextProperties) textWidget.getWidgetProperties()).getText().contains("%%")) {
        final String text = ((TextProperties) textWidget.getWidgetProperties()).getText();
        final String[] parts = TextUtils.split(text, "%%");
        final UpdateTextViewsCounter counter = new UpdateTextViewsCounter();

        // The index steps by two inside the body so that only the odd, placeholder slots are
        // visited.
        for(int i = 1; i < parts.length; )
          {
          final int finalI = i;
          final String metaKey = parts[i];
          final String value = stringMap.get(metaKey);
          counter.counter.incrementAndGet();
          i+=2;
          // The flag is set before the last key's lookup starts. With callbacks that run at once
          // for two keys, the first brings the count from 1 to 0 with the flag false and renders
          // nothing; the second brings it to 0 with the flag true and renders.
          if(i >= parts.length){
            counter.doneCounting = true;
          }

          getOverrideChoices(metaKey, new OverrideChoicesCallback() {
            @Override
            public void result(List<Choice> choices) {
              if(choices == null && getJourneyFragment().getModelsByMetaKey().containsKey(metaKey)){
                // Without override choices, the choices declared on the widget model for this meta
                // key are used, so a stored value is shown as its choice text; a key of no widget,
                // such as PASSED_IN_VALUE, shows its value.
                choices = getJourneyFragment().getModelsByMetaKey().get(metaKey).getWidgetProperties(ChoiceProperties.class).getChoices();
              }
              String replaced = value;
              // The last choice whose value matches wins; with no match the raw session value is
              // kept.
              if(choices != null) {
                for (ChoiceProperties.Choice choice : choices) {
                  if (TextUtils.equals(value, choice.getValue()))
                    replaced = choice.getText();
                }
              }
              parts[finalI] = replaced;
              // The count is lowered and read in one atomic step, so exactly one callback sees zero.
              if(counter.counter.decrementAndGet() == 0 && counter.doneCounting){
                Log.d(TAG, "complete string " + TextUtils.join("", parts));
                // The joined text is parsed as HTML, so markup in both the text and the
                // substituted values takes effect.
                final Spanned replacedSpanned = Html.fromHtml(TextUtils.join("", parts));
                getActivity().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    ((TextView)(textWidget.getView())).setText(replacedSpanned);
                  }
                });
              }
            }
          });
        }
      }
    }
  }

  /**
   * Per text widget, counter holds the lookups still pending and doneCounting whether every key
   * has been scheduled; the flag is volatile because callbacks may read it on other threads.
   */
  private class UpdateTextViewsCounter{
    AtomicInteger counter = new AtomicInteger();
    volatile boolean doneCounting = false;
  }

  /**
   * Returns the live list, which is replaced on each rebuild.
   */
  public List<_InputWidget<JourneyAppProperties, ?, ?, ?>> getInputWidgets() {
    return mInputWidgets;
  }

  public String getContainerId() {
    return mContainerId;
  }

  public int getIndex() {
    return mIndex;
  }

  public List<_Widget<JourneyAppProperties, ? extends _WidgetPropertiesModel, ? extends View>> getWidgets() {
    // The raw cast only widens the generic type; the same list is returned.
    return (List) mRootWidgets;
  }

  public List<_Widget<JourneyAppProperties, ? extends _WidgetPropertiesModel, ? extends View>> getAllWidgets() {
    return getAllWidgets(getWidgets());
  }

  /**
   * Walks depth first, adding each group widget before its children.
   */
  private List<_Widget<JourneyAppProperties, ? extends _WidgetPropertiesModel, ? extends View>> getAllWidgets(List<_Widget<JourneyAppProperties, ? extends _WidgetPropertiesModel, ? extends View>> widgets) {
    List<_Widget<JourneyAppProperties, ? extends _WidgetPropertiesModel, ? extends View>> ret = new ArrayList<>();
    for (_Widget<JourneyAppProperties, ? extends _WidgetPropertiesModel, ? extends View> widget : widgets) {
      ret.add(widget);
      if (widget instanceof _GroupWidget) {
        ret.addAll(getAllWidgets(((_GroupWidget) widget).getWidgets()));
      }
    }
    return ret;
  }

  /**
   * The journey fragment decides enablement for this page, and the decision reaches nested input
   * widgets as well.
   */
  public void updateWidgetsEnabled() {
    boolean enabled = getJourneyFragment().isWidgetsEnabled(this);
    for (_Widget<JourneyAppProperties, ? extends _WidgetPropertiesModel, ? extends View> widget : getAllWidgets()) {
      if (widget instanceof _InputWidget) {
        ((_InputWidget<?, ?, ?, ?>) widget).setEnabled(enabled);
      }
    }
  }

  /**
   * Picks the first empty input in build order, skipping signatures; edit text widgets also get
   * the keyboard, and the search stops at the first match.
   */
  private void selectFirstEmptyInputWidget() {
    for (_InputWidget<?, ?, ?, ?> w : mInputWidgets) {
      if (!(w instanceof SignatureWidget)) {
        if (TextUtils.isEmpty(w.getValueAsString())) {
          View view = w.getView();
          view.requestFocus();
          if (w instanceof EditTextWidget) {
            ViewUtil.showKeyboard(w.getView());
          }
          break;
        }
      }
    }
  }

  /**
   * Later widgets overwrite earlier entries with the same key, and an input widget without a meta
   * key is stored under a null key.
   */
  public Map<String, String> getAnswers() {
    Map<String, String> answers = new HashMap<>();
    for (_Widget<JourneyAppProperties, ? extends _WidgetPropertiesModel, ? extends View> widget : getAllWidgets()) {
      if (widget instanceof _InputWidget) {
        final _InputWidget<?, ?, ?, ?> inputWidget = (_InputWidget<?, ?, ?, ?>) widget;
        String metaKey = getMetaKey(widget);
        answers.put(metaKey, inputWidget.getValueAsString());
      }
      if(widget instanceof VideoPlayerWidget){
        final VideoPlayerWidget videoPlayerWidget = (VideoPlayerWidget)widget;
        String metaKey = getMetaKey(widget);
        // For video widgets the stored answer is the playback position, written as a decimal
        // string.
        answers.put(metaKey, ""+videoPlayerWidget.getCurrentPosition());
        Log.d(TAG, "storing file duration for metakey : "+metaKey+" of video "+videoPlayerWidget.getCurrentPosition());

      }
      // A multiple-input widget adds each entry of its own value map, and it may also have been
      // recorded above as an input widget.
      if(widget instanceof _MultipleInputWidget) {
        Map<String,String> valueMap = (Map<String,String>)((_MultipleInputWidget) widget).getValue();
        Set<String> keys = valueMap.keySet();
        for(String key : keys) {
          answers.put(key, valueMap.get(key));
        }
      }
    }
    return answers;
  }

  // Answers stored for the container's path item, or null if there is none.
  private Map<String, String> getSavedAnswers(String containerId) {
    // The first path item whose container id matches is used.
    for (PathItem pathItem : getJourneyFragment().getSession().getPathItems()) {
      if (TextUtils.equals(containerId, pathItem.getContainerId())) {
        return pathItem.getAnswers();

      }
    }
    return null;
  }

  /**
   * Only input and video widgets yield a meta key; any other widget, or one without app
   * properties, yields null.
   */
  private String getMetaKey(_Widget<JourneyAppProperties, ? extends _WidgetPropertiesModel, ? extends View> widget) {
    if( widget instanceof _InputWidget){
      JourneyAppProperties inputAppProps = widget.getAppProperties();
      if(inputAppProps!=null && inputAppProps.getMetaKey() != null){
        return inputAppProps.getMetaKey();
      }
    }
    if(widget instanceof VideoPlayerWidget){
      JourneyAppProperties videoAppProps = widget.getAppProperties();
      if(videoAppProps != null && videoAppProps.getMetaKey() != null){
        return videoAppProps.getMetaKey();
      }
    }
    return null;
  }

  public JourneyFragment getJourneyFragment() {
    return ((_JourneyActivity) getActivity()).getJourneyFragment();
  }

  public FrameLayout getRootView() {
    return rootView;
  }

  /**
   * The constant names are used as the Bundle keys.
   */
  private enum Arguments {
    container,
    index;

  }

  /**
   * A null list means no override, so callers keep or look up the model's own choices.
   */
  public interface OverrideChoicesCallback {
    void result(List<Choice> choices);
  }
}
