/*
 * Checks the reviewer entry of the settings screen run through the Device rule. With the
 * SHOW_EVALUATE_VIDEOS preference on, clicking the EVALUATE_VIDEOS entry finishes the settings
 * screen and opens ReviewerActivity. Its web view then loads the portal address with the stored
 * REVIEWER_TOKEN as access_token. With the flag off, the entry does not exist.
 */
package us.ixbebex.selmenex.rule.ui.reviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.ixbebex.selmenex.rule.Device;
import us.ixbebex.selmenex.rule.R;
import us.ixbebex.selmenex.rule.common.Preferences;

/**
 * The reviewer portal, opened from the settings when the evaluate-videos flag is set.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewerActivityTest {

    @Rule
    public final Device device = new Device();

    @Test
    public void settingsOpenTheReviewerPortalWithTheToken() {
        // commit() writes synchronously, so both values are stored before the settings screen is
        // created and reads them.
        PreferenceManager.getDefaultSharedPreferences(device.app()).edit()
                .putBoolean("SHOW_EVALUATE_VIDEOS", true).putString("REVIEWER_TOKEN", "tok-123").commit();
        Preferences settings = (Preferences) device.start(new Intent(device.app(), Preferences.class));

        ListView list = settings.getListView();
        ListAdapter entries = list.getAdapter();
        // The adapter position of the entry is not assumed; each item is compared by identity with
        // the preference found by key, and only that row is clicked.
        for (int i = 0; i < entries.getCount(); i++) {
            if (entries.getItem(i) == settings.findPreference("EVALUATE_VIDEOS")) {
                list.performItemClick(null, i, i);
            }
        }

        assertTrue(settings.isFinishing());
        // The reviewer screen is taken as the activity the settings click started, so the URL
        // assertion checks what that intent produced.
        ReviewerActivity reviewer = (ReviewerActivity) device.startNext();
        WebView page = reviewer.findViewById(R.id.webview);
        assertEquals("https://review-portal.example/reviewer-app/?access_token=tok-123", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void settingsHaveNoReviewerEntryWithoutTheFlag() {
        Preferences settings = (Preferences) device.start(new Intent(device.app(), Preferences.class));

        // With the flag left unset, findPreference returns null, so the entry is not merely hidden
        // but never added.
        assertNull(settings.findPreference("EVALUATE_VIDEOS"));
    }
}
