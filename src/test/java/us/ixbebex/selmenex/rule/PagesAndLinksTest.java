/*
 * Robolectric tests of the dashboard's menu links. Rights, help and about each open WebPage with
 * their caption and a bundled HTML asset, while donate, hotline and the logo each start a system
 * intent. Both tests start from MainScreen's dashboard and read the started intents in order.
 */
package us.ixbebex.selmenex.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.ixbebex.selmenex.rule.webview.WebPage;

/**
 * Rights, help and about pages; the donate, hotline and organisation links.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesAndLinksTest extends MainScreen {

    @Test
    public void rightsHelpAndAboutShowTheirCaptionAndPage() throws Exception {
        Activity main = dashboard();
        // Each row holds a menu id and then a caption string. names must keep the same order,
        // because the page file for row i is named after names[i].
        int[][] pages = {
                {R.id.menu_rights, R.string.content_rights_caption},
                {R.id.menu_help, R.string.content_help_caption},
                {R.id.menu_about, R.string.content_about_caption}};
        String[] names = {"rights", "help", "about"};
        for (int i = 0; i < pages.length; i++) {
            click(main, pages[i][0]);
            // startNext brings up the activity that the click asked for.
            Activity page = device.startNext();
            assertEquals(WebPage.class, page.getClass());
            assertEquals(main.getString(pages[i][1]), ((TextView) page.findViewById(R.id.webview_title)).getText().toString());
            String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
            assertEquals("file:///android_asset/selmenex-en-" + names[i] + ".html", url);
            // Opening the path without the asset prefix fails if the page is not bundled.
            assertNotNull(main.getAssets().open(url.substring("file:///android_asset/".length())));
            View moreRights = page.findViewById(R.id.more_rights_button);
            // Only the rights page (i == 0) shows the more-rights button.
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, moreRights.getVisibility());
            if (i == 0) {
                moreRights.performClick();
                assertView(main.getString(R.string.more_rights_url), shadowOf(device.app()).getNextStartedActivity());
            }
        }
    }

    @Test
    public void donateHotlineAndOrganisationOpenTheirIntents() {
        Activity main = dashboard();
        click(main, R.id.menu_donate);
        assertView(main.getString(R.string.app_donate_link), shadowOf(device.app()).getNextStartedActivity());
        click(main, R.id.menu_hotline);
        // The hotline starts a dial screen, not a call, with the number as a tel URI.
        Intent dial = shadowOf(device.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getScheme());
        assertEquals(main.getString(R.string.hotline_number), dial.getData().getSchemeSpecificPart());
        click(main, R.id.main_logo);
        assertView(main.getString(R.string.org_url), shadowOf(device.app()).getNextStartedActivity());
    }

    /**
     * Checks for a VIEW intent whose data string is exactly the given URL.
     */
    private static void assertView(String url, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }
}
