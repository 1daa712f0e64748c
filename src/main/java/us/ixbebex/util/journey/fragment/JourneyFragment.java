/*
 * Runs a multi-page journey. It loads journey definitions asynchronously, picks one journey by id,
 * and shows its containers as pager pages with section tabs, a progress strip and optional back
 * and next buttons. A Session keeps one PathItem of answers per page, aligned with pager
 * positions. The page hooks onSelected and onDeselected check the previous page, save answers, and
 * trim the forward path when a choice that affects navigation changes. In linear journeys every
 * container is paged up front; otherwise the pager holds the visited path plus a trailing null
 * page, and "container/<id>" actions extend it. Actions go to registered handlers first, then to
 * the built-in journey, container, next, setDateTime and submit branches, where submit returns the
 * path to the calling activity.
 */
package us.ixbebex.util.journey.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import us.ixbebex.util.AlertUtil;
import us.ixbebex.util.CalendarUtil;
import us.ixbebex.util.PermissionUtil;
import us.ixbebex.util.VersionUtil;
import us.ixbebex.util.ViewUtil;
import us.ixbebex.util._JsonUtil;
import us.ixbebex.util.journey.JourneyConfig;
import us.ixbebex.util.journey.R;
import us.ixbebex.util.journey.activity.JourneyActivity;
import us.ixbebex.util.journey.adapter.JourneyFragmentPagerAdapter;
import us.ixbebex.util.journey.adapter.JourneyProgressAdapter;
import us.ixbebex.util.journey.model.answer.PathItem;
import us.ixbebex.util.journey.model.answer.Session;
import us.ixbebex.util.journey.model.journey.Base;
import us.ixbebex.util.journey.model.journey.Container;
import us.ixbebex.util.journey.model.journey.Journey;
import us.ixbebex.util.journey.model.journey.JourneyAppProperties;
import us.ixbebex.util.journey.model.journey.Section;
import us.ixbebex.util.journey.model.journey.enums.JourneyUndoType;
import us.ixbebex.util.journey.store.ContainerStore;
import us.ixbebex.util.journey.util.JourneyGsonUtil;
import us.ixbebex.util.journey.util.SessionUtil;
import us.ixbebex.util.journey.util.WidgetUtil;
import us.ixbebex.util.view.LockingViewPager;
import us.ixbebex.util.view.decoration.PaddingItemDecoration;
import us.ixbebex.util.view.util.ViewPagerOnFragmentChangeListener;
import us.ixbebex.util.widget.model.WidgetModel;
import us.ixbebex.util.widget.model.properties.ChoiceProperties;
import us.ixbebex.util.widget.model.properties.ConditionalWidgetProperties;
import us.ixbebex.util.widget.model.properties.EditTextProperties;
import us.ixbebex.util.widget.model.properties._InputWidgetPropertiesModel;
import us.ixbebex.util.widget.model.properties._WidgetPropertiesModel;
import us.ixbebex.util.widget.model.properties.behavior._ActionProperties;
import us.ixbebex.util.widget.widget.DateTimePickerWidget;
import us.ixbebex.util.widget.widget.VideoPlayerWidget;
import us.ixbebex.util.widget.widget._Widget;
import us.ixbebex.util.widget.widget.behavior._InputWidget;
import us.ixbebex.util.widget.widget.behavior._SelectableInputWidget;

public class JourneyFragment extends Fragment {

    private final String TAG = JourneyFragment.class.getSimpleName();
    /**
     * Request code for child journey activities started by a "journey/<id>" action;
     * onActivityResult matches returning results on it.
     */
    private static final int REQUEST_JOURNEY = 1;

    /**
     * Keys of the result Intent that submitJourney builds and that onActivityResult reads back
     * when a child journey returns.
     */
    public enum Result {
        resultAction,
        resultValue,
        pathItems, ;

        /**
         * Keys inside each per-page Bundle of the submitted pathItems list: the page's answers
         * Bundle and its save time in epoch milliseconds.
         */
        public enum PathItem {
            date,
            answers,;
        }
    }

    /**
     * Argument Bundle keys, written by the static factories and setCustomAppearance and read in
     * onCreateView and submitJourney.
     */
    public enum Extras {
        journeyId,
        session,
        storeSession,
        passedInValue,
        resultAction,
        toolbarLayoutResId,
        toolbarTextViewId,
        titleFontAssetPath,
        subFontAssetPath,
        formType;
    }

    /**
     * Gson turns the session into a JSON string. No storeSession key is written, so onCreateView
     * treats the session as stored.
     */
    public static Bundle newArguments(int journeyId, Session session) {
        Bundle b = new Bundle();
        b.putInt(Extras.journeyId.name(), journeyId);
        b.putString(Extras.session.name(), JourneyGsonUtil.getGson().toJson(session));
        return b;
    }

    public static JourneyFragment newInstance(Integer journeyId, Session session) {
        JourneyFragment fragment = new JourneyFragment();
        fragment.setArguments(newArguments(journeyId, session));
        return fragment;
    }

    /**
     * These arguments carry no session, so onCreateView starts a new Session. Passing false for
     * storeSession keeps SessionUtil.save from being called.
     */
    public static Bundle newArguments(Integer journeyId, boolean storeSession, String passedInValue, String resultAction) {
        Bundle b = new Bundle();
        b.putInt(Extras.journeyId.name(), journeyId);
        b.putBoolean(Extras.storeSession.name(), storeSession);
        b.putString(Extras.passedInValue.name(), passedInValue);
        b.putString(Extras.resultAction.name(), resultAction);
        return b;
    }

    /**
     * Same entries as the four-argument overload, plus a formType string.
     */
    public static Bundle newArgumentsWithFormType(Integer journeyId, boolean storeSession, String passedInValue, String resultAction, String formType) {
        Bundle b = new Bundle();
        b.putInt(Extras.journeyId.name(), journeyId);
        b.putBoolean(Extras.storeSession.name(), storeSession);
        b.putString(Extras.passedInValue.name(), passedInValue);
        b.putString(Extras.resultAction.name(), resultAction);
        b.putString(Extras.formType.name(), formType);
        return b;
    }

