/*
 * Opens a share chooser that offers each app able to send plain text, with an explicit intent
 * tailored per app: email apps get a subject and HTML-parsed text, the stock MMS app gets an
 * sms_body extra, and others get plain text. Packages matching a priority key are listed before
 * the rest and may carry their own message. One eligible target becomes the chooser's base intent
 * and the others go in as initial intents.
 */
package us.ixbebex.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.ixbebex.utils.R;

public class ShareUtil {
    public static void showDialog(String message, String subject, String htmlMessage,
                                  Activity context,
                                  String ... priorityList) {
        // Each listed package gets a null message, so its targets fall back to the shared message.
        Map<String, String> priorityMap = new HashMap<String, String>();
        for(String pack : priorityList) {
            priorityMap.put(pack, null);
        }
        showDialog(message, subject, htmlMessage, context, priorityMap);
    }

    public static void showDialog(String message, String subject, String htmlMessage,
                                  Activity context,
                                  Map<String,String> priorityMap) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        final PackageManager pm = context.getPackageManager();
        // Targets are found with text/plain; the type is then switched for the base intent before
        // any target is chosen.
        List<ResolveInfo> matches = pm.queryIntentActivities(shareIntent, 0);

        shareIntent.setType("message/rfc822");
        List<LabeledIntent> priority = new ArrayList<LabeledIntent>();
        List<LabeledIntent> rest = new ArrayList<LabeledIntent>();
        for(ResolveInfo resolve : matches) {
            String packageName = resolve.activityInfo.packageName;

            // true when the package matches an entry of the priority map
            boolean isPriority = false;
            String msg = null;
            if(priorityMap != null) {
                for(String priorityPackage : priorityMap.keySet()) {
                    // Matching is by substring, so a key of mail would match every package
                    // containing it; when several keys match, the last one iterated supplies msg,
                    // in HashMap order.
                    if (packageName.contains(priorityPackage)) {
                        isPriority = true;
                        msg = priorityMap.get(priorityPackage);
                    }
                }
            }

            // With a null message only priority packages are offered.
            if (isPriority || message != null) {
                // Email apps are recognised by package name substrings.
                boolean isEmail = packageName.contains("android.gm") || packageName.contains("email");
                if (msg == null) {
                    msg = message;
                }

                // The first non-priority target configures the chooser's base intent, or with a
                // null message, where only priority targets are offered, the first priority one
                boolean base = (!isPriority || message == null) && shareIntent.getPackage() == null;
                Intent intent = base ? shareIntent : new Intent();
                ComponentName componentName = new ComponentName(packageName, resolve.activityInfo.name);
                intent.setComponent(componentName);
                intent.setAction(Intent.ACTION_SEND);

                if (isEmail) {
                    intent.setType("message/rfc822");
                    if(htmlMessage != null) {
                        // HTML text, when given, replaces the plain message for email and is
                        // parsed to styled text.
                        msg = htmlMessage;
                    }
                    intent.putExtra(Intent.EXTRA_TEXT, ViewUtil.parseHtmlCompat(msg));
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                } else if(packageName.equals("com.android.mms")) {
                    intent.setType("vnd.android-dir/mms-sms");
                    intent.putExtra("sms_body",msg);
                } else {
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, msg);
                }

                if (base) {
                    // Setting the package marks the base as taken, so later targets build their
                    // own intents.
                    shareIntent.setPackage(packageName);
                } else {
                    LabeledIntent labeledIntent = new LabeledIntent(intent, packageName,
                            resolve.loadLabel(pm), resolve.icon);
                    if (isPriority) {
                        priority.add(labeledIntent);
                    } else {
                        rest.add(labeledIntent);
                    }
                }
            }
        }
        List<LabeledIntent> combined = new ArrayList<LabeledIntent>();
        combined.addAll(priority);
        combined.addAll(rest);
        // If no target became the base, shareIntent still carries the message/rfc822 type with no
        // component or extras.
        Intent chooser = Intent.createChooser(shareIntent, context.getResources().getString(R.string.share_via));
        // Priority targets come before the rest among the initial intents.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, combined.toArray(new LabeledIntent[combined.size()]));
        context.startActivity(chooser);
    }
}
