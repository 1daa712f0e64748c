/*
 * Robolectric tests of SessionsActivity built on one fixture: each test clears the journey state
 * and saves two sessions through SessionUtil, made 86,400,000 ms (one day) apart, each holding one
 * path item in container what_happened with its incident_description answer. sessions() starts the
 * activity and returns its recycler, whose rows the tests click by position. The first test
 * follows the intent the click launched into JourneyActivity and reads the restored answer; the
 * second confirms the delete dialog, then checks both storage and the rows left.
 */
package us.ixbebex.util.journey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Date;

import us.ixbebex.selmenex.rule.Device;
import us.ixbebex.util.journey.R;
import us.ixbebex.util.journey.fragment._NodeFragment;
import us.ixbebex.util.journey.model.answer.PathItem;
import us.ixbebex.util.journey.model.answer.Session;
import us.ixbebex.util.journey.util.JourneyJsonUtil;
import us.ixbebex.util.journey.util.SessionUtil;

/**
 * The list of stored report sessions: open one into journey 0, delete one after confirming.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionsActivityTest {

    /**
     * Gives the app context and starts, steps and idles activities; as a rule field, each test
     * gets its own.
     */
    @Rule
    public final Device device = new Device();

    @Before
    public void storeTwoSessions() {
        // The journey state lives in a singleton, so it is cleared here rather than carried over
        // from the test before.
        JourneyJsonUtil.getInstance().clear();
        store(1583323500000L, "Stopped at the corner");
        // The later of the two times, so with rows newest first this session is row 1 and the
        // other is row 2.
        store(1583409900000L, "Searched without a reason");
    }

    @Test
    public void opensAStoredSessionIntoTheJourney() {
        RecyclerView list = sessions();
        // the new-session row, then the newest first
        assertEquals(3, list.getChildCount());
        assertEquals(list.getContext().getString(R.string.new_session),
                ((TextView) list.getChildAt(0).findViewById(R.id.session_title)).getText().toString());

        // Row 1 is the newer session, whose description is the one expected back on page 0.
        list.getChildAt(1).performClick();
        JourneyActivity journey = JourneyActivityTest.loaded((JourneyActivity) device.startNext());
        String restored = null;
        // The child fragment manager can hold more than the page in view, so the page is picked by
        // index 0; its first input widget holds the description.
        for (Fragment page : journey.getJourneyFragment().getChildFragmentManager().getFragments()) {
            if (((_NodeFragment) page).getIndex() == 0) {
                restored = ((_NodeFragment) page).getInputWidgets().get(0).getValueAsString();
            }
        }
        assertEquals("Searched without a reason", restored);
        journey.findViewById(R.id.journey_next).performClick();
        device.idle();
        // saved again under its own date, not beside it
        assertEquals(2, SessionUtil.findAll(device.app()).size());
    }

    @Test
    public void deletesASessionAfterConfirming() {
        RecyclerView list = sessions();
        // Row 2 is the older session, stored at 1583323500000; a long click asks for confirmation
        // and the positive button deletes it.
        list.getChildAt(2).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.idle();

        assertEquals(1, SessionUtil.findAll(device.app()).size());
        // findAll is looked up by the session's time in milliseconds, so the older session's key
        // must be gone while the newer one stays.
        assertNull(SessionUtil.findAll(device.app()).get(1583323500000L));
        // The recycler drops the row itself: the new-session row plus the one session left.
        assertEquals(2, list.getChildCount());
    }

    private RecyclerView sessions() {
        SessionsActivity activity = (SessionsActivity) device.start(new Intent(device.app(), SessionsActivity.class));
        return activity.findViewById(R.id.sessions_recycler);
    }

    /**
     * Each session and its single path item share one time, which is also the key findAll gives
     * the session.
     */
    private void store(long time, String description) {
        PathItem item = new PathItem();
        item.setContainerId("what_happened");
        item.setDate(new Date(time));
        item.setAnswers(Collections.singletonMap("incident_description", description));
        Session session = new Session(new Date(time), "1");
        session.setPathItems(Collections.singletonList(item));
        SessionUtil.save(session, device.app());
    }
}
