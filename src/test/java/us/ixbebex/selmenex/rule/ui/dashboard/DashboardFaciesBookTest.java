/*
 * Robolectric tests of the faciesbook_fr dashboard, hosted through DashboardHost.host with a
 * camera profile and FlavourResources supplying that flavour. The first test taps points of the
 * dashboard's picture with touch, which scales each point from a 1440-pixel-wide design to the
 * screen width. After each tap it checks the activity that tap started, in sequence, because
 * started and startedForResult each take the next recorded start off the queue. The second test
 * gives the backend three recordings before the dashboard starts, taps the map region, polls the
 * map until markers appear, and then checks the info windows and what tapping them opens.
 */
package us.ixbebex.selmenex.rule.ui.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.ixbebex.selmenex.rule.ui.dashboard.DashboardHost.click;
import static us.ixbebex.selmenex.rule.ui.dashboard.DashboardHost.host;
import static us.ixbebex.selmenex.rule.ui.dashboard.DashboardHost.opened;
import static us.ixbebex.selmenex.rule.ui.dashboard.DashboardHost.started;
import static us.ixbebex.selmenex.rule.ui.dashboard.DashboardHost.startedForResult;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import example.service.BackendStandIn;
import us.ixbebex.selmenex.rule.Bystander;
import us.ixbebex.selmenex.rule.Device;
import us.ixbebex.selmenex.rule.R;
import us.ixbebex.selmenex.rule.api.model.rest.RestIncident;
import us.ixbebex.selmenex.rule.enums.RequestEnum;
import us.ixbebex.selmenex.rule.ui.incident_map.IncidentMapActivity;
import us.ixbebex.selmenex.rule.ui.incident_map.IncidentMapFragment;
import us.ixbebex.selmenex.rule.ui.video.VideoCaptureActivity;
import us.ixbebex.selmenex.rule.webview.WebPage;
import us.ixbebex.selmenex.shared.enums.DashboardType;
import us.ixbebex.util.journey.activity.JourneyActivity;

