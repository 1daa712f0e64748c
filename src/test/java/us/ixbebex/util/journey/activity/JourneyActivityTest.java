/*
 * Tests JourneyActivity on journey 0, written as JSON into the cache file the loader reads before
 * its asset. Loaded journeys are cleared before each test so that file takes effect, and the node
 * fragment factory is reset after each test. start and loaded poll until the journey fragment has
 * a session, and until polls any condition while idling the main looper. views collects views of a
 * type from a tree; page turns the current node into its container index. RemoteChoicesNode
 * supplies choices from another thread to test threading, saved answers and navigation.
 */
package us.ixbebex.util.journey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import us.ixbebex.util.journey.JourneyConfig;
import us.ixbebex.util.journey.fragment.DefaultNodeFragment;
import us.ixbebex.util.journey.fragment.JourneyFragment;
import us.ixbebex.util.journey.fragment._NodeFragment;
import us.ixbebex.util.journey.model.answer.PathItem;
import us.ixbebex.util.journey.model.answer.Session;
import us.ixbebex.util.journey.model.journey.JourneyAppProperties;
import us.ixbebex.util.journey.util.JourneyJsonUtil;
import us.ixbebex.util.widget.R;
import us.ixbebex.util.widget.model.properties.ChoiceProperties.Choice;
import us.ixbebex.util.widget.widget.ButtonWidget;
import us.ixbebex.util.widget.widget.behavior._InputWidget;