    /**
     * Pairs an explicit storeSession flag with a serialized Session that onCreateView can resume.
     */
    public static Bundle newArguments(Integer journeyId, boolean storeSession, String passedInValue, String resultAction, Session session) {
        Bundle b = new Bundle();
        b.putInt(Extras.journeyId.name(), journeyId);
        b.putBoolean(Extras.storeSession.name(), storeSession);
        b.putString(Extras.passedInValue.name(), passedInValue);
        b.putString(Extras.resultAction.name(), resultAction);
        b.putString(Extras.session.name(), JourneyGsonUtil.getGson().toJson(session));
        return b;
    }

    /**
     * Resumes a session without writing a storeSession key, so saving stays on by default.
     */
    public static Bundle newArguments(Integer journeyId, Session session, String passedInValue, String resultAction) {
        Bundle b = new Bundle();
        b.putInt(Extras.journeyId.name(), journeyId);
        b.putString(Extras.session.name(), JourneyGsonUtil.getGson().toJson(session));
        b.putString(Extras.passedInValue.name(), passedInValue);
        b.putString(Extras.resultAction.name(), resultAction);
        return b;
    }

    /**
     * Starts a journey with no session to resume, no passed-in value and no result action.
     */
    public static JourneyFragment newInstance(Integer journeyId, boolean storeSession) {
        JourneyFragment fragment = new JourneyFragment();
        fragment.setArguments(newArguments(journeyId, storeSession, null, null));
        return fragment;
    }

    /**
     * Adds toolbar styling to an existing argument Bundle. onCreateView inflates the custom
     * toolbar only when both ids are non-zero, and applies each font path only when it is
     * non-null.
     */
    public static void setCustomAppearance(int toolbarLayoutResId, int toolbarTextViewId, String titleFontAssetPath, String subFontAssetPath, Bundle b) {
        b.putInt(Extras.toolbarLayoutResId.name(), toolbarLayoutResId);
        b.putInt(Extras.toolbarTextViewId.name(), toolbarTextViewId);
        b.putString(Extras.titleFontAssetPath.name(), titleFontAssetPath);
        b.putString(Extras.subFontAssetPath.name(), subFontAssetPath);
    }

    /**
     * Request code that routes the WRITE_CALENDAR permission result back through
     * onRequestPermissionsResult to setDateAction.
     */
    private static final int REQUEST_PERMISSION_SET_DATE_ACTION = 1;

    protected ViewGroup vCustomToolbarContainer;
    protected TextView vCustomToolbarTextView;
    private ViewGroup vRootView;
    private LockingViewPager vViewPager;
    private JourneyFragmentPagerAdapter mFragmentAdapter;
    /**
     * True only when this fragment hid a showing action bar in onCreateView, so onDestroyView
     * restores only a bar it hid itself.
     */
    private boolean mToolbarWasHidden;
    private ViewGroup vTabsContainer;
    private TabLayout vTabs;
    private View vTabsCover;
    private View vNavigation;
    private RecyclerView vProgress;
    private TextView vBack;
    private TextView vNext;
    private JourneyProgressAdapter mProgressAdapter;
    private LinearLayoutManager mProgressLayoutManager;
    /**
     * Set by isLinear: true when no container action, widget default action or choice action names
     * a "container" jump. It decides between paging all containers up front and paging the visited
     * path plus a trailing null page.
     */
    private boolean mIsLinear;
    private ContainerStore mContainerStore;
    /**
     * Widget models keyed by the meta key of their JourneyAppProperties. Models without those
     * properties are left out, and with a duplicate meta key the model met last wins.
     */
    Map<String, WidgetModel> mModelsByMetaKey;
    private boolean mUseNavigation;
    private JourneyUndoType mUndoType;
    /**
     * Answers per visited page. Path item i belongs to pager position i, and save,
     * clearPathItemsFrom and the previous-page check all rely on that.
     */
    private Session mSession;
    private boolean mStoreSession;
    private String mBackPressLocation;
    private int mTabIndicatorHeight;
    private ColorStateList mTabTextColors;
    /**
     * Sections whose show flag is set, in journey order. The list index equals the tab index, and
     * the map finds a section by id when updateTabs picks a tab.
     */
    private List<Section> mVisibleSections;
    private LinkedHashMap<Long, Section> mVisibleSectionsMap;

