package us.ixbebex.selmenex.shared.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.lang.ref.WeakReference;

import us.ixbebex.selmenex.rule.R;
import us.ixbebex.util.ShareUtil;

/**
 * Sharing the app through other apps' packages.
 */
public class PackageUtil {

    /**
     * The activity the share dialog opens from; set when a share prompt is shown.
     */
    private static WeakReference<Activity> shareActivity = new WeakReference<>(null);

    /**
     * Held weakly so a finished activity can still be collected; call this again for each new
     * activity.
     */
    public static void setup(Activity activity) {
        shareActivity = new WeakReference<>(activity);
    }

    /**
     * Share chooser with the share text and link, Twitter and Facebook first; nothing opens
     * unless setup named the activity.
     */
    public static void showShareDialog(Context context) {
        Activity activity = shareActivity.get();
        if (activity != null) {
            // The share text and the link are joined by one space into a single body.
            ShareUtil.showDialog(context.getString(R.string.share_text) + " " + context.getString(R.string.share_url),
                    context.getString(R.string.app_name), null, activity, "twitter", "facebook");
        }
    }

    public static void shareTwitter(Context context, int textResId, int urlResId) {
        // Both strings are URL-encoded, so spaces, & and # in them cannot break the query.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text="
                + Uri.encode(context.getString(textResId)) + "&url=" + Uri.encode(context.getString(urlResId)))));
    }

    public static void shareFacebook(Context context) {
        // Only the share link is passed, encoded as the u parameter.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sharer/sharer.php?u="
                + Uri.encode(context.getString(R.string.share_url)))));
    }
}
