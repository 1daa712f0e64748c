/*
 * Runs an action once runtime permissions are held, otherwise asks for them, optionally after a
 * rationale dialog. The action runs at once only when everything is already granted. After a
 * request, the caller must forward the platform's result to onRequestPermissionsResult with the
 * action again, since nothing here keeps it. Passing a fragment routes the request, and so its
 * result, to that fragment rather than the activity.
 */
package us.ixbebex.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class PermissionUtil {

    public static void doWithPermission(String permission, int permissionRequestCode,
            String permissionDescription, Activity activity, Fragment fragment, Runnable runnable) {
        doWithPermissions(new String[] {permission}, permissionRequestCode, permissionDescription, activity, fragment, runnable);
    }

    public static void doWithPermissions(final String[] permissions, final int permissionRequestCode, final String permissionDescription,
                                         final Activity activity, final Fragment fragment, final Runnable runnable) {
        if (!PermissionUtil.hasPermissions(permissions, activity)) {
            // The dialog appears only with a description and when the platform says a rationale
            // fits at least one permission; clicking it re-enters with a null description, so the
            // second pass goes straight to the request.
            if(permissionDescription != null && shouldShowRequestPermissionsRationale(activity, permissions)) {
                AlertUtil.showDialog(activity, null, permissionDescription,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PermissionUtil.doWithPermissions(permissions, permissionRequestCode, null, activity, fragment, runnable);
                            }
                        });
            } else if(fragment != null) {
                // The result arrives in the fragment's onRequestPermissionsResult, not the
                // activity's.
                fragment.requestPermissions(permissions, permissionRequestCode);
            } else {
                ActivityCompat.requestPermissions(activity, permissions, permissionRequestCode);
            }
        } else {
            // The action runs synchronously on the calling thread.
            runnable.run();
        }
    }

    public static void doWithPermissionsNew(final String[] permissions, final int permissionRequestCode, final String permissionDescription,
                                         final Activity activity, final Fragment fragment, final Runnable runnable) {
        if (!PermissionUtil.hasPermissions(permissions, activity)) {
            if(permissionDescription != null && shouldShowRequestPermissionsRationale(activity, permissions)) {
                AlertUtil.showDialog(activity, null, permissionDescription,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog's click re-enters doWithPermissions, not this method,
                                // with a null description.
                                PermissionUtil.doWithPermissions(permissions, permissionRequestCode, null, activity, fragment, runnable);
                            }
                        });
            } else if(fragment != null) {
                fragment.requestPermissions(permissions, permissionRequestCode);
            } else {
                ActivityCompat.requestPermissions(activity, permissions, permissionRequestCode);
            }
        } else {
            runnable.run();
        }
    }

    public static void onRequestPermissionsResult(String[] permissions, int[] grantResults, Runnable grant, Runnable nonGrant) {
        // Every entry must be granted: for example results of granted and denied give false and
        // run nonGrant, while empty arrays leave res true and run grant.
        boolean res = true;
        for(int i=0;i<permissions.length;i++) {
            if(grantResults[i] != PackageManager.PERMISSION_GRANTED)
                res = false;
        }
        if (res) {
            grant.run();
        } else if (nonGrant != null) {
            nonGrant.run();
        }
    }

    public static boolean hasPermission(String permission, Context context) {
        return hasPermissions(new String[] {permission}, context);
    }

    public static boolean hasPermissions(String[] permissions, Context context) {
        for(String permission : permissions) {
            // Below API 23 permissions are granted at install, so every check passes; an empty
            // array also returns true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(context,
                    permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static boolean shouldShowRequestPermissionsRationale(Activity activity,
                                                         String[] permissions) {
        for(String permission : permissions) {
            // One permission needing a rationale is enough to show the dialog.
            if(ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }
}
