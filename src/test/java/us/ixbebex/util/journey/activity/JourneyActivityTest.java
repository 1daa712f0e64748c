package us.ixbebex.util.journey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.ixbebex.util.journey.fragment._NodeFragment;
import us.ixbebex.util.journey.model.answer.Session;
import us.ixbebex.util.journey.model.journey.JourneyAppProperties;
import us.ixbebex.util.journey.util.JourneyJsonUtil;
import us.ixbebex.util.widget.R;
import us.ixbebex.util.widget.widget.behavior._InputWidget;

@RunWith(RobolectricTestRunner.class)
public class JourneyActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void reloadJourneys() {
        // the loaded journeys are kept for the process; each test loads its own
        JourneyJsonUtil.getInstance().clear();
    }

    @Test
    public void emptyRequiredFieldKeepsThePageAndShowsItsPrompt() {
        JourneyActivity activity = start(JourneyActivity.newIntent(0, (Session) null, context));
        next(activity);
        assertEquals(0, page(activity));
        assertEquals("Please describe what happened", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyRegisteredWidgetTypeBuildsAndRestoresItsAnswer() throws Exception {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(2020, Calendar.MARCH, 4);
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
        for (String group : new String[]{"group", "scroller", "align_last_to_bottom"}) {
            widgets.append("{\"type\": \"").append(group).append("\", \"widget\": {\"widgets\": [{\"type\": \"text\", \"widget\": {\"text\": \"in a ")
                    .append(group).append("\"}}]}},");
        }
        widgets.append("{\"type\": \"signature\", \"app\": {\"meta_key\": \"signature\"}, \"widget\": {}},")
                .append("{\"type\": \"video\", \"widget\": {\"url\": \"file:///android_asset/none.mp4\"}},")
                .append("{\"type\": \"browser\", \"widget\": {\"url\": \"about:blank\"}},")
                .append("{\"type\": \"button\", \"widget\": {\"value\": \"Go\", \"action\": \"next\"}},")
                .append("{\"type\": \"text\", \"widget\": {\"text\": \"all of them\"}}");
        // the loader reads its cache file before the asset
        try (FileWriter out = new FileWriter(context.getCacheDir() + "/cache_journey.json.json")) {
            out.write("{\"surveys\": [{\"id\": 0, \"version\": \"1\", \"undoType\": \"all\", \"containers\": [{\"id\": \"all\", \"widgets\": ["
                    + widgets + "]}]}]}");
        }

        JourneyActivity activity = start(JourneyActivity.newIntent(0, (Session) null, context));
        _NodeFragment page = node(activity);
        assertEquals(22, page.getAllWidgets().size());
        assertNotNull(page.getView().findViewById(R.id.signature_inkview));
        for (_InputWidget<JourneyAppProperties, ?, ?, ?> widget : page.getInputWidgets()) {
            String key = widget.getAppProperties().getMetaKey();
            String answer = samples.containsKey(key) ? samples.get(key) : widget.getValueAsString();
            widget.setValueFromString(answer);
            String restored = widget.getValueAsString();
            // the inline picker keeps the milliseconds of the moment it is read
            assertEquals(key, answer, key.equals("date_time_picker") ? restored.substring(0, 10) + "000" : restored);
        }
        assertEquals(samples.size() + 1, page.getInputWidgets().size());
    }

    private JourneyActivity start(Intent intent) {
        return loaded(Robolectric.buildActivity(JourneyActivity.class, intent).setup().get());
    }

    /**
     * Waits for the journey the activity loads off the main thread.
     */
    public static <T extends _JourneyActivity> T loaded(T activity) {
        for (int i = 0; i < 500 && (activity.getJourneyFragment() == null || activity.getJourneyFragment().getSession() == null); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static _NodeFragment node(JourneyActivity activity) {
        return activity.getJourneyFragment().getCurrentNode();
    }

    private static int page(JourneyActivity activity) {
        return activity.getJourneyFragment().getContainerStore().getAllContainers()
                .indexOf(activity.getJourneyFragment().getContainerStore().getContainer(node(activity).getContainerId()));
    }

    private static void next(JourneyActivity activity) {
        activity.findViewById(us.ixbebex.util.journey.R.id.journey_next).performClick();
        idle();
    }

    public static void type(JourneyActivity activity, String... texts) {
        List<EditText> fields = views(node(activity).getView(), EditText.class);
        for (int i = 0; i < texts.length; i++) {
            fields.get(i).setText(texts[i]);
        }
    }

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