/**
 * DashboardFaciesBook: the touch regions of its picture, and the incident map they open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FlavourResources.class)
public class DashboardFaciesBookTest {

    /**
     * A new Device per test supplies the app, launches, idling and the backend; every helper here
     * goes through it.
     */
    @Rule
    public final Device device = new Device();

    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        // The backend starts before each test so that recording has a list to add to before the
        // dashboard is hosted.
        backend = device.backend(null);
    }

    @Test
    public void faciesBookTouchRegions() {
        Bystander activity = host(device, DashboardType.faciesbook_fr);
        // The captions come from the flavour's resources; these assertions pin which button id
        // carries which text, ALERTES on menu_rights and VOS DROITS on menu_alerts.
        assertEquals("ALERTES", caption(activity, R.id.menu_rights));
        assertEquals("VOS DROITS", caption(activity, R.id.menu_alerts));

        // points of the picture drawn 1440 pixels wide
        touch(activity, 490, 263);
        // startedForResult also checks that this start is the next plain start and takes it off
        // the queue, so the following check sees only what the next tap started.
        startedForResult(activity, JourneyActivity.class, RequestEnum.RETURNED_FROM_SURVEY);
        touch(activity, 1183, 646);
        startedForResult(activity, VideoCaptureActivity.class, RequestEnum.RETURNED_FROM_VIDEO);
        // On a 720-pixel-wide screen the scale is 0.5, and this point reaches the view at (240,
        // 590.5).
        touch(activity, 480, 1181);
        // The map region starts its screen with a plain start, not one for a result.
        started(activity, IncidentMapActivity.class);
        touch(activity, 1320, 1184);
        // This region opens video capture in test mode, which the boolean extra carries as true.
        assertTrue(started(activity, VideoCaptureActivity.class).getBooleanExtra("VIDEO_CAPTURE_KEY_IS_TEST", false));
        click(activity, R.id.menu_rights);
        started(activity, WebPage.class);
    }

    @Test
    public void incidentMapShowsTheIncidentsOfItsAreaAndOpensTheirLinks() throws Exception {
        // All three recordings share this received time in milliseconds; the date check on the
        // info window is derived from it.
        long now = System.currentTimeMillis();
        recording("48.8566,2.3522", now, "Stopped at the station", "https://maps.example/incident/1");
        recording("45.7640,4.8357", now, null, null);
        // This incident must not become a marker; the check that exactly two markers exist
        // enforces that.
        recording("40.7128,-74.0060", now, "Far away", null);
        Bystander activity = host(device, DashboardType.faciesbook_fr);
        touch(activity, 480, 1181);
        // The map tap only recorded a start, so startNext is used to get the incident map screen
        // as a live FragmentActivity.
        FragmentActivity mapScreen = (FragmentActivity) device.startNext();
        Fragment incidents = mapScreen.getSupportFragmentManager().findFragmentByTag(IncidentMapFragment.class.getName());
        // A one-element array lets the getMapAsync lambda hand the map out, because a lambda
        // cannot assign a local variable.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) incidents.getChildFragmentManager().findFragmentById(R.id.map_container))
                .getMapAsync(ready -> map[0] = ready);
        // Idling runs the getMapAsync callback, so map[0] is set before the loop condition reads
        // it; without this the loop would throw on null.
        device.idle();
        // the camera settles on the area, then the refresh asks the backend
        for (int i = 0; i < 500 && map[0].getMarkers().size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertEquals("refreshing incidents", ShadowToast.getTextOfLatestToast());
        assertEquals(2, map[0].getMarkers().size());
        // The marker checks assume markers are added in the order the recordings were given.
        Marker paris = map[0].getMarkers().get(0);
        Marker lyon = map[0].getMarkers().get(1);
        assertEquals(48.8566, paris.getPosition().latitude, 1e-6);
        assertEquals(4.8357, lyon.getPosition().longitude, 1e-6);

        GoogleMap.InfoWindowAdapter windows = map[0].getListener(GoogleMap.InfoWindowAdapter.class);
        View window = windows.getInfoWindow(paris);
        assertEquals("Stopped at the station", ((TextView) window.findViewById(R.id.incident_note)).getText().toString());
        // The expected text uses now cut to whole seconds (for example 12345 ms becomes 12000) and
        // formatted in the default locale.
        String time = new SimpleDateFormat("MMM-dd h:mm a", Locale.getDefault()).format(new Date(now / 1000 * 1000));
        assertEquals(time, ((TextView) window.findViewById(R.id.incident_date)).getText().toString());
        // Only an incident with a map_url shows the link view.
        assertEquals(View.VISIBLE, window.findViewById(R.id.incident_note_link).getVisibility());
        window = windows.getInfoWindow(lyon);
        // An incident without a map_note falls back to the default caption resource.
        assertEquals(mapScreen.getString(R.string.map_default_caption), ((TextView) window.findViewById(R.id.incident_note)).getText().toString());
        assertEquals(View.GONE, window.findViewById(R.id.incident_note_link).getVisibility());

        GoogleMap.OnInfoWindowClickListener taps = map[0].getListener(GoogleMap.OnInfoWindowClickListener.class);
        taps.onInfoWindowClick(lyon);
        // Lyon has no link, so tapping its window starts nothing.
        assertNull(shadowOf(mapScreen).getNextStartedActivity());
        taps.onInfoWindowClick(paris);
        // Tapping Paris opens its map_url through ACTION_VIEW.
        assertEquals("https://maps.example/incident/1", opened(mapScreen));
        assertEquals(RestIncident.class, paris.getTag().getClass());
    }

    /**
     * Null note or url means the key is left out of the fields, not stored as an empty value.
     */
    private void recording(String location, long received, String note, String url) {
        Map<String, String> fields = new HashMap<>();
        fields.put("location", location);
        fields.put("received", "" + received);
        if (note != null) fields.put("map_note", note);
        if (url != null) fields.put("map_url", url);
        backend.getRecordings().add(fields);
    }

    /**
     * Each menu button holds a child view with id caption that carries its text.
     */
    private static String caption(Activity activity, int button) {
        return ((TextView) activity.findViewById(button).findViewById(R.id.caption)).getText().toString();
    }

    private void touch(Activity activity, int x, int y) {
        // The picture is laid out for 1440 pixels; for example, a 1080-pixel screen gives a scale
        // of 0.75.
        double scale = activity.getResources().getDisplayMetrics().widthPixels / 1440d;
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, to the action_buttons view, with no meta state.
        activity.findViewById(R.id.action_buttons).dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, (float) (x * scale), (float) (y * scale), 0));
        // Idling lets the dashboard react to the touch and record the start before the caller
        // checks it.
        device.idle();
    }
}
