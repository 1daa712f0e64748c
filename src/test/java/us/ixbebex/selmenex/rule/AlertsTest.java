package us.ixbebex.selmenex.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

import us.ixbebex.selmenex.shared.ui.NewsItemActivity;

/**
 * The alerts button: the backend's news, their link and text items, sharing, a refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest extends MainScreen {

    @Test
    public void alertsOpenLinksAndTextItemsAndShareThem() throws Exception {
        news("[{\"type\": \"link\", \"title\": \"Know your rights\", \"external_url\": \"https://news.example/rights\"},"
                + " {\"type\": \"text\", \"title\": \"March\", \"content\": \"Saturday at noon\", \"share_url\": \"https://news.example/march\"}]");
        ListView list = alerts();
        assertEquals(2, list.getCount());

        list.performItemClick(row(list, 0), 0, 0);
        Intent link = shadowOf(device.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://news.example/rights", link.getDataString());

        list.performItemClick(row(list, 1), 1, 1);
        Activity item = device.startNext();
        assertTrue(item instanceof NewsItemActivity);
        assertEquals("March", ((TextView) item.findViewById(R.id.news_item_title)).getText().toString());
        assertEquals("Saturday at noon", ((TextView) item.findViewById(R.id.news_item_content)).getText().toString());

        assertEquals("https://news.example/march", share(list, 1));
    }

    @Test
    public void aScrolledRowSharesItsOwnItem() throws Exception {
        StringBuilder items = new StringBuilder("[");
        for (int i = 0; i < 40; i++) {
            items.append(i == 0 ? "" : ",").append("{\"type\": \"text\", \"title\": \"n").append(i)
                    .append("\", \"share_url\": \"https://news.example/").append(i).append("\"}");
        }
        news(items + "]");
        ListView list = alerts();
        // the user scrolls down: rows that leave the screen come back for the next items
        for (int i = 0; i < 10; i++) {
            list.scrollListBy(list.getHeight() / 2);
            device.idle();
        }
        int shown = list.getFirstVisiblePosition() + 1;
        assertEquals("https://news.example/" + shown, share(list, shown));
    }

    @Test
    public void aRefusalShowsItsMessage() throws Exception {
        news("{\"status\": 0, \"message\": \"No news for this app\"}");
        alerts();
        assertEquals("No news for this app", ShadowToast.getTextOfLatestToast());
    }

    private void news(String json) throws Exception {
        Files.write(news.toPath(), json.getBytes("UTF-8"));
    }

    private ListView alerts() throws Exception {
        Activity main = dashboard();
        click(main, R.id.menu_alerts);
        Activity alerts = device.startNext();
        await(() -> ShadowToast.shownToastCount() > 0 || ((ListView) alerts.findViewById(R.id.news)).getAdapter() != null);
        ListView list = alerts.findViewById(R.id.news);
        device.idle();
        return list;
    }

    private static View row(ListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private String share(ListView list, int position) {
        row(list, position).findViewById(R.id.notification_share).performClick();
        Intent chooser = shadowOf(device.app()).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }
}
