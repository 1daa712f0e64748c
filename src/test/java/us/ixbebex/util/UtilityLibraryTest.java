/*
 * Exercises the utility library from an example drawer activity. That activity hosts journey 0 or
 * a titled Page per drawer item, stacks pages with a pop callback, and forwards permission and
 * activity results to PhotoUtil. Journey screens are waited on with JourneyActivityTest.loaded,
 * and other fragment work is run by idling the main looper for one second. Share tests register
 * two packages that handle plain-text SEND, then inspect the chooser intent. Photo tests click the
 * source dialog and feed results back through the activity's overrides into the picked field.
 */
package us.ixbebex.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.Collections;

import us.ixbebex.selmenex.rule.Device;
import us.ixbebex.util.activity.DrawerActivity;
import us.ixbebex.util.journey.activity.JourneyActivityTest;
import us.ixbebex.util.journey.activity._JourneyActivity;
import us.ixbebex.util.journey.fragment.JourneyFragment;
import us.ixbebex.util.journey.fragment.JourneyParentFragment;
import us.ixbebex.util.journey.util.JourneyJsonUtil;
import us.ixbebex.util.view.FragmentView;

/**
 * The utility library's calls no app code makes, through an example caller: a drawer screen that
 * hosts journey 0, stacks pages, shares and picks photos; and a FragmentView.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilityLibraryTest {

    /**
     * A fragment whose whole view is a TextView showing its "title" argument. content() reads that
     * text back to tell which page is on screen.
     */
    public static class Page extends Fragment {
        static Page titled(String title) {
            Page page = new Page();
            Bundle args = new Bundle();
            args.putString("title", title);
            page.setArguments(args);
            return page;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(getContext());
            text.setText(getArguments().getString("title"));
            return text;
        }
    }

    /**
     * Selecting drawer_report shows a JourneyParentFragment built with null arguments, which the
     * tests see as journey 0. Any other item shows a Page titled "page". In both cases the item's
     * title becomes the screen title. The photo callbacks pass PhotoUtil the same request codes 1
     * to 4 and camera Uri that pickSource gives getPhoto.
     */
    public static class ExampleDrawerActivity extends DrawerActivity implements _JourneyActivity {
        /**
         * Set by the callback passed to PhotoUtil.onActivityResult; the photo test reads it to see
         * which Uri was delivered.
         */
        Uri picked;

        @Override
        protected int getDefaultNavigationItemId() {
            return us.ixbebex.utils.R.id.drawer_page;
        }

        @Override
        protected int getMenuResId() {
            return us.ixbebex.utils.R.menu.drawer_example;
        }

        @Override
        protected View getHeaderView() {
            return null;
        }

        @Override
        public void doOnDrawerOpened() {
        }

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // The item's menu title becomes the screen title, which is how the tests see "Page"
            // after choosing drawer_page.
            navigateTo(item.getItemId() == us.ixbebex.utils.R.id.drawer_report
                    ? JourneyParentFragment.newInstance(null) : Page.titled("page"), item.getTitle().toString());
            return true;
        }

        @Override
        public JourneyFragment getJourneyFragment() {
            // The journey fragment is reached through JourneyParentFragment.getInstance rather
            // than this activity's fragment manager.
            return JourneyParentFragment.getInstance().getJourneyFragment();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Codes 1, 2, 3 and 4 and camera() are the same ones pickSource passes to getPhoto;
            // the test answers the permission request with code 1.
            PhotoUtil.onRequestPermissionsResult(this, null, 1, 2, 3, 4, camera(), requestCode, permissions, grantResults, null);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Codes 2 and 4 and camera() repeat those of getPhoto. The lambda stores the Uri
            // PhotoUtil hands back in picked.
            PhotoUtil.onActivityResult(2, 4, camera(), requestCode, resultCode, data, false, this, uri -> picked = uri);
        }

        Uri camera() {
            // A file Uri for picture.jpg in the cache folder. It is built anew on each call, but
            // Uri equality is by value, so the camera assertions compare equal.
            return Uri.fromFile(getCacheDir()).buildUpon().appendPath("picture.jpg").build();
        }
    }

    @Rule
    public final Device device = new Device();

    @Test
    public void drawerNavigatesToJourneyZeroAndBackAndStacksPagesWithTheirTitles() throws Exception {
        // Journeys are kept for the process, so clearing makes journey 0 load anew for this test.
        JourneyJsonUtil.getInstance().clear();
        ExampleDrawerActivity activity = Robolectric.buildActivity(ExampleDrawerActivity.class).setup().get();
        // The default item drawer_page means the first screen shows the Page titled "page".
        assertEquals("page", content(activity));
        activity.getNavigationView().getMenu().performIdentifierAction(us.ixbebex.utils.R.id.drawer_report, 0);
        // Waits until the journey fragment has a session, since journey 0 loads off the main
        // thread.
        JourneyActivityTest.loaded(activity);
        // journey 0 titles the screen with its caption
        assertEquals("Report an incident", activity.getSupportActionBar().getTitle());
        assertEquals("what_happened", activity.getJourneyFragment().getCurrentNode().getContainerId());

        activity.getNavigationView().getMenu().performIdentifierAction(us.ixbebex.utils.R.id.drawer_page, 0);
        idle();
        assertEquals("Page", activity.getSupportActionBar().getTitle());
        // A one-element array lets the pop callback lambda count its calls; after one back press
        // the count must be 1.
        final int[] popped = {0};
        activity.stackFragment(Page.titled("detail"), "Detail", () -> popped[0]++);
        idle();
        assertEquals("Detail", activity.getSupportActionBar().getTitle());
        assertEquals("detail", content(activity));

        // Back pops the stacked detail page, restores the "Page" title and content, and runs the
        // pop callback once.
        activity.onBackPressed();
        idle();
        assertEquals("Page", activity.getSupportActionBar().getTitle());
        assertEquals("page", content(activity));
        assertEquals(1, popped[0]);
    }

    @Test
    public void eachScreenHostsTheJourneyItsArgumentsNameAndLeavesNoneBehind() {
        JourneyJsonUtil.getInstance().clear();
        // setupArguments(1, false) selects another journey, which titles this screen "Report to
        // the police".
        ActivityController<ExampleDrawerActivity> police = Robolectric.buildActivity(ExampleDrawerActivity.class).setup();
        police.get().navigateTo(JourneyParentFragment.newInstance(JourneyParentFragment.setupArguments(1, false)), "Police");
        JourneyActivityTest.loaded(police.get());
        assertEquals("Report to the police", police.get().getSupportActionBar().getTitle());
        // A snackbar is shown on the first screen's journey parent before a second screen opens
        // journey 0.
        AlertUtil.showSnackBar(((JourneyParentFragment) police.get().getSupportFragmentManager()
                .findFragmentById(us.ixbebex.utils.R.id.drawer_content_view)).getSnackBarParent(), "Saved");

        // a second screen opens journey 0 while the first is still there
        ExampleDrawerActivity report = Robolectric.buildActivity(ExampleDrawerActivity.class).setup().get();
        report.getNavigationView().getMenu().performIdentifierAction(us.ixbebex.utils.R.id.drawer_report, 0);
        JourneyActivityTest.loaded(report);
        assertEquals("Report an incident", report.getSupportActionBar().getTitle());

        // the first screen turns and starts again on its page
        police.recreate();
        idle();
        assertEquals("page", content(police.get()));
        assertEquals(1, police.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void fragmentViewHostsAFragment() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // The view is attached as content before initialize, so the fragment's view can be placed
        // inside it.
        FragmentView<Page> view = new FragmentView<>(activity);
        activity.setContentView(view);
        view.initialize(Page.titled("inside"), activity.getSupportFragmentManager());
        idle();

        // One container sits between the fragment's view and the FragmentView, hence the two
        // getParent calls.
        assertSame(view, view.getFragment().getView().getParent().getParent());
        assertEquals("inside", ((TextView) view.getFragment().getView()).getText().toString());
    }

    @Test
    public void shareChooserOffersThePriorityAppAndGivesEmailTheHtml() throws Exception {
        ShadowPackageManager packages = shadowOf(device.app().getPackageManager());
        // Each package gets a Send activity with a SEND filter for text/plain, so the share code
        // finds two target apps.
        for (String app : new String[]{"com.android.mms", "com.google.android.gm"}) {
            ComponentName sender = new ComponentName(app, app + ".Send");
            packages.addActivityIfNotPresent(sender);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addDataType("text/plain");
            packages.addIntentFilterForActivity(sender, filter);
        }
        Activity activity = Robolectric.buildActivity(ExampleDrawerActivity.class).setup().get();

        // "mms" is passed as the priority key, so the other app becomes the chooser's main intent.
        ShareUtil.showDialog("See this", "An incident", "<b>See</b> this", activity, "mms");

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser's main intent targets the second registered package. It carries the subject
        // and, as EXTRA_TEXT, the HTML body, whose text reads "See this" once its tags become
        // styling.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.google.android.gm", email.getPackage());
        assertEquals("An incident", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("See this", email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
        // The priority app appears as the only extra initial intent, with the plain message as
        // sms_body.
        Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, others.length);
        assertEquals("See this", ((Intent) others[0]).getStringExtra("sms_body"));

        // without a message for all, only the priority app is offered, with its own text
        ShareUtil.showDialog(null, "An incident", null, activity, Collections.singletonMap("mms", "Call me"));
        // With null messages, the map gives the priority app its own text, and that app becomes
        // the chooser's only target.
        Intent only = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.android.mms", only.getPackage());
        assertEquals("Call me", only.getStringExtra("sms_body"));
    }

    @Test
    public void photoPicksFromTheGalleryAfterAskingAndFromTheCamera() {
        ExampleDrawerActivity activity = Robolectric.buildActivity(ExampleDrawerActivity.class).setup().get();
        // The camera feature and permission are granted up front, so only the gallery choice has
        // to ask, for storage reading.
        shadowOf(device.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(device.app()).grantPermissions(Manifest.permission.CAMERA);

        pickSource(activity, 0);
        String[] asked = {Manifest.permission.READ_EXTERNAL_STORAGE};
        assertArrayEquals(asked, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(device.app()).grantPermissions(asked);
        // The request code 1 and the grant result reach PhotoUtil through the activity's override,
        // which then starts the gallery.
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("image/*", ((Intent) gallery.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Uri chosen = Uri.parse("content://media/external/images/media/7");
        // receiveResult delivers through onActivityResult, so the chosen Uri ends up in picked.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(chosen));
        assertEquals(chosen, activity.picked);

        // Item 1 is the camera. It starts ACTION_IMAGE_CAPTURE writing to camera(), and a result
        // with no data still yields camera() as the picked Uri.
        pickSource(activity, 1);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals(activity.camera(), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(activity.camera(), activity.picked);
    }

    /**
     * getPhoto shows the source dialog, and the latest dialog's item is then clicked: 0 for the
     * gallery, 1 for the camera.
     */
    private static void pickSource(ExampleDrawerActivity activity, int item) {
        PhotoUtil.getPhoto(activity, null, 1, 2, 3, 4, activity.camera());
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
    }

    /**
     * Assumes the content fragment's view is a TextView, so it only works while a Page is shown.
     */
    private static String content(DrawerActivity activity) {
        return ((TextView) activity.getSupportFragmentManager()
                .findFragmentById(us.ixbebex.utils.R.id.drawer_content_view).getView()).getText().toString();
    }

    /**
     * Runs every main-looper task due within one second of simulated time, including posted
     * fragment transactions.
     */
    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
