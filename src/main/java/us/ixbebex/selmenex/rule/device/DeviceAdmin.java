package us.ixbebex.selmenex.rule.device;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device administrator that lets the app lock the screen after a recording.
 */
public class DeviceAdmin extends DeviceAdminReceiver {
}