@RunWith(RobolectricTestRunner.class)
public class JourneyActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * An app's pages whose choices lead the way and come from elsewhere, answered on another thread.
     */
    public static class RemoteChoicesNode extends DefaultNodeFragment {
        /**
         * Choices count for navigation, so picking Walk instead of Ride changes where the journey
         * goes.
         */
        @Override
        protected boolean getChoiceAffectsNavigation(String metaKey) {
            return true;
        }

        /**
         * Only meta key "kind" gets Walk and Ride, any other key gets null. The callback runs on a
         * new thread, so the page has to bring the result back to the main thread.
         */
        @Override
        protected void getOverrideChoices(String metaKey, OverrideChoicesCallback callback) {
            List<Choice> choices = Arrays.asList(new Choice("Walk", "walk", null), new Choice("Ride", "ride", null));
            new Thread(() -> callback.result(metaKey.equals("kind") ? choices : null)).start();
        }
    }

    @Before
    public void reloadJourneys() {
        // the loaded journeys are kept for the process; each test loads its own
        JourneyJsonUtil.getInstance().clear();
    }

    @After
    public void defaultPages() {
        // Restores the default pages so RemoteChoicesNode cannot leak into later tests.
        JourneyConfig.getInstance().setNodeFragmentInstantiator(DefaultNodeFragment::new);
    }

    @Test
    public void emptyRequiredFieldKeepsThePageAndShowsItsPrompt() {
        // No file is written here, so the cleared loader reads journey 0 as bundled. Next with its
        // required field empty leaves the page at index 0 and toasts the prompt.
        JourneyActivity activity = start(JourneyActivity.newIntent(0, (Session) null, context));
        next(activity);
        assertEquals(0, page(activity));
        assertEquals("Please describe what happened", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyRegisteredWidgetTypeBuildsAndRestoresItsAnswer() throws Exception {
        // clear() zeroes the time fields, so the date picker sample has no time of day and
        // round-trips exactly.
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(2020, Calendar.MARCH, 4);
        // Each key is both a widget type and its meta key. Each such widget gets the same label
        // and choices, so "a" is a valid answer for dropdown and choice_list.
        Map<String, String> samples = new HashMap<>();
        samples.put("edit_text", "typed");
        samples.put("labeled_textbox", "line");
        samples.put("multiline_textbox", "lines");
        samples.put("dropdown", "a");
        samples.put("choice_list", "a");
        samples.put("yesno", "false");
        samples.put("checkbox", "1");
        samples.put("date_picker", String.valueOf(day.getTimeInMillis()));
        samples.put("time_picker", "09:05");
        samples.put("date_time_picker", "1583323500000");
        samples.put("date_time_picker_popup", "1583323512345");
        String choices = "\"choices\": [{\"text\": \"A\", \"value\": \"a\"}, {\"text\": \"B\", \"value\": \"b\"}]";
        StringBuilder widgets = new StringBuilder();
        for (String type : samples.keySet()) {
            widgets.append("{\"type\": \"").append(type).append("\", \"app\": {\"meta_key\": \"").append(type)
                    .append("\"}, \"widget\": {\"label\": \"").append(type).append("\", ").append(choices).append("}},");
        }
        // Each container type wraps one text widget.
        for (String group : new String[]{"group", "scroller", "align_last_to_bottom"}) {
            widgets.append("{\"type\": \"").append(group).append("\", \"widget\": {\"widgets\": [{\"type\": \"text\", \"widget\": {\"text\": \"in a ")
                    .append(group).append("\"}}]}},");
        }
        // Five widgets with no sample follow; only the signature has a meta key, so it round-trips
        // its own value.
        widgets.append("{\"type\": \"signature\", \"app\": {\"meta_key\": \"signature\"}, \"widget\": {}},")
                .append("{\"type\": \"video\", \"widget\": {\"url\": \"file:///android_asset/none.mp4\"}},")
                .append("{\"type\": \"browser\", \"widget\": {\"url\": \"about:blank\"}},")
                .append("{\"type\": \"button\", \"widget\": {\"value\": \"Go\", \"action\": \"next\"}},")
                .append("{\"type\": \"text\", \"widget\": {\"text\": \"all of them\"}}");
        journey("\"undoType\": \"all\", \"containers\": [{\"id\": \"all\", \"widgets\": [" + widgets + "]}]");

        JourneyActivity activity = start(JourneyActivity.newIntent(0, (Session) null, context));
        _NodeFragment page = node(activity);
        // The 11 sample widgets, 3 containers, 3 nested texts and 5 further widgets make 22.
        assertEquals(22, page.getAllWidgets().size());
        assertNotNull(page.getView().findViewById(R.id.signature_inkview));
        for (_InputWidget<JourneyAppProperties, ?, ?, ?> widget : page.getInputWidgets()) {
            String key = widget.getAppProperties().getMetaKey();
            // A widget with no sample (the signature) is given its current value, so it must
            // survive its own round trip.
            String answer = samples.containsKey(key) ? samples.get(key) : widget.getValueAsString();
            widget.setValueFromString(answer);
            // For date_time_picker the last three digits are replaced with 000; e.g. a restored
            // 1234567890123 compares as 1234567890000.
            String restored = widget.getValueAsString();
            // the inline picker keeps the milliseconds of the moment it is read
            assertEquals(key, answer, key.equals("date_time_picker") ? restored.substring(0, 10) + "000" : restored);
        }
        // The 11 samples plus the signature make 12 input widgets.
        assertEquals(samples.size() + 1, page.getInputWidgets().size());
    }

    @Test
    public void backPressLocationOfTheJourneyShowsItsPageAndKeepsTheJourneyOpen() throws Exception {
        // Two empty pages, with back aimed at the first. After next the page is 1, and back
        // returns to 0 without finishing.
        write("{\"id\": \"first\", \"widgets\": []}, {\"id\": \"second\", \"widgets\": []}], \"backPressLocation\": \"container/first\"");
        JourneyActivity activity = start(JourneyActivity.newIntent(0, (Session) null, context));
        next(activity);
        assertEquals(1, page(activity));

        activity.onBackPressed();
        idle();
        assertFalse(activity.isFinishing());
        assertEquals(0, page(activity));
    }

    @Test
    public void valuePassedInIsShownInTheText() throws Exception {
        write("{\"id\": \"place\", \"widgets\": [{\"type\": \"text\", \"widget\": {\"text\": \"Near %%PASSED_IN_VALUE%%\"}}]}]");
        // "Main St" is passed in and replaces %%PASSED_IN_VALUE%% in the text, giving "Near Main
        // St".
        JourneyActivity activity = start(JourneyActivity.newIntent(0, false, context, JourneyActivity.class, "Main St", null));
        assertEquals("Near Main St", views(node(activity).getView(), TextView.class).get(0).getText().toString());
    }

    @Test
    public void choicesAnsweredOnAnotherThreadKeepTheSavedAnswerAndAChangedOneIsSubmitted() throws Exception {
        // Must be set before the activity starts so its pages are built as RemoteChoicesNode.
        JourneyConfig.getInstance().setNodeFragmentInstantiator(RemoteChoicesNode::new);
        // The trip page's local choice Car is replaced by the remote Walk and Ride. Its text
        // quotes the kind answer, its button submits, and a note page follows.
        write("{\"id\": \"trip\", \"widgets\": [{\"type\": \"choice_list\", \"app\": {\"meta_key\": \"kind\"}, \"widget\": {\"choices\": [{\"text\": \"Car\"}]}},"
                + "{\"type\": \"text\", \"widget\": {\"text\": \"By %%kind%%\"}}, {\"type\": \"button\", \"widget\": {\"value\": \"Send\", \"action\": \"submit\"}}]},"
                + "{\"id\": \"note\", \"widgets\": [{\"type\": \"edit_text\", \"app\": {\"meta_key\": \"note\"}, \"widget\": {}}]}]");
        // the user chose to ride, wrote a note on the next page and comes back to the report
        Session session = new Session(new Date(1583323500000L), "1");
        // The saved path already answers ride and holds a note on the next page.
        session.setPathItems(Arrays.asList(item("trip", "kind", "ride"), item("note", "note", "at the station")));
        JourneyActivity activity = start(JourneyActivity.newIntent(0, session, context));
        _NodeFragment trip = node(activity);
        // The saved answer ride has to survive the remote choices arriving.
        until(() -> "ride".equals(trip.getAnswers().get("kind")));
        TextView by = views(trip.getView(), TextView.class).stream().filter(text -> text.getText().toString().startsWith("By")).findFirst().get();
        // The text shows the choice's text, Ride, not its value ride.
        until(() -> by.getText().toString().equals("By Ride"));
        // forth and back: the text is filled in again, on the screen's own thread
        List<Thread> writers = Collections.synchronizedList(new ArrayList<>());
        by.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                writers.add(Thread.currentThread());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // Going forward and back refills the text. The watcher records each writing thread, and
        // the first must be the main looper's thread.
        next(activity);
        activity.findViewById(us.ixbebex.util.journey.R.id.journey_back).performClick();
        until(() -> !writers.isEmpty());
        assertEquals(Looper.getMainLooper().getThread(), writers.get(0));

        // now walking, which leads elsewhere, and sends from this page
        views(trip.getView(), RadioButton.class).get(0).performClick();
        // Every ButtonWidget on the page is clicked, which here is only Send, so the journey
        // submits from this page.
        for (Object widget : trip.getAllWidgets()) {
            if (widget instanceof ButtonWidget) {
                ((ButtonWidget<?>) widget).getView().performClick();
            }
        }
        assertTrue(activity.isFinishing());
        // The result carries the path as a serialized list of bundles, and the first item's
        // answers hold kind as walk.
        List<Bundle> path = (List<Bundle>) shadowOf(activity).getResultIntent().getSerializableExtra(JourneyFragment.Result.pathItems.name());
        assertEquals("walk", path.get(0).getBundle(JourneyFragment.Result.PathItem.answers.name()).getString("kind"));
    }

    private static void write(String containers) throws Exception {
        // Prefixes undoType none and useNavigation and opens the containers array; each caller's
        // string closes it with "]".
        journey("\"undoType\": \"none\", \"useNavigation\": true, \"containers\": [" + containers);
    }

    /**
     * Journey 0 with the given properties; the loader reads its cache file before the asset.
     */
    static void journey(String properties) throws Exception {
        // The file is named cache_journey.json.json, and journey 0 gets version "1".
        try (FileWriter out = new FileWriter(RuntimeEnvironment.getApplication().getCacheDir() + "/cache_journey.json.json")) {
            out.write("{\"surveys\": [{\"id\": 0, \"version\": \"1\", " + properties + "}]}");
        }
    }

    private static PathItem item(String container, String key, String answer) {
        PathItem item = new PathItem();
        item.setContainerId(container);
        item.setDate(new Date(1583323500000L));
        item.setAnswers(Collections.singletonMap(key, answer));
        return item;
    }

    /**
     * Waits for what the app does off the main thread.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of 10 ms, about 3 s, idling between checks. The final assertion fails
        // if the condition never held.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private JourneyActivity start(Intent intent) {
        return loaded(Robolectric.buildActivity(JourneyActivity.class, intent).setup().get());
    }

    /**
     * Waits for the journey the activity loads off the main thread.
     */
    public static <T extends _JourneyActivity> T loaded(T activity) {
        // Up to 500 rounds of 10 ms, ending once the journey fragment and its session exist. The
        // further idle below runs what the finished load posted.
        for (int i = 0; i < 500 && (activity.getJourneyFragment() == null || activity.getJourneyFragment().getSession() == null); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The method declares no checked exception, so an interrupt is turned into a test
                // failure.
                throw new AssertionError(e);
            }
            idle();
        }
        idle();
        return activity;
    }

    private static void idle() {
        // Runs main-looper tasks due within one second of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static _NodeFragment node(JourneyActivity activity) {
        return activity.getJourneyFragment().getCurrentNode();
    }

    /**
     * The current node's container is looked up in the store and then indexed among all
     * containers; it gives -1 if it is absent from that list.
     */
    private static int page(JourneyActivity activity) {
        return activity.getJourneyFragment().getContainerStore().getAllContainers()
                .indexOf(activity.getJourneyFragment().getContainerStore().getContainer(node(activity).getContainerId()));
    }

    private static void next(JourneyActivity activity) {
        // The click is followed by an idle so the page change has happened before the caller
        // checks.
        activity.findViewById(us.ixbebex.util.journey.R.id.journey_next).performClick();
        idle();
    }

    /**
     * Fills the page's EditTexts in tree order with texts in turn; more texts than fields throws
     * IndexOutOfBoundsException.
     */
    public static void type(JourneyActivity activity, String... texts) {
        List<EditText> fields = views(node(activity).getView(), EditText.class);
        for (int i = 0; i < texts.length; i++) {
            fields.get(i).setText(texts[i]);
        }
    }

    /**
     * Walks the tree depth first, root included, listing each view that is an instance of type in
     * pre-order.
     */
    public static <T extends View> List<T> views(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
