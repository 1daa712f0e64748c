package us.ixbebex.util.journey.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import us.ixbebex.util.journey.R;
import us.ixbebex.util.journey.activity._JourneyActivity;

public class JourneyParentFragment extends Fragment implements _JourneyActivity {
  private static final String TAG = JourneyParentFragment.class.getSimpleName();

  private static JourneyParentFragment _self;


  private FrameLayout rootView;

  public JourneyParentFragment() {

  }

  /**
   * The parent fragment created last is kept in a static field, so its host can reach it; one is
   * made if none was created yet.
   */
  public static JourneyParentFragment getInstance() {
    if (_self == null) {
      _self = new JourneyParentFragment();
    }

    return _self;
  }

  /**
   * Each call makes a new fragment, so every host gets its own; the arguments name the journey
   * (see setupArguments), journey 0 without a session when there are none.
   */
  public static JourneyParentFragment newInstance(Bundle args) {
    JourneyParentFragment fragment = new JourneyParentFragment();

    fragment.setArguments(args == null ? setupArguments(0, false) : args);
    return fragment;
  }

  public static final String journeyFragmentTag = JourneyFragment.class.getName();


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    _self = this;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = (FrameLayout) inflater.inflate(
        R.layout.journey_parent_fragment, container, false);

    // The child is added only on a first creation; after a restore, the fragment manager brings
    // the existing child back under the same tag.
    if (savedInstanceState == null) {
      getChildFragmentManager().beginTransaction()
          .add(R.id.container, JourneyFragment.newInstance(getArguments().getInt(JourneyFragment.Extras.journeyId.name()),
              getArguments().getBoolean(JourneyFragment.Extras.storeSession.name())), journeyFragmentTag).commit();
    }
    return rootView;
  }

  public static Bundle setupArguments(int journeyId, boolean storeSession) {
    Bundle args = new Bundle();
    args.putInt(JourneyFragment.Extras.journeyId.name(), journeyId);
    args.putBoolean(JourneyFragment.Extras.storeSession.name(), storeSession);
    // Null values are put in on purpose, so these keys exist in the bundle but carry no value.
    args.putString(JourneyFragment.Extras.passedInValue.name(), null);

    args.putString(JourneyFragment.Extras.resultAction.name(), null);
    return args;
  }

  /**
   * The root view, set when the view is created.
   */
  public FrameLayout getSnackBarParent() {
    return rootView;
  }

  public interface ActivityResultHandler {
    void onActivityResult(int requestCode, int resultCode, Intent data);
  }

  public interface RequestPermissionsResultHandler {
    void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults);
  }

  @Override
  public JourneyFragment getJourneyFragment() {
    // The lookup goes by journeyFragmentTag, so it returns null until this fragment is added and
    // the transaction from onCreateView has been committed and run.
    return isAdded() ? (JourneyFragment) getChildFragmentManager().findFragmentByTag(journeyFragmentTag) : null;
  }

  protected enum Arguments {
    className, tag, args
  }

}
