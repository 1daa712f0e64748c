/*
 * Drives the report flow on the dashboard inherited from MainScreen. openForm taps the report
 * button and waits for the journey's session. submit fills the three pages (description, date and
 * time, contact details), presses the final page's last button and hands the form's result back to
 * the dashboard. The tests then read what the backend received: one incident per submission with
 * the answers under metadata keys, or no incident and no upload when the form is closed
 * unanswered.
 */
package us.ixbebex.selmenex.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.ixbebex.util.journey.activity.JourneyActivityTest.type;
import static us.ixbebex.util.journey.activity.JourneyActivityTest.views;

import android.app.Activity;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import us.ixbebex.selmenex.rule.ui.thankyou.ThankYouActivity;
import us.ixbebex.util.journey.activity.JourneyActivity;
import us.ixbebex.util.journey.model.journey.JourneyAppProperties;
import us.ixbebex.util.journey.util.JourneyJsonUtil;
import us.ixbebex.util.widget.widget.behavior._InputWidget;

/**
 * The report button: journey 0, its answers sent with the incident, the thank-you screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTest extends MainScreen {

    @Test
    public void submittedReportIsSentWithItsAnswers() throws Exception {
        Activity main = dashboard();
        Calendar when = Calendar.getInstance();
        // clear() drops the current time of day and the milliseconds, so the date alone gives a
        // whole local midnight and the incident_time check below is exact.
        when.clear();
        when.set(2020, Calendar.MARCH, 4);
        submit(main, "A car hit a cyclist", when);

        assertTrue(device.startNext() instanceof ThankYouActivity);
        // The upload is asynchronous, so the reads below wait for the first incident to arrive.
        awaitSent(1);
        Map<String, String> incident = backend.getIncidents().get(0);
        assertEquals("A car hit a cyclist", incident.get("metadata[incident_description]"));
        assertEquals("Ann", incident.get("metadata[contact_name]"));
        assertEquals("ann@example.com", incident.get("metadata[contact_email]"));
        // The date answer gets no metadata key of its own; it is folded into incident_time
        // together with the time answer.
        assertFalse(incident.containsKey("metadata[incident_date]"));
        when.set(Calendar.HOUR_OF_DAY, 9);
        when.set(Calendar.MINUTE, 5);
        // Seconds since the epoch as a decimal string: midnight of the chosen day plus 09:05, that
        // is 9 × 3600 + 5 × 60 = 32700 seconds.
        assertEquals("" + when.getTimeInMillis() / 1000, incident.get("incident_time"));
        assertEquals("0", incident.get("has_video"));

        // The next report is an incident of its own.
        submit(main, "A second incident", when);
        awaitSent(2);
        // Each submission gets its own guid.
        assertNotEquals(incident.get("guid"), backend.getIncidents().get(1).get("guid"));
    }

    @Test
    public void cancelledReportSendsNothing() throws Exception {
        Activity main = dashboard();
        JourneyActivity form = openForm(main);
        // Closing the form before the submit button, then delivering its result, is the cancel
        // path.
        form.finish();
        device.returnResult(main, form);

        assertNull(shadowOf(device.app()).getNextStartedActivity());
        assertFalse(uploadAsked());
        assertTrue(backend.getIncidents().isEmpty());
    }

    private JourneyActivity openForm(Activity main) throws Exception {
        // the loaded journeys are kept for the process: journey 0 as the app's assets hold it
        JourneyJsonUtil.getInstance().clear();
        click(main, R.id.menu_report);
        JourneyActivity form = (JourneyActivity) device.startNext();
        // The journey loads after the activity starts; without this wait getJourneyFragment() or
        // its session can still be null.
        await(() -> form.getJourneyFragment() != null && form.getJourneyFragment().getSession() != null);
        return form;
    }

    private void submit(Activity main, String description, Calendar date) throws Exception {
        JourneyActivity form = openForm(main);
        type(form, description);
        next(form);
        for (_InputWidget<JourneyAppProperties, ?, ?, ?> widget : form.getJourneyFragment().getCurrentNode().getInputWidgets()) {
            // Only the widget keyed incident_date takes epoch milliseconds; every other input on
            // that page takes the time 09:05.
            widget.setValueFromString(widget.getAppProperties().getMetaKey().equals("incident_date") ? "" + date.getTimeInMillis() : "09:05");
        }
        next(form);
        type(form, "Ann", "ann@example.com", "");
        List<Button> buttons = views(form.getJourneyFragment().getCurrentNode().getView(), Button.class);
        // The last button on the final page is the one that submits.
        buttons.get(buttons.size() - 1).performClick();
        // Runs the work the click posted before the result is passed back.
        device.idle();
        device.returnResult(main, form);
    }

    private void next(JourneyActivity form) {
        // journey_next comes from the journey library's resources, not the app's R.
        click(form, us.ixbebex.util.journey.R.id.journey_next);
    }
}
