/*
 * Shows stored sessions in a RecyclerView, in the reverse of the order in which
 * SessionUtil.findAll's map yields them, and reloads the list on every onResume. Tapping a session
 * opens JourneyActivity for a result, and an OK result is passed to the hosting activity, which
 * then finishes. A long press asks for confirmation and then removes the session from both the
 * adapter and storage. The third confirmed deletion also offers to delete every remaining session.
 */
package us.ixbebex.util.journey.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import us.ixbebex.util.AlertUtil;
import us.ixbebex.util.adapter.RecyclerArrayAdapter;
import us.ixbebex.util.journey.R;
import us.ixbebex.util.journey.activity.JourneyActivity;
import us.ixbebex.util.journey.adapter.SessionAdapter;
import us.ixbebex.util.journey.model.answer.Session;
import us.ixbebex.util.journey.util.SessionUtil;

public class SessionsFragment extends Fragment implements RecyclerArrayAdapter.OnItemClickListener<Session> {
  /**
   * Matched in onActivityResult to pick out results of journeys started from this list.
   */
  private static final int REQUEST_JOURNEY = 1;

  private SessionAdapter mAdapter;
  private ViewGroup vRoot;
  private RecyclerView vRecycler;

  /**
   * Counts confirmed single deletions for this fragment instance and is never reset, so the bulk
   * offer appears at most once, when the count reaches exactly 3.
   */
  private int mRemovedCounter = 0;


  public static SessionsFragment newInstance(boolean showNewSessionOption) {
    SessionsFragment fragment = new SessionsFragment();
    fragment.setArguments(newArguments(showNewSessionOption));
    return fragment;
  }

  public static Bundle newArguments(boolean showNewSessionOption) {
    Bundle args = new Bundle();

    args.putBoolean(Arguments.showNewSession.name(), showNewSessionOption);
    return args;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_sessions, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Relies on arguments set through newInstance or newArguments; without them getArguments
    // returns null and this line fails.
    boolean showNewSessionOption = getArguments().getBoolean(Arguments.showNewSession.name());

    vRoot = view.findViewById(R.id.root_view);
    vRecycler = view.findViewById(R.id.sessions_recycler);

    // Starts with no items; onResume supplies the list, so it runs after this method.
    mAdapter = new SessionAdapter(null, showNewSessionOption);
    vRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
    vRecycler.setAdapter(mAdapter);
    mAdapter.setOnItemClickListener(this);

    mAdapter.setOnItemLongClickListener(new RecyclerArrayAdapter.OnItemClickListener<Session>() {
      @Override
      public void onItemClicked(final Session session) {
        AlertUtil.showConfirmDialog(getActivity(), getString(R.string.delete_session_confirm), null, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Each deletion updates the adapter's list and storage before the single refresh that
            // follows.
            mRemovedCounter++;
            mAdapter.getItems().remove(session);
            SessionUtil.remove(session, getContext());
            mAdapter.notifyDataSetChanged();

            // After the third single deletion, offer to delete all remaining sessions
            if (mRemovedCounter == 3) {
              // The bulk offer is shown only if the adapter still reports items after the third
              // removal.
              if (mAdapter.getItemCount() > 0) {
                AlertUtil.showConfirmDialog(getActivity(), getString(R.string.delete_all_sessions_confirm), null, new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    // Always takes the item at index 0 and removes it, so the loop ends once
                    // getActualItemCount reaches zero.
                    while (mAdapter.getActualItemCount() > 0) {
                      Session session = mAdapter.getItem(0);
                      mAdapter.getItems().remove(session);
                      SessionUtil.remove(session, getContext());
                    }
                    // One refresh covers the whole batch.
                    mAdapter.notifyDataSetChanged();
                  }
                });
              }
            }
          }
        });
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();

    Map<Long, Session> map = SessionUtil.findAll(getContext());

    final List<Session> sessions = new ArrayList<>(map.values());
    // The map's iteration order, which depends on the map SessionUtil returns, is reversed for
    // display; for values A, B, C the list shows C, B, A.
    Collections.reverse(sessions);
    mAdapter.setItems(sessions);
    mAdapter.notifyDataSetChanged();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Other request codes and non-OK results are ignored, so a cancelled journey leaves this list
    // open.
    if (requestCode == REQUEST_JOURNEY) {
      if (resultCode == Activity.RESULT_OK) {
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
      }
    }
  }

  @Override
  public void onItemClicked(Session item) {
    // Opens the session with journey id 0.
    startActivityForResult(JourneyActivity.newIntent(0, item, getContext()), REQUEST_JOURNEY);
  }

  private enum Arguments {
    showNewSession
  }
}
