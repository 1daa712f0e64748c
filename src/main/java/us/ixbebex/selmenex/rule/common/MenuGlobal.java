/*
 * Maps a menu item id to its action and reports whether the id was handled, so the caller can fall
 * back for unknown ids. Handled ids start a recording or test screen, news, web pages, settings, a
 * browser link or the dialer through the given context. testCoords sends a fixed coordinate
 * through SimpleDB's string encoding and back, builds a bounding box around the result and writes
 * the box corners to the debug log.
 */
package us.ixbebex.selmenex.rule.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import timber.log.Timber;

import us.ixbebex.selmenex.rule.R;
import us.ixbebex.selmenex.rule.ui.video.VideoAbstract;
import us.ixbebex.selmenex.rule.webview.WebPage;
import us.ixbebex.selmenex.shared.aws.SimpleDB;
import us.ixbebex.selmenex.shared.location.GeoLocation;
import us.ixbebex.selmenex.shared.ui.NewsItemsActivity;

public class MenuGlobal {

    public boolean menuAction(int menuId, Context context) {

        // Stays false only for ids not matched below, which the caller can treat as unhandled.
        boolean actionTaken = false;

        if (menuId == R.id.menu_record) {
            // The two true flags are passed straight to VideoAbstract.newIntent, which decides
            // their meaning.
            Intent witnessIntent = VideoAbstract.newIntent(context, true, true);
            context.startActivity(witnessIntent);
            actionTaken = true;

        } else if (menuId == R.id.main_logo) {
            String urlStr = context.getString(R.string.org_url);
            // An empty org_url string makes the logo tap do nothing, but it still counts as
            // handled.
            if (urlStr.length() > 0) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr)));
            }
            actionTaken = true;
        } else if (menuId == R.id.menu_test) {
            Intent testIntent = VideoAbstract.newTestIntent(context);
            context.startActivity(testIntent);


            actionTaken = true;
        }
        else if (menuId == R.id.menu_report) {
            // Consumed and reported as handled without starting anything.
            actionTaken = true;

        } else if (menuId == R.id.menu_alerts) {
            actionTaken = true;
            NewsItemsActivity.start(context);

        } else if (menuId == R.id.menu_rights) {
            actionTaken = true;
            WebPage.startMeUp(context, WebPage.WebViewType.RIGHTS);

        } else if (menuId == R.id.menu_help) {
            actionTaken = true;
            WebPage.startMeUp(context, WebPage.WebViewType.HELP);

        } else if (menuId == R.id.menu_about) {
            actionTaken = true;
            WebPage.startMeUp(context, WebPage.WebViewType.ABOUT);

        } else if (menuId == R.id.menu_settings) {
            actionTaken = true;
            Intent intent = new Intent(context, Preferences.class);
            context.startActivity(intent);

        } else if (menuId == R.id.menu_donate) {
            // Opens the donate link from resources in whatever app handles ACTION_VIEW for that
            // URI.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.app_donate_link)));
            context.startActivity(intent);
            actionTaken = true;

        } else if (menuId == R.id.menu_hotline) {
            actionTaken = true;
            String phoneNumber = context.getString(R.string.hotline_number);
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call
            // itself.
            Intent dial = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null));
            context.startActivity(dial);

        }
        return actionTaken;
    }


    public void testCoords() {
        double lat = 38.050605;
        double lon = -122.245252;

        // Each coordinate is encoded and then decoded, so the point below is built from the values
        // as they come back from SimpleDB format.
        String latStr = SimpleDB.convertCoordForSdb(lat);
        String lonStr = SimpleDB.convertCoordForSdb(lon);

        double lat2 = SimpleDB.convertSdbCoord(latStr);
        double lon2 = SimpleDB.convertSdbCoord(lonStr);

        // create a geo location point.
        GeoLocation point = GeoLocation.fromDegrees(lat2, lon2);

        // The returned array is read below as two corners, bbox[0] and bbox[1].
        GeoLocation[] bbox = point.boundingCoordinates(1, 6371.01);

        Timber.d("bbox tr: %s, %s bl:%s, %s", bbox[0].getLatitudeInDegrees(), bbox[0].getLongitudeInDegrees(), bbox[1].getLatitudeInDegrees(), bbox[1].getLongitudeInDegrees());

        // Each corner coordinate is encoded back into SimpleDB string form.
        String minLatSdb = SimpleDB.convertCoordForSdb(bbox[0].getLatitudeInDegrees());
        String minLonSdb = SimpleDB.convertCoordForSdb(bbox[0].getLongitudeInDegrees());
        String maxLatSdb = SimpleDB.convertCoordForSdb(bbox[1].getLatitudeInDegrees());
        String maxLonSdb = SimpleDB.convertCoordForSdb(bbox[1].getLongitudeInDegrees());

        Timber.d("bbox tr: %s, %s bl:%s, %s", bbox[0].getLatitudeInDegrees(), bbox[0].getLongitudeInDegrees(), bbox[1].getLatitudeInDegrees(), bbox[1].getLongitudeInDegrees());
    }
}
