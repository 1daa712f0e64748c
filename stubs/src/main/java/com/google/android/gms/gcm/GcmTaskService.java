// Stand-in for GCM Network Manager's GcmTaskService (play-services-gcm): a Service that runs
// onRunTask for the tag it is started with, off the main thread, and then stops itself.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {
    static final String EXTRA_TAG = "tag";

    public abstract int onRunTask(TaskParams params);

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String tag = intent.getStringExtra(EXTRA_TAG);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The result is ignored; the real service can reschedule on it.
                onRunTask(new TaskParams(tag));
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
