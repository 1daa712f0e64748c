/*
 * Robolectric tests that build journeys from JSON, start JourneyActivity at node 0, drive each
 * widget's views as a user would and read the page's answers, which getAnswers() keys by each
 * widget's meta_key. writeJourney() writes one container, all, with the widgets under test, three
 * of them nested in layout widgets, and registers the yes/no radio and map picker builders. Tests
 * that need other widgets call write() again before starting the activity, which replaces that
 * journey. Dialogs, map callbacks and camera moves run on the Robolectric main looper, so idle()
 * runs that pending work between a user step and the check that depends on it.
 */
package us.ixbebex.util.journey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import us.ixbebex.selmenex.rule.Device;
import us.ixbebex.util.journey.JourneyConfig;
import us.ixbebex.util.journey.fragment._NodeFragment;
import us.ixbebex.util.journey.model.answer.PathItem;
import us.ixbebex.util.journey.model.answer.Session;
import us.ixbebex.util.journey.model.journey.JourneyAppProperties;
import us.ixbebex.util.journey.util.JourneyJsonUtil;
import us.ixbebex.util.journey.util.WidgetUtil;
import us.ixbebex.util.widget.R;
import us.ixbebex.util.widget.widget.VideoPlayerWidget;
import us.ixbebex.util.widget.widget.YesNoRadioWidgetBuilder;
import us.ixbebex.utils.widget.map.widget.AbstractMapPickerWidgetBuilder;
import us.ixbebex.utils.widget.map.widget.MapPickerLatLong;
import us.ixbebex.utils.widget.map.widget.MapPickerWidgetView;