    /**
     * Shows the action bar again only if onCreateView hid it; a bar that was already hidden before
     * stays hidden.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // show the toolbar
        if (mToolbarWasHidden) {
            if (getActivity() instanceof AppCompatActivity) {
                ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                if (supportActionBar != null) {
                    supportActionBar.show();
                }
            } else {
                android.app.ActionBar actionBar = getActivity().getActionBar();
                if (actionBar != null) {
                    actionBar.show();
                }
            }
        }
        // Reset so that a later view of the same fragment instance starts with nothing to restore.
        mToolbarWasHidden = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_journey, container, false);

        // set default background
        view.setBackgroundResource(ViewUtil.getResourceId(android.R.attr.windowBackground, getContext()));

        // get references to views
        vRootView = view.findViewById(R.id.root_view);
        vCustomToolbarContainer = view.findViewById(R.id.journey_custom_toolbar_container);
        vViewPager = view.findViewById(R.id.journey_viewpager);
        vTabsContainer = view.findViewById(R.id.journey_tabs_container);
        vTabs = view.findViewById(R.id.journey_tabs);
        vTabsCover = view.findViewById(R.id.journey_tabs_cover);
        vNavigation = view.findViewById(R.id.journey_navigation);
        vProgress = view.findViewById(R.id.journey_progress);
        vBack = view.findViewById(R.id.journey_back);
        vNext = view.findViewById(R.id.journey_next);

        // Accent color resolved from the theme attribute. It is shared by the progress dots and by
        // the back and next text and icons.
        int accentColor = ContextCompat.getColor(getContext(), ViewUtil.getResourceId(R.attr.colorAccent, getContext()));

        // Keeps up to ten pages on each side of the current one attached, instead of the pager
        // default of one.
        vViewPager.setOffscreenPageLimit(10);

        // initialize journey progress
        mProgressAdapter = new JourneyProgressAdapter(accentColor);
        vProgress.setAdapter(mProgressAdapter);
        // Drags cannot scroll the progress strip; updateProgress positions it in code with
        // scrollToPositionWithOffset.
        mProgressLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        vProgress.setLayoutManager(mProgressLayoutManager);
        // Converts 5 dp to pixels for the padding between progress items, e.g. 10 px at density
        // 2.0.
        vProgress.addItemDecoration(new PaddingItemDecoration((int) (5 * getResources().getDisplayMetrics().density), 0));

        // initialize tab text colors and underline height
        mTabIndicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
        mTabTextColors = vTabs.getTabTextColors();

        // initialize back/next buttons
        ViewUtil.tintCompoundDrawables(vBack, accentColor);
        vBack.setTextColor(accentColor);
        ViewUtil.tintCompoundDrawables(vNext, accentColor);
        vNext.setTextColor(accentColor);

        // prevent taps on tabs
        vTabsCover.setOnClickListener(null);

        // Gson returns null for a null JSON string, so without a session argument a new Session is
        // created once the journey loads.
        Session session = JourneyGsonUtil.getGson().fromJson(getArguments().getString(Extras.session.name(), null), Session.class);
        // Storing defaults to true when the key was never written, as with newArguments(journeyId,
        // session); only an explicit false turns it off.
        mStoreSession = (!getArguments().containsKey(Extras.storeSession.name())) || getArguments().getBoolean(Extras.storeSession.name());
        final String passedInValue = getArguments().getString(Extras.passedInValue.name());
        final int journeyId = getArguments().getInt(Extras.journeyId.name());
        int toolbarLayoutResId = getArguments().getInt(Extras.toolbarLayoutResId.name());
        int toolbarTextViewId = getArguments().getInt(Extras.toolbarTextViewId.name());
        String titleFontAssetPath = getArguments().getString(Extras.titleFontAssetPath.name());
        String subFontAssetPath = getArguments().getString(Extras.subFontAssetPath.name());

        vCustomToolbarTextView = null;
        // getInt returns 0 for absent keys, so bundles never passed to setCustomAppearance skip
        // this block and keep the activity's own action bar for the caption.
        if (toolbarLayoutResId != 0 && toolbarTextViewId != 0) {

            // inflate
            Toolbar toolbar = (Toolbar) inflater.inflate(toolbarLayoutResId, vCustomToolbarContainer, false);
            vCustomToolbarTextView = toolbar.findViewById(toolbarTextViewId);

            // add
            vCustomToolbarContainer.addView(toolbar);

            // set font on toolbar
            if (titleFontAssetPath != null) {
                ViewUtil.setFontForView(vCustomToolbarTextView, titleFontAssetPath);
            }

            // set font on tabs
            if (subFontAssetPath != null) {
                ViewUtil.setFontForView(vTabs, subFontAssetPath);
            }

            // hide the toolbar
            if (getActivity() instanceof AppCompatActivity) {
                ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                // Hides only a bar that is showing, so the flag stays false when the bar was
                // already hidden and onDestroyView leaves it alone.
                if (supportActionBar != null && supportActionBar.isShowing()) {
                    supportActionBar.hide();
                    mToolbarWasHidden = true;
                }
            } else {
                android.app.ActionBar actionBar = getActivity().getActionBar();
                if (actionBar != null && actionBar.isShowing()) {
                    actionBar.hide();
                    mToolbarWasHidden = true;
                }
            }
        }

        // Everything that needs the Journey runs inside onSuccess. Until it fires,
        // mFragmentAdapter, mContainerStore and mSession stay null, and methods that use them must
        // not run before then.
        JourneyConfig.getInstance().getJourneyJsonUtil().getJsonUi(vRootView, AlertUtil.showLoadingDialog(getActivity()), true, new _JsonUtil.JsonUiCallback<Base>() {
            @Override
            public void onSuccess(Base response) {

                mVisibleSections = new ArrayList<>();
                mVisibleSectionsMap = new LinkedHashMap<>();
                // For an unknown journeyId no Journey is found; then the pager, tabs and session
                // stay unset and only the two empty section collections exist.
                Journey journey = response.getJourneysMap().get(journeyId);
                if (journey != null) {
                    mContainerStore = new ContainerStore(journey.getContainers());
                    mModelsByMetaKey = new HashMap<>();
                    for (Container container : mContainerStore.getAllContainers()) {
                        for (WidgetModel model : container.getWidgetModels()) {

                            JourneyAppProperties appProperties = model.getAppProperties(JourneyAppProperties.class);
                            if (appProperties != null) {
                                mModelsByMetaKey.put(appProperties.getMetaKey(), model);
                            }
                        }
                    }

                    // The adapter looks up each page's container in mContainerStore by id.
                    mFragmentAdapter = new JourneyFragmentPagerAdapter(getChildFragmentManager(),
                            mContainerStore);
                    vViewPager.setAdapter(mFragmentAdapter);
                    vViewPager.addOnPageChangeListener(new ViewPagerOnFragmentChangeListener(mFragmentAdapter));

                    // The caption goes to the custom toolbar text if one was inflated. Otherwise
                    // it goes to the support or platform action bar, when one exists.
                    if (journey.getCaption() != null) {
                        if (vCustomToolbarTextView != null) {
                            vCustomToolbarTextView.setText(journey.getCaption());
                        } else if (getActivity() instanceof AppCompatActivity) {
                            AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
                            if (appCompatActivity.getSupportActionBar() != null) {
                                appCompatActivity.getSupportActionBar().setTitle(journey.getCaption());
                            }
                        } else {
                            if (getActivity().getActionBar() != null) {
                                getActivity().getActionBar().setTitle(journey.getCaption());
                            }
                        }
                    }

                    if (journey.getSections() != null) {
                        for (Section section : journey.getSections()) {
                            // Only sections flagged to show get a tab. Tabs are added in journey
                            // order, so a tab's index matches its section's index in
                            // mVisibleSections.
                            if (section.getShow()) {
                                mVisibleSections.add(section);
                                mVisibleSectionsMap.put(section.getId(), section);
                                vTabs.addTab(vTabs.newTab().setText(section.getCaption()));
                            }
                        }
                    }
                    // With no visible sections the whole tab strip is taken out of the layout.
                    vTabsContainer.setVisibility(mVisibleSections.size() == 0 ? View.GONE : View.VISIBLE);

                    // valueOf throws IllegalArgumentException when the journey's undo type string
                    // is not a JourneyUndoType name.
                    mUndoType = JourneyUndoType.valueOf(journey.getUndoType());
                    mBackPressLocation = journey.getBackPressLocation();
                    final boolean showNavigation = journey.getShowNavigation();
                    mUseNavigation = journey.getUseNavigation();
                    mIsLinear = isLinear(journey);

                    // determine whether the session is stored
                    mStoreSession = (!getArguments().containsKey(Extras.storeSession.name())) || getArguments().getBoolean(Extras.storeSession.name());
                    vViewPager.setLocked(mUseNavigation);

                    vNavigation.setVisibility(showNavigation ? View.VISIBLE : View.GONE);
                    if (showNavigation) {
                        // The first runnable hides the navigation bar while the soft keyboard is
                        // up; the second brings it back when the keyboard hides. The listener is
                        // registered only when navigation is shown at all.
                        ViewUtil.addOnKeyboardShowHideListener(view, new Runnable() {
                            @Override
                            public void run() {
                                vNavigation.setVisibility(View.GONE);
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                vNavigation.setVisibility(View.VISIBLE);
                            }
                        });
                    }

                    mSession = null;
                    if (session != null) {
                        // A stored session is resumed only when its version equals the journey's
                        // version; any other session is dropped and a new one is started below.
                        if (TextUtils.equals(session.getVersion(), journey.getVersion())) {
                            mSession = session;
                            // In a linear journey every container is added; in a non-linear one
                            // the loop does nothing, and refreshSession builds the pages from the
                            // path items.
                            for (int i = 0; mIsLinear && i < journey.getContainers().size(); i++) {
                                mFragmentAdapter.addContainer(journey.getContainers().get(i).getId());
                            }
                            mFragmentAdapter.notifyDataSetChanged();
                            refreshSession();
                            vViewPager.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Posted so it runs after the pager has the new page count. In
                                    // the non-linear layout, count minus 2 is the last path page
                                    // before the trailing null page, e.g. three path items plus
                                    // the null page give count 4 and position 2.
                                    vViewPager.setCurrentItem(mFragmentAdapter.getCount() - 2);
                                }
                            });
                        }
                    }

                    // Reached for a missing or version-mismatched session. The new session is
                    // stamped with the current time and the journey version so a later resume can
                    // match it.
                    if (mSession == null) {
                        mSession = new Session(new Date(), journey.getVersion());
                        List<Container> flow = journey.getContainers();
                        if (flow.size() > 0) {
                            List<String> containerIds = new ArrayList<>();
                            if (mIsLinear) {
                                for (Container container : flow) {
                                    containerIds.add(container.getId());
                                }
                            } else {
                                // A non-linear start pages the first container followed by a null
                                // page. Selecting the null page scrolls back in onSelected, so it
                                // only marks where the path continues.
                                containerIds.add(flow.get(0).getId());
                                containerIds.add(null);
                            }
                            mFragmentAdapter.initialize(containerIds);
                            mFragmentAdapter.notifyDataSetChanged();
                        }
                    }

                    // handle passed in a value
                    if (passedInValue != null) {
                        // Stored in the session's additional meta keys; by this point mSession is
                        // set in either branch.
                        mSession.getAdditionalMetaKeys().put(Session.passedInValue, passedInValue);
                    }
                }
            }
        });
        return view;
    }

    /**
     * In non-linear mode, rebuilds the adapter's page list from mSession's path items. In linear
     * mode all containers stay paged and only the existing page fragments are rebuilt.
     */
    public void refreshSession() {
        if (!mIsLinear) {

            // remove all containers
            mFragmentAdapter.removeContainersAfter(-1);

            // repopulate
            for (PathItem pathItem : mSession.getPathItems()) {
                // One page per path item, in path order, which keeps pager position i aligned with
                // path item i.
                mFragmentAdapter.addContainer(pathItem.getContainerId());
            }
            // Re-adds the trailing null page after the path pages, the same layout a new
            // non-linear session starts with.
            mFragmentAdapter.addContainer(null);
            mFragmentAdapter.notifyDataSetChanged();
        }

        rebuild();
    }

