/*
 * Robolectric tests of the news list reached through the dashboard's alerts button. The device,
 * the news file, dashboard, click and await come from MainScreen. Each test first writes the
 * backend's JSON reply into the news file, then opens the list through alerts, which waits until
 * either a toast or a list adapter appears. row turns a list position into the visible child view.
 * share clicks a row's share button and unwraps the text from the chooser intent. The tests check
 * external links, text items shown in NewsItemActivity, sharing from recycled rows, back
 * navigation with its intent flags, the wait dialog and the refusal toast.
 */
package us.ixbebex.selmenex.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.nio.file.Files;

import us.ixbebex.selmenex.shared.ui.NewsItemActivity;
import us.ixbebex.selmenex.shared.ui.NewsItemsActivity;

/**
 * The alerts button: the backend's news, their link and text items, sharing, a refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest extends MainScreen {

    @Test
    public void alertsOpenLinksAndTextItemsAndShareThem() throws Exception {
        // The first item is a link, opened outside the app, and the second is a text item with its
        // own share url.
        news("[{\"type\": \"link\", \"title\": \"Know your rights\", \"external_url\": \"https://news.example/rights\"},"
                + " {\"type\": \"text\", \"title\": \"March\", \"content\": \"Saturday at noon\", \"share_url\": \"https://news.example/march\"}]");
        ListView list = alerts();
        assertEquals(2, list.getCount());

        // The link click only asks for an ACTION_VIEW intent; the test reads that intent instead
        // of starting it.
        list.performItemClick(row(list, 0), 0, 0);
        Intent link = shadowOf(device.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://news.example/rights", link.getDataString());

        list.performItemClick(row(list, 1), 1, 1);
        // startNext starts the activity the text item asked for, which is the item screen.
        Activity item = device.startNext();
        assertTrue(item instanceof NewsItemActivity);
        assertEquals("March", ((TextView) item.findViewById(R.id.news_item_title)).getText().toString());
        assertEquals("Saturday at noon", ((TextView) item.findViewById(R.id.news_item_content)).getText().toString());

        // Sharing the text item gives its share_url, not the url of the link item above it.
        assertEquals("https://news.example/march", share(list, 1));
    }

    @Test
    public void aScrolledRowSharesItsOwnItem() throws Exception {
        // Forty text items, n0 to n39, each with a share url ending in its own index, so a shared
        // url shows which item it came from.
        StringBuilder items = new StringBuilder("[");
        for (int i = 0; i < 40; i++) {
            items.append(i == 0 ? "" : ",").append("{\"type\": \"text\", \"title\": \"n").append(i)
                    .append("\", \"share_url\": \"https://news.example/").append(i).append("\"}");
        }
        news(items + "]");
        ListView list = alerts();
        // the user scrolls down: rows that leave the screen come back for the next items
        for (int i = 0; i < 10; i++) {
            // Ten half-screen steps scroll far enough that rows leaving the top are reused for
            // items further down.
            list.scrollListBy(list.getHeight() / 2);
            device.idle();
        }
        // The second visible row: if the first visible position is 7, the row for item 8 must
        // share ".../8".
        int shown = list.getFirstVisiblePosition() + 1;
        assertEquals("https://news.example/" + shown, share(list, shown));
    }

    @Test
    public void backGoesToTheScreenBeneathWithoutStackingANewOne() throws Exception {
        // An item with only a title, enough to open the item screen.
        news("[{\"type\": \"text\", \"title\": \"March\"}]");
        ListView list = alerts();
        list.performItemClick(row(list, 0), 0, 0);
        // Back from the item screen must go to the list screen, reusing it rather than stacking a
        // new copy.
        device.startNext().onBackPressed();
        assertBackTo(NewsItemsActivity.class);
        ((Activity) list.getContext()).onBackPressed();
        // Back from the list must return to the Bystander screen in the same way.
        assertBackTo(Bystander.class);

        // an item opened with nothing to show
        NewsItemActivity.start((Activity) list.getContext());
        // Started with no item, the screen shows an empty title instead of failing.
        assertEquals("", ((TextView) device.startNext().findViewById(R.id.news_item_title)).getText().toString());
    }

    @Test
    public void closingTheAlertsWhileTheyLoadClosesTheirWaitDialog() throws Exception {
        // Port 0 gets a free port. Connections to this socket receive no reply, so loading never
        // finishes and the wait dialog stays up.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("selmenex.api.endpoint", "http://127.0.0.1:" + silent.getLocalPort());
            ActivityController<NewsItemsActivity> alerts = Robolectric.buildActivity(NewsItemsActivity.class).setup();
            // The latest dialog is the wait dialog shown while the news loads.
            Dialog wait = ShadowDialog.getLatestDialog();
            // Closing the screen in the normal lifecycle order must also dismiss its dialog.
            alerts.pause().stop().destroy();
            assertFalse(wait.isShowing());
        }
    }

    @Test
    public void aRefusalShowsItsMessage() throws Exception {
        // A reply object with status 0 instead of a list is a refusal, and its message is shown in
        // a toast.
        news("{\"status\": 0, \"message\": \"No news for this app\"}");
        alerts();
        assertEquals("No news for this app", ShadowToast.getTextOfLatestToast());
    }

    private void news(String json) throws Exception {
        // Each call replaces the whole content of the news file.
        Files.write(news.toPath(), json.getBytes("UTF-8"));
    }

    private ListView alerts() throws Exception {
        Activity main = dashboard();
        click(main, R.id.menu_alerts);
        Activity alerts = device.startNext();
        // Either branch ends the wait: a refusal brings a toast and never an adapter, while a list
        // reply brings an adapter.
        await(() -> ShadowToast.shownToastCount() > 0 || ((ListView) alerts.findViewById(R.id.news)).getAdapter() != null);
        ListView list = alerts.findViewById(R.id.news);
        // Idling lets the list lay out its rows before the tests read them.
        device.idle();
        return list;
    }

    private void assertBackTo(Class<? extends Activity> screen) {
        Intent back = shadowOf(device.app()).getNextStartedActivity();
        assertEquals(screen.getName(), back.getComponent().getClassName());
        // Both flags must be set, but other flags may be present too. CLEAR_TOP together with
        // NEW_TASK, masked, gives only CLEAR_TOP and so fails the check.
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        assertEquals(flags, back.getFlags() & flags);
    }

    private static View row(ListView list, int position) {
        // A ListView's children are only its visible rows: if the first visible position is 12,
        // position 13 is child 1, and a row off screen gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private String share(ListView list, int position) {
        row(list, position).findViewById(R.id.notification_share).performClick();
        Intent chooser = shadowOf(device.app()).getNextStartedActivity();
        // The started intent is the chooser, and the actual share intent is carried in its
        // EXTRA_INTENT.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }
}