/**
 * The widget types journey.json doesn't use, built from JSON, each giving its answer after input;
 * the map picker through an app's builder. (JourneyActivityTest builds and restores every type.)
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetAnswersTest {

    /** What an app hands the library for its maps: its site's place and zoom. */
    static class SiteMapPickerBuilder extends AbstractMapPickerWidgetBuilder<JourneyAppProperties> {
        @Override
        protected MapPickerLatLong getDefaultLatLong() {
            // The first set-location tap, before the map is moved, reads back exactly these
            // numbers as "38.627,-90.199".
            return new MapPickerLatLong(38.627, -90.199);
        }

        @Override
        protected Float getDefaultZoom(Context context) {
            return 12f;
        }
    }

    @Rule
    public final Device device = new Device();

    @Before
    public void writeJourney() throws Exception {
        JourneyJsonUtil.getInstance().clear();
        // Closes both the widget object and the widget's own object, so appending it after an app
        // block completes a whole choice widget; choice_list and dropdown share it, each with
        // Car/car first and Bike/bike second.
        String choices = ", \"widget\": {\"choices\": [{\"text\": \"Car\", \"value\": \"car\"}, {\"text\": \"Bike\", \"value\": \"bike\"}]}}";
        // Each of the three layout types wraps one answering widget, so the test shows nested
        // answers still come back by meta_key; the browser has no meta_key and is checked by the
        // URL it loaded instead.
        String widgets = "{\"type\": \"group\", \"widget\": {\"widgets\": [{\"type\": \"choice_list\", \"app\": {\"meta_key\": \"vehicle\"}" + choices + "]}},"
                + "{\"type\": \"scroller\", \"widget\": {\"widgets\": [{\"type\": \"dropdown\", \"app\": {\"meta_key\": \"county\"}" + choices + "]}},"
                + "{\"type\": \"align_last_to_bottom\", \"widget\": {\"widgets\": [{\"type\": \"checkbox\", \"app\": {\"meta_key\": \"agree\"}, \"widget\": {\"label\": \"I agree\"}}]}},"
                + "{\"type\": \"yesno_radio\", \"app\": {\"meta_key\": \"radio\"}, \"widget\": {}},"
                + "{\"type\": \"date_time_picker_popup\", \"app\": {\"meta_key\": \"when\"}, \"widget\": {}},"
                + "{\"type\": \"signature\", \"app\": {\"meta_key\": \"signature\"}, \"widget\": {}},"
                + "{\"type\": \"video\", \"app\": {\"meta_key\": \"watched\"}, \"widget\": {\"url\": \"file:///android_asset/clip.mp4\"}},"
                + "{\"type\": \"browser\", \"widget\": {\"url\": \"file:///android_asset/page.html\"}},"
                + "{\"type\": \"set_location_map\", \"app\": {\"meta_key\": \"place\"}, \"widget\": {}}";
        // The one container is node 0, the page each test opens.
        write("{\"id\": \"all\", \"widgets\": [" + widgets + "]}");
        // the app's caller hands in the builders the library doesn't register itself
        WidgetUtil.getInstance().addBuilders(Arrays.asList(new YesNoRadioWidgetBuilder<JourneyAppProperties>(), new SiteMapPickerBuilder()));
        device.grantPermissions();
    }

    @Test
    public void eachWidgetGivesTheAnswerTheUserEntered() throws Exception {
        // A null session starts every widget empty, so each answer read later comes only from the
        // steps below.
        JourneyActivity activity = JourneyActivityTest.loaded((JourneyActivity) device.start(JourneyActivity.newIntent(0, (Session) null, device.app())));
        _NodeFragment page = activity.getJourneyFragment().getCurrentNode();
        View root = page.getView();

        // Child 1 of the first radio group is the second choice, Bike, so the answer is "bike";
        // the yes/no radio is never tapped and stays null.
        JourneyActivityTest.views(root, RadioGroup.class).get(0).getChildAt(1).performClick();
        // Selection 0 is the first choice, Car, giving "car".
        JourneyActivityTest.views(root, Spinner.class).get(0).setSelection(0);
        // One click checks the box, which answers "1".
        JourneyActivityTest.views(root, CheckBox.class).get(0).performClick();

        // The cover over the date field opens the picker; Calendar months count from 0, so MARCH
        // is 2, and idle() lets the dialog's callback reach the widget before the time is set.
        root.findViewById(R.id.widget_date_time_picker_popup_date_cover).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2020, Calendar.MARCH, 4);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // 9 and 5 are hour of day and minute; the answer is milliseconds, read back in the default
        // time zone and compared field by field.
        root.findViewById(R.id.widget_date_time_picker_popup_time_cover).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // A down at (1, 1) then a move to (20, 10) draws one stroke with no up event; enough for
        // the answer to be an image file BitmapFactory can decode.
        View ink = root.findViewById(R.id.signature_inkview);
        long now = SystemClock.uptimeMillis();
        ink.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ink.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 20, 10, 0));

        for (Object widget : page.getAllWidgets()) {
            // 12750 ms gives the answer "12": whole seconds, the 0.75 s dropped.
            if (widget instanceof VideoPlayerWidget) {
                // the video has played 12.75 s
                ((VideoPlayerWidget<?>) widget).getView().getVideoView().seekTo(12750);
            }
        }

        MapPickerWidgetView map = JourneyActivityTest.views(root, MapPickerWidgetView.class).get(0);
        View setLocation = map.findViewById(us.ixbebex.utils.R.id.button_set_location);
        // This first tap reads the builder's starting place, before any pan.
        setLocation.performClick();
        Map<String, String> answers = page.getAnswers();
        assertEquals("38.627,-90.199", answers.get("place"));
        // the user pans the map to another place and sets it
        ((SupportMapFragment) map.getFragment().getChildFragmentManager().findFragmentById(us.ixbebex.utils.R.id.map_container))
                .getMapAsync(googleMap -> googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(38.5, -90.25), 15f)));
        idle();
        setLocation.performClick();

        answers = page.getAnswers();
        assertEquals("bike", answers.get("vehicle"));
        assertEquals("car", answers.get("county"));
        assertEquals("1", answers.get("agree"));
        // The radio was never tapped, so it gives no answer at all.
        assertEquals(null, answers.get("radio"));
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(Long.parseLong(answers.get("when")));
        assertEquals(Arrays.asList(2020, Calendar.MARCH, 4, 9, 5), Arrays.asList(when.get(Calendar.YEAR),
                when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH), when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE)));
        assertTrue(BitmapFactory.decodeFile(answers.get("signature")) != null);
        // After a stroke the signature's image view shows.
        assertEquals(View.VISIBLE, root.findViewById(R.id.signature_imageView).getVisibility());
        assertEquals("12", answers.get("watched"));
        assertEquals("38.5,-90.25", answers.get("place"));
        // The browser gives no answer, so its Robolectric shadow shows what it loaded.
        assertEquals("file:///android_asset/page.html", shadowOf(JourneyActivityTest.views(root, WebView.class).get(0)).getLastLoadedUrl());
    }

    @Test
    public void textBoxesKeepTheirLineCountsAndYesNoSendsTheTappedAnswer() throws Exception {
        // edit_text asks for 2 lines; multiline_textbox has no settings, yet comes up with 3 as
        // both minimum and maximum. The first yesno has choices with action answer; the second,
        // bare, has none.
        write("{\"id\": \"all\", \"widgets\": [{\"type\": \"edit_text\", \"app\": {\"meta_key\": \"short\"}, \"widget\": {\"maxLines\": 2}},"
                + "{\"type\": \"multiline_textbox\", \"app\": {\"meta_key\": \"story\"}, \"widget\": {}},"
                + "{\"type\": \"yesno\", \"app\": {\"meta_key\": \"searched\"}, \"widget\": {\"choices\": [{\"text\": \"Yes\", \"action\": \"answer\"}, {\"text\": \"No\", \"action\": \"answer\"}]}},"
                + "{\"type\": \"yesno\", \"app\": {\"meta_key\": \"bare\"}, \"widget\": {}}]}");
        List<String> actions = new ArrayList<>();
        // Records each action as "action=value"; the config is a singleton, so the handler is
        // removed in finally lest it hear later tests.
        JourneyConfig.ActionHandler handler = (action, value, fragment) -> actions.add(action + "=" + value);
        JourneyConfig.getInstance().getActionHandlers().add(handler);
        try {
            JourneyActivity activity = JourneyActivityTest.loaded((JourneyActivity) device.start(JourneyActivity.newIntent(0, (Session) null, device.app())));
            _NodeFragment page = activity.getJourneyFragment().getCurrentNode();
            List<EditText> texts = JourneyActivityTest.views(page.getView(), EditText.class);
            assertEquals(Arrays.asList(2, 3, 3), Arrays.asList(texts.get(0).getMaxLines(), texts.get(1).getMinLines(), texts.get(1).getMaxLines()));

            // the user answers yes on both rows, the second of which has no choices
            List<Button> yesNo = JourneyActivityTest.views(page.getView(), Button.class);
            // Each yes/no row shows two buttons, Yes first, so index 0 is Yes on the first row and
            // index 2 is Yes on the second.
            yesNo.get(0).performClick();
            yesNo.get(2).performClick();
            idle();
            // Only the row whose choice carries action answer reaches the handler, once, with
            // "true"; the bare row still records its answer.
            assertEquals(Arrays.asList("answer=true"), actions);
            assertEquals(Arrays.asList("true", "true"), Arrays.asList(page.getAnswers().get("searched"), page.getAnswers().get("bare")));
        } finally {
            JourneyConfig.getInstance().getActionHandlers().remove(handler);
        }
    }

    @Test
    public void aYesNoLeftUnansweredInASavedReportComesBackUnanswered() throws Exception {
        write("{\"id\": \"all\", \"widgets\": [{\"type\": \"yesno\", \"app\": {\"meta_key\": \"searched\"}, \"widget\": {}}]}");
        PathItem item = new PathItem();
        item.setContainerId("all");
        item.setDate(new Date());
        // The saved answer is the string "null", not a Java null, and it must come back as that
        // string.
        item.setAnswers(Collections.singletonMap("searched", "null"));
        Session session = new Session(new Date(), "1");
        session.setPathItems(Collections.singletonList(item));

        JourneyActivity activity = JourneyActivityTest.loaded((JourneyActivity) device.start(JourneyActivity.newIntent(0, session, device.app())));
        assertEquals("null", activity.getJourneyFragment().getCurrentNode().getAnswers().get("searched"));
    }

    @Test
    public void twoMapPickersEachShowTheirMapAndComeBackToTheDevicesPlace() throws Exception {
        // The start page's button acts on container/map, moving to the page with two pickers.
        write("{\"id\": \"start\", \"widgets\": [{\"type\": \"button\", \"widget\": {\"value\": \"Map\", \"action\": \"container/map\"}}]},"
                + "{\"id\": \"map\", \"widgets\": [{\"type\": \"set_location_map\", \"app\": {\"meta_key\": \"place\"}, \"widget\": {}},"
                + "{\"type\": \"set_location_map\", \"app\": {\"meta_key\": \"meeting\"}, \"widget\": {}}]}");
        JourneyActivity activity = JourneyActivityTest.loaded((JourneyActivity) device.start(JourneyActivity.newIntent(0, (Session) null, device.app())));
        JourneyActivityTest.views(activity.getJourneyFragment().getCurrentNode().getView(), Button.class).get(0).performClick();

        // the user taps set location as soon as the button shows, before the map has loaded
        View decor = activity.getWindow().getDecorView();
        // Runs one main-looper task at a time until the set-location button shows, so it is tapped
        // as soon as it appears; 100 bounds the wait.
        for (int i = 0; i < 100 && decor.findViewById(us.ixbebex.utils.R.id.button_set_location) == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        View setLocation = decor.findViewById(us.ixbebex.utils.R.id.button_set_location);
        setLocation.performClick();
        idle();
        List<MapPickerWidgetView> maps = JourneyActivityTest.views(decor, MapPickerWidgetView.class);
        // Both pickers render, each with exactly one button of its own.
        assertEquals(2, maps.size());
        for (MapPickerWidgetView map : maps) {
            assertEquals(1, JourneyActivityTest.views(map, Button.class).size());
        }

        // the user leaves for another app and comes back where the device has a fix
        device.location(34.05, -118.25);
        // Leaving and coming back with a fix set must move the first picker to the device's place,
        // which the next tap stores as "34.05,-118.25".
        device.leaveAndReturn(activity);
        setLocation.performClick();
        LatLng place = maps.get(0).getFragment().getValue();
        assertEquals("34.05,-118.25", place.latitude + "," + place.longitude);
    }

    /**
     * Wraps the containers in a whole journey and hands it to JourneyActivityTest; it must run
     * before the activity starts, and replaces the journey written before it.
     */
    private static void write(String containers) throws Exception {
        JourneyActivityTest.journey("\"undoType\": \"all\", \"containers\": [" + containers + "]");
    }

    private static void idle() {
        // Runs every main-looper task due within 3 s of fake time, including ones posted as it
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