    /**
     * Rebinds every live page fragment to the container id now at its position and rebuilds it,
     * skipping positions where the adapter returns no fragment, then re-runs selection for the
     * current page.
     */
    private void rebuild() {

        for (int i = 0; i < mFragmentAdapter.getCount(); i++) {
            _NodeFragment fragment = mFragmentAdapter.getItemIfAlreadyExists(i);
            if (fragment != null) {
                fragment.updateWith(mContainerStore.getContainer(mFragmentAdapter.getContainerIdAt(i)), i);
                fragment.rebuild();
            }
        }

        // Runs the current page's selection callback only when that fragment is attached to an
        // activity.
        if (getCurrentNode().getActivity() != null) {
            getCurrentNode().onViewPagerFragmentSelected();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child journey returning RESULT_OK rebuilds the pages. A non-empty result action is
        // then performed on the current page, with the child's result value and no passed-in
        // value.
        if (requestCode == REQUEST_JOURNEY) {
            if (resultCode == Activity.RESULT_OK) {
                rebuild();

                if (!TextUtils.isEmpty(data.getStringExtra(Result.resultAction.name()))) {
                    performAction(
                            data.getStringExtra(Result.resultAction.name()),
                            data.getStringExtra(Result.resultValue.name()),
                            null,
                            getCurrentNode());
                }
            }
        }
    }

    /**
     * Start of the calendar event. It is set by a "setDateTime" action before setDateAction runs.
     */
    private Date mDateAction;

    /**
     * Asks for an event description and, on OK, adds a calendar event starting at mDateAction. It
     * is handed to PermissionUtil both when the action starts and when the permission result
     * arrives.
     */
    private Runnable setDateAction = new Runnable() {
        @Override
        public void run() {

            // ask for a description of the event
            final EditText editText = new EditText(getContext());
            editText.setHint(R.string.widget_datetime_set_calendar_description_hint);
            new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.widget_datetime_set_calendar_title))
                    .setView(editText)

                    // cancel
                    .setNegativeButton(android.R.string.cancel, null)

                    // add event
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String description = editText.getText().toString();
                            if (TextUtils.isEmpty(description)) {
                                // An empty description falls back to the application name.
                                description = VersionUtil.getApplicationName(getContext());
                            }
                            // The event lasts one hour: 60 * 60 * 1000 = 3,600,000 ms after the
                            // start.
                            Date toDate = new Date(mDateAction.getTime() + 60 * 60 * 1000);
                            CalendarUtil.addEvent(description, null, mDateAction, toDate, true, getContext());
                        }
                    })

                    .create()
                    .show();

            // adjust margins
            FrameLayout.LayoutParams lp = ((FrameLayout.LayoutParams) editText.getLayoutParams());
            // Margins are set after show(). The cast relies on the dialog having placed the
            // EditText in a FrameLayout by then.
            int sideMargin = (int) getResources().getDimension(R.dimen.triple_margin);
            int topMargin = (int) getResources().getDimension(R.dimen.double_margin);
            lp.setMargins(sideMargin, topMargin, sideMargin, 0);
            editText.setLayoutParams(lp);
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the calendar permission request is routed here, with setDateAction passed as the
        // runnable for this result.
        if (requestCode == REQUEST_PERMISSION_SET_DATE_ACTION) {
            PermissionUtil.onRequestPermissionsResult(permissions, grantResults, setDateAction, null);
        }
    }

    /**
     * Checks the page before the pager's current one. Returns true when it scheduled a scroll
     * back.
     */
    public boolean scrollBackIfPreviousPageIsIncomplete(boolean displayWarning) {
        return scrollBackIfPreviousPageIsIncomplete(vViewPager.getCurrentItem(), displayWarning);
    }

    /**
     * Checks the page before currentPosition against that page's saved path item; when it is
     * incomplete, scrolls back one page and can show a toast. Position 0 has no previous page and
     * counts as complete. requiredPrompt keeps the prompt of the last failing check, and the
     * generic warning is used when none is set.
     */
    private boolean scrollBackIfPreviousPageIsIncomplete(int currentPosition, boolean displayWarning) {
        // a previous page without a saved path item counts as incomplete
        boolean complete = false;
        String requiredPrompt = null;

        if (currentPosition > 0) {
            int previousPageIndex = currentPosition - 1;

            // check to see that each widget was filled out
            _NodeFragment contentFragment = mFragmentAdapter.getItem(previousPageIndex);

            // The path item at previousPageIndex exists only after that page was saved; without it
            // the page stays incomplete.
            if (getSession().getPathItems().size() > previousPageIndex) {

                Map<String, String> answers = getSession().getPathItems().get(previousPageIndex).getAnswers();

                // A fragment whose input widgets were never built is rebuilt first, so the loop
                // has widgets to check.
                if (contentFragment.getInputWidgets() == null) {
                    contentFragment.rebuild();
                }

                complete = true;
                for (_InputWidget widget : contentFragment.getInputWidgets()) {

                    //some special validation for check1
                    if (widget.getWidgetProperties() instanceof us.ixbebex.util.widget.model.properties.ConditionalWidgetProperties) {

                        Log.d(TAG,"test");

                        // Conditional widgets are checked against the widget's live value, not the
                        // saved answers. getValue must return a HashMap keyed by meta key, or the
                        // cast fails.
                        ConditionalWidgetProperties.WidgetOne widgetOneProp = ((ConditionalWidgetProperties) widget.getWidgetProperties()).getWidgetOne();
                        String check1MetaKey = widgetOneProp.getMetaKey();
                        ConditionalWidgetProperties.WidgetTwo widgetTwoProp = ((ConditionalWidgetProperties) widget.getWidgetProperties()).getWidgetTwo();
                        String check2MetaKey = widgetTwoProp.getMetaKey();

                        if (widgetOneProp.getRequired()) {

                            String check1Survey = ((HashMap) widget.getValue()).get(check1MetaKey) == null ? null : (String) ((HashMap) widget.getValue()).get(check1MetaKey);
                            String check2Survey = ((HashMap) widget.getValue()).get(check2MetaKey) == null ? null : (String) ((HashMap) widget.getValue()).get(check2MetaKey);

                            // Fails when the first answer is missing, or when it is "1" and the
                            // second is null or empty. For example, first "1" with second ""
                            // fails, while first "0" passes.
                            if ((check1Survey == null) ||
                                    (check1Survey.equals("1") && ((check2Survey == null) || check2Survey.isEmpty()))) {

                                complete = false;
                            }
                        }
                    }

                    if (widget.getWidgetProperties() instanceof _InputWidgetPropertiesModel) {

                        if (((_InputWidgetPropertiesModel) widget.getWidgetProperties()).isRequired()) {

                            if (widget.getWidgetProperties() instanceof us.ixbebex.util.widget.model.properties.EditTextProperties) {

                                // Required text inputs fail when the page has no answers, or when
                                // the answer under the widget's meta key is null or empty. A
                                // widget without app properties is not checked here while answers
                                // exist.
                                if (answers == null ||
                                        (widget.getAppProperties() != null &&
                                                TextUtils.isEmpty(answers.get(((JourneyAppProperties) widget.getAppProperties()).getMetaKey())))) {

                                    requiredPrompt = ((_InputWidgetPropertiesModel) widget.getWidgetProperties()).getRequiredPrompt();
                                    complete = false;
                                }

                            } else {
                                // Other required inputs fail on a null answer or on the values "0"
                                // and "-1".
                                if (answers == null ||
                                        (widget.getAppProperties() != null &&
                                                (answers.get(((JourneyAppProperties) widget.getAppProperties()).getMetaKey()) == null || (answers.get(((JourneyAppProperties) widget.getAppProperties()).getMetaKey()).equals("0")) || (answers.get(((JourneyAppProperties) widget.getAppProperties()).getMetaKey()).equals("-1")))
                                )) {

                                    requiredPrompt = ((_InputWidgetPropertiesModel) widget.getWidgetProperties()).getRequiredPrompt();
                                    complete = false;
                                }
                            }

                        }

                        // Format checks apply only when the field type is non-empty. Like the
                        // other checks, they overwrite requiredPrompt, here with the field type
                        // prompt.
                        if (((_InputWidgetPropertiesModel) widget.getWidgetProperties()).getFieldType() != null && !((_InputWidgetPropertiesModel) widget.getWidgetProperties()).getFieldType().isEmpty()) {
                            Log.d("test-11", "inside field patter check for fieldType : " + ((_InputWidgetPropertiesModel) widget.getWidgetProperties()).getFieldType());
                            // Without answers or app properties there is no value to read, so this
                            // widget's format checks are skipped.
                            if ((answers == null || widget.getAppProperties() == null)) {
                                continue;
                            }
                            String value = answers.get(((JourneyAppProperties) widget.getAppProperties()).getMetaKey());
                            if (((_InputWidgetPropertiesModel) widget.getWidgetProperties()).getFieldType().equals("email")) {
                                Log.d("test-11", "inside email check");
                                // Empty values pass; a non-empty value must match the platform
                                // EMAIL_ADDRESS pattern.
                                if (!TextUtils.isEmpty(value) && !android.util.Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
                                    Log.d("test-11", "invalid email");
                                    requiredPrompt = ((_InputWidgetPropertiesModel) widget.getWidgetProperties()).getFieldTypePrompt();
                                    complete = false;
                                }
                            }

                            if (((_InputWidgetPropertiesModel) widget.getWidgetProperties()).getFieldType().equals("phone")) {
                                Log.d("test-11", "inside phone check");
                                // Allows an optional leading plus followed by 10 to 13 digits and
                                // nothing else. "+12345678901" (11 digits) passes; "123 456 7890"
                                // fails on the spaces.
                                if (!TextUtils.isEmpty(value) && !value.matches("^[+]?[0-9]{10,13}$")) {
                                    Log.d("test-11", "invalid phone");
                                    requiredPrompt = ((_InputWidgetPropertiesModel) widget.getWidgetProperties()).getFieldTypePrompt();
                                    complete = false;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            complete = true;
        }

        if (!complete) {
            scrollBack(currentPosition);
            if (displayWarning) {
                if (requiredPrompt == null) {
                    AlertUtil.showToast(getString(R.string.warning_fill_in_all_required_fields), getActivity());
                } else {
                    AlertUtil.showToast(requiredPrompt, getActivity());
                }
            }
        }

        // True means the page was incomplete and a scroll back was posted.
        return !complete;
    }

    /**
     * Posted to the pager so the jump runs after the current page change. It goes to currentIndex
     * minus 1 even if the pager has moved in the meantime.
     */
    private void scrollBack(final int currentIndex) {
        vViewPager.post(new Runnable() {
            @Override
            public void run() {
                vViewPager.setCurrentItem(currentIndex - 1);
            }
        });
    }

    /**
     * Moves one page back, but only when the pager is not on the first page.
     */
    private View.OnClickListener mBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (vViewPager.getCurrentItem() > 0) {
                vViewPager.setCurrentItem(vViewPager.getCurrentItem() - 1);
            }
        }
    };

    /**
     * Moves one page forward with no bound check of its own; ViewPager clamps an index past the
     * last page.
     */
    private View.OnClickListener mNextListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            vViewPager.setCurrentItem(vViewPager.getCurrentItem() + 1);
        }
    };

    /**
     * Looks up the fragment at the pager's current position through the adapter.
     */
    public _NodeFragment getCurrentNode() {
        return mFragmentAdapter.getItem(vViewPager.getCurrentItem());
    }

    public ContainerStore getContainerStore() {
        return mContainerStore;
    }

    public Map<String, WidgetModel> getModelsByMetaKey() {
        return mModelsByMetaKey;
    }

    public Session getSession() {
        return mSession;
    }

    /**
     * Saves the page being left, unless it is the trailing null page.
     */
    public void onDeselected(_NodeFragment fragment) {
        if (fragment.getContainerId() != null) {
            save(fragment);
        }
    }

    /**
     * Runs in a fixed order: previous-page check, then the null-page check, then widget state,
     * indicators and conditional containers. Each early return skips the rest, so updateIndicators
     * never gets a null page or a page after an incomplete one.
     */
    public void onSelected(_NodeFragment fragment) {

        int index = mFragmentAdapter.getNodePosition(fragment);

        // make them fill out the page
        if (scrollBackIfPreviousPageIsIncomplete(index, true)) {
            return;
        }

        // scroll back if the container is not found
        if (mFragmentAdapter.getContainerIdAt(index) == null) {
            scrollBack(index);
            return;
        }

        fragment.updateWidgetsEnabled();
        updateIndicators(index);
        fragment.updateConditionalContainers();
    }

    /**
     * Writes the fragment's answers into the path item at its pager position; pages disabled by
     * undo type "all" are not saved. A new item is appended only when the list is shorter, which
     * keeps the index alignment only if every earlier page was saved first.
     */
    public void save(_NodeFragment fragment) {

        Log.d(TAG, "saving fragment data");
        if (isWidgetsEnabled(fragment)) {

            // get answers
            Map<String, String> answers = fragment.getAnswers();
            int position = mFragmentAdapter.getNodePosition(fragment);

            // update path items
            PathItem pathItem;
            if (getSession().getPathItems().size() >= position + 1) {
                pathItem = getSession().getPathItems().get(position);
            } else {
                pathItem = new PathItem();
                pathItem.setContainerId(fragment.getContainerId());
                getSession().getPathItems().add(pathItem);
            }

            // check for navigation change
            boolean navigationChanged = false;
            for (_Widget widget : fragment.getAllWidgets()) {

                // check for navigation changes
                if (widget instanceof _SelectableInputWidget) {
                    // Only choice widgets flagged as affecting navigation can set the flag. A
                    // differing answer under their meta key (stored "a", new "b") sets it, and so
                    // does a path item that has no answers yet.
                    if (((_SelectableInputWidget) widget).getChoiceAffectsNavigation()) {
                        if (pathItem.getAnswers() != null) {
                            String metaKey = ((JourneyAppProperties) widget.getAppProperties()).getMetaKey();
                            boolean unaffected = TextUtils.equals(pathItem.getAnswers().get(metaKey), answers.get(metaKey));
                            if (!unaffected) {
                                navigationChanged = true;
                            }
                        } else {
                            navigationChanged = true;
                        }
                    }
                }

                if (widget instanceof VideoPlayerWidget) {
                    Log.d(TAG, "saving video player duration : " + ((VideoPlayerWidget) widget).getCurrentPosition());
                }
            }

            // update path items
            pathItem.setAnswers(answers);
            // The time is refreshed on every save; submit reports it for each path item.
            pathItem.setDate(new Date());

            // remove forward path if navigation changed
            if (navigationChanged) {
                // A changed navigation choice discards the forward path: the next item's answers
                // become null, later items are dropped, and any live later fragments refresh.
                clearPathItemsFrom(position + 1);
                for (int i = position + 1; i < mFragmentAdapter.getCount(); i++) {
                    _NodeFragment fragmentInPath = mFragmentAdapter.getItemIfAlreadyExists(i);
                    if (fragmentInPath != null) {
                        fragmentInPath.refresh();
                    }
                }
            }

            // save all path data
            if (mStoreSession) {
                // Persisted through SessionUtil only when storing is enabled, which is the
                // default.
                SessionUtil.save(getSession(), getContext());
            }
        }
    }

    /**
     * Registered handlers get the action first, in list order, stopping at the first that returns
     * true; otherwise the built-in forms below apply. A null action does nothing.
     */
    public void performAction(String action, String value, String passedInValue, _NodeFragment fragment) {

        if (action != null) {

            // first let the registered action handlers try
            boolean handled = false;
            List<JourneyConfig.ActionHandler> actionHandlers = JourneyConfig.getInstance().getActionHandlers();
            for (int i = 0; !handled && i < actionHandlers.size(); i++) {
                handled = actionHandlers.get(i).handle(action, value, fragment);
            }

            // action not handled
            if (!handled) {

                // journey action
                String[] tokens = TextUtils.split(action, "/");
                // Two-part actions split on "/" are "journey/<id>" or "container/<id>"; e.g.
                // "container/intro" gives type "container" and id "intro". Other two-part types
                // are ignored, while actions that do not split into two parts go to the branches
                // below.
                if (tokens.length == 2) {
                    String type = tokens[0];
                    if (TextUtils.equals("journey", type)) {
                        // Starts a child journey of the host activity's class without session
                        // storage, carrying value and passedInValue; the result arrives in
                        // onActivityResult. The host must be a JourneyActivity for the cast, and a
                        // non-numeric id makes Integer.parseInt throw NumberFormatException.
                        startActivityForResult(JourneyActivity.newIntent(Integer.parseInt(tokens[1]), false, getContext(), getJourneyActivity().getClass(), value, passedInValue), REQUEST_JOURNEY);
                    } else if (TextUtils.equals("container", type)) {
                        String id = tokens[1];
                        // A container already in the adapter is jumped to directly, forward or
                        // back, without changing the path.
                        if (mFragmentAdapter.indexOf(id) != -1) {
                            vViewPager.setCurrentItem(mFragmentAdapter.indexOf(id));
                        } else if (getContainerStore().getContainer(id) != null) {

                            // get the current position
                            int currentPosition = vViewPager.getCurrentItem();

                            // remove path items from where we are
                            while (getSession().getPathItems().size() > currentPosition + 1) {
                                // A container that is defined but not paged replaces everything
                                // after the current page. For example, at position 2 with five
                                // path items, items 3 and 4 go, pages after 2 are removed, the
                                // target and a null page are appended, and the pager moves to 3.
                                getSession().getPathItems().remove(currentPosition + 1);
                            }

                            // remove containers from where we are
                            mFragmentAdapter.removeContainersAfter(currentPosition);

                            // add new container to end
                            mFragmentAdapter.addContainer(id);
                            mFragmentAdapter.addContainer(null);
                            mFragmentAdapter.notifyDataSetChanged();
                            vViewPager.setCurrentItem(currentPosition + 1);

                        } else {
                            // An id not found in the store only shows a snackbar naming it.
                            AlertUtil.showSnackBar(vRootView, getString(R.string.undefined_container_x, id));
                        }
                    }
                } else if (TextUtils.equals("next", action)) {
                    vViewPager.setCurrentItem(vViewPager.getCurrentItem() + 1);
                } else if (TextUtils.equals("setDateTime", action)) {
                    // The picker's string value is converted to a Date and kept for setDateAction,
                    // which PermissionUtil is handed with WRITE_CALENDAR.
                    mDateAction = DateTimePickerWidget.convertStringValue(value);
                    PermissionUtil.doWithPermission(Manifest.permission.WRITE_CALENDAR, REQUEST_PERMISSION_SET_DATE_ACTION, null, getActivity(), this, setDateAction);
                } else if (TextUtils.equals("submit", action)) {
                    // The current page is saved first so the submitted path includes its answers.
                    // A path item cleared by a navigation change goes with empty answers.
                    save(fragment);
                    List<Bundle> pathItemBundles = new ArrayList<>();
                    for (PathItem item : getSession().getPathItems()) {
                        Bundle pathItemBundle = new Bundle();
                        // A path item with cleared answers contributes an empty answers Bundle;
                        // its date is still read.
                        for (String key : (item.getAnswers() == null ? new HashMap<String, String>() : item.getAnswers()).keySet()) {
                            pathItemBundle.putString(key, item.getAnswers().get(key));
                        }
                        Bundle wholeBundle = new Bundle();
                        wholeBundle.putBundle(Result.PathItem.answers.name(), pathItemBundle);
                        wholeBundle.putLong(Result.PathItem.date.name(), item.getDate().getTime());
                        pathItemBundles.add(wholeBundle);
                    }
                    Bundle b = new Bundle();
                    // ArrayList implements Serializable, which lets the list of bundles go into
                    // the result Bundle under pathItems.
                    b.putSerializable(Result.pathItems.name(), (Serializable) pathItemBundles);
                    submitJourney(b);
                }
            }
        }
    }

    public JourneyActivity getJourneyActivity() {
        return (JourneyActivity) getActivity();
    }

    /**
     * Ends the host activity with RESULT_OK. The result Intent carries the given extras plus the
     * resultAction argument, which is null when no factory set one.
     */
    public void submitJourney(Bundle b) {
        Intent data = new Intent();
        if (b != null) {
            data.putExtras(b);
        }
        data.putExtra(Result.resultAction.name(), getArguments().getString(Extras.resultAction.name()));
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    /**
     * Clears the answers of the path item at position and drops every later item. For example,
     * five items and position 2 leave items 0 to 2, with item 2's answers null. Nothing changes
     * when position is at or past the end.
     */
    private void clearPathItemsFrom(int position) {
        if (getSession().getPathItems().size() > position) {
            getSession().getPathItems().get(position).setAnswers(null);
            if (getSession().getPathItems().size() > position + 1) {
                // subList returns a view backed by the original list, and that view becomes the
                // session's path list.
                getSession().setPathItems(getSession().getPathItems().subList(0, position + 1));
            }
        }
    }

    /**
     * With undo type "all", only the last two pager positions are editable; e.g. count 5 enables
     * positions 3 and 4. Any other undo type enables every page.
     */
    public boolean isWidgetsEnabled(_NodeFragment fragment) {
        int position = mFragmentAdapter.getNodePosition(fragment);
        boolean undoAll = mUndoType == JourneyUndoType.all;
        return !undoAll || position >= mFragmentAdapter.getCount() - 2;
    }

    /**
     * The position must hold a non-null container id, because updateTabs dereferences its
     * container. onSelected checks this before calling.
     */
    private void updateIndicators(int position) {
        updateTabs(position);
        updateProgress(position);
        updateNavigation(position);
    }

    /**
     * Selects the tab of the section that owns the page's container. A page with no section, or
     * with a hidden section, gets no visible selection: the indicator height is 0 and the selected
     * text color equals the normal color.
     */
    private void updateTabs(int position) {
        Container container = mContainerStore.getContainer(mFragmentAdapter.getContainerIdAt(position));
        boolean sectionSelected = false;
        if (container.getSectionId() != null) {
            Section section = mVisibleSectionsMap.get(container.getSectionId());
            if (section != null) {
                int index = mVisibleSections.indexOf(section);
                TabLayout.Tab tab = vTabs.getTabAt(index);
                if (tab != null) {
                    tab.select();
                    sectionSelected = true;
                }
            }
        }
        if (sectionSelected) {
            vTabs.setSelectedTabIndicatorHeight(mTabIndicatorHeight);
            vTabs.setTabTextColors(mTabTextColors);
        } else {
            vTabs.setSelectedTabIndicatorHeight(0);
            vTabs.setTabTextColors(mTabTextColors.getDefaultColor(), mTabTextColors.getDefaultColor());
        }
    }

    private void updateProgress(int position) {
        // Counts all containers in linear mode; otherwise counts pager pages minus the trailing
        // null page, e.g. three path pages plus the null page give 3 items.
        int count = mIsLinear ? mContainerStore.getAllContainers().size() : mFragmentAdapter.getCount() - 1;
        mProgressAdapter.setItemCount(count);
        mProgressAdapter.setCurrentItem(position);
        mProgressAdapter.notifyDataSetChanged();
        // Centres the current item with the offset (strip width minus one progress image width) /
        // 2; a 300 px strip and a 20 px image give 140 px.
        mProgressLayoutManager.scrollToPositionWithOffset(vViewPager.getCurrentItem(), (vProgress.getMeasuredWidth() - mProgressAdapter.getImageViewWIdth()) / 2);
    }

    /**
     * Back shows in navigation mode except at position 0; next shows except at the store's last
     * container. A null per-container flag counts as shown, and only an explicit false hides the
     * button. The flags come from the store's container at the same index as the pager position.
     */
    private void updateNavigation(int position) {
        boolean atEnd = position == mContainerStore.getAllContainers().size() - 1;
        Boolean containerShowBack = mContainerStore.getAllContainers().get(position).getShowBack();
        boolean showBack = mUseNavigation && position != 0 && (containerShowBack == null || containerShowBack);
        Boolean containerShowNext = mContainerStore.getAllContainers().get(position).getShowNext();
        boolean showNext = mUseNavigation && !atEnd && (containerShowNext == null || containerShowNext);
        vBack.setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
        vBack.setOnClickListener(showBack ? mBackListener : null);
        vNext.setVisibility(showNext ? View.VISIBLE : View.INVISIBLE);
        vNext.setOnClickListener(showNext ? mNextListener : null);
    }

    /**
     * A journey is linear only when every container passes isLinear(Container); a single jumping
     * container makes the whole journey non-linear.
     */
    private static boolean isLinear(Journey journey) {
        boolean linear = true;
        for (Container container : journey.getContainers()) {
            // check for jumps
            if (!isLinear(container)) {
                linear = false;
            }
        }

        // check for jumps in containers
        return linear;
    }

    private static boolean isLinear(Container container) {

        // A container action containing "container" anywhere, such as "container/end", counts as a
        // jump.
        if (container.getAction() != null && container.getAction().contains("container")) {
            return false;
        }

        // check for jumps in widgets
        return isNextImplied(container);
    }

    /**
     * Returns false when any widget's default action, or any of its choices' actions, contains
     * "container". Other property types and null choice lists leave it true.
     */
    private static boolean isNextImplied(Container container) {
        boolean implied = true;
        for (WidgetModel model : container.getWidgetModels()) {

            // check for action
            _WidgetPropertiesModel props = model.getWidgetProperties(WidgetUtil.getInstance());
            if (props instanceof _ActionProperties) {
                String defaultAction = ((_ActionProperties) props).getDefaultAction();
                if (defaultAction != null && defaultAction.contains("container")) {
                    implied = false;
                }
            }

            // check for choice actions
            if (props instanceof ChoiceProperties) {
                List<ChoiceProperties.Choice> choices = ((ChoiceProperties) props).getChoices();
                if (choices != null) {
                    for (ChoiceProperties.Choice choice : choices) {
                        if (choice.getAction() != null && choice.getAction().contains("container")) {
                            implied = false;
                        }
                    }
                }
            }
        }
        return implied;
    }

    /**
     * Rewinds to currentIndex: clears that index's answers and drops later path items, moves the
     * pager to currentIndex minus 1, then rebuilds the pages from the trimmed path. For example,
     * setIndex(3) with five items keeps items 0 to 3, with item 3 empty, and shows page 2.
     */
    public void setIndex(final int currentIndex) {
        this.clearPathItemsFrom(currentIndex);
        vViewPager.setCurrentItem(currentIndex - 1);
        this.refreshSession();
    }

    public String getBackPressLocation() {
        return mBackPressLocation;
    }
}
