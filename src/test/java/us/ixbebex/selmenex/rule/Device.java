package us.ixbebex.selmenex.rule;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.VideoView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import example.service.BackendStandIn;

/**
 * The device's part in tests and the start (a JUnit rule): it starts the activities the app asks
 * for, runs the services it starts, grants permissions, gives the camera a profile, puts
 * locations into LocationManager and idles the main looper. Services still running are
 * destroyed after each test, and the backend stand-in it started is stopped.
 */
public class Device extends ExternalResource {

    /**
     * One controller per service class, so a second start of the same service reaches the running
     * instance.
     */
    private final Map<Class<?>, ServiceController<? extends Service>> running = new HashMap<>();
    /**
     * Keyed by instance so that leaveAndReturn can drive the lifecycle of an activity started
     * here.
     */
    private final Map<Activity, ActivityController<? extends Activity>> activities = new HashMap<>();
    /**
     * Shared by all services and incremented before use, so start ids run 1, 2, 3 within a test.
     */
    private int startId;
    private BackendStandIn backend;

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public void idle() {
        // Runs the tasks already due on the main looper; delayed ones wait until the clock is
        // moved on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The user allows what the app asks for.
     */
    public void grantPermissions() {
        // Grants only Bystander.recordingPermissions.
        shadowOf(app()).grantPermissions(Bystander.recordingPermissions);
    }

    /**
     * A back camera with a low and a high quality recording profile.
     */
    public void cameraProfile() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // The back camera gets id 0, which the profiles below use.
        ShadowCamera.addCameraInfo(0, info);
        for (int quality : new int[]{CamcorderProfile.QUALITY_LOW, CamcorderProfile.QUALITY_HIGH}) {
            // Low and high share one set of numbers: 640x480 H.264 at 2,000,000 bit/s and 30
            // frames, and mono AAC at 44,100 Hz and 96,000 bit/s.
            ShadowCamcorderProfile.addProfile(0, quality, ShadowCamcorderProfile.createProfile(30, quality,
                    MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 2000000, 30, 640, 480,
                    MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
        }
    }

    /**
     * GPS on, and a fix at the given place.
     */
    public void location(double latitude, double longitude) {
        ShadowLocationManager locationManager = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Accuracy, wall time and elapsed realtime are all filled in, so the fix has every field a
        // complete Location carries.
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        locationManager.simulateLocation(location);
        // Lets location listeners hear the fix before this returns.
        idle();
    }

    /**
     * Starts the activity the manifest names as launcher, as the home screen does.
     */
    public Activity launch() {
        // Needs a launcher activity in the manifest; the package's launch intent names it.
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /**
     * Starts the activity the intent names and brings it to the screen.
     */
    public Activity start(Intent intent) {
        // setup() takes the activity through create, start and resume to visible; the controller
        // is kept for leaveAndReturn.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(classOf(intent, Activity.class), intent).setup();
        Activity activity = controller.get();
        activities.put(activity, controller);
        idle();
        return activity;
    }

    /**
     * Starts the next activity the app asked for, or returns null if it asked for none.
     */
    public Activity startNext() {
        // Takes the intent off the queue, so a test that reads started activities itself consumes
        // them as well.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    /**
     * Runs the services the app started, until none is waiting: an IntentService handles its
     * intent and ends; another service is created on its first start and kept running.
     */
    public void runServices() {
        Intent intent;
        // Services started while one is handled are picked up by the same loop, until the queue is
        // empty.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            Class<? extends Service> serviceClass = classOf(intent, Service.class);
            if (IntentService.class.isAssignableFrom(serviceClass)) {
                // A new IntentService for each intent, destroyed once it has handled it.
                Robolectric.buildIntentService(serviceClass.asSubclass(IntentService.class), intent)
                        .create().handleIntent().destroy();
            } else {
                ServiceController<? extends Service> controller = running.get(serviceClass);
                if (controller == null) {
                    controller = Robolectric.buildService(serviceClass, intent).create();
                    running.put(serviceClass, controller);
                }
                // Every start, the first included, reaches onStartCommand with flags 0 and the
                // next start id.
                controller.withIntent(intent).startCommand(0, ++startId);
            }
            // Lets work the service posted run before the next intent is handled.
            idle();
        }
    }

    @Override
    protected void after() {
        // Services still running are destroyed so they do not outlive the test.
        for (ServiceController<? extends Service> controller : running.values()) {
            controller.destroy();
        }
        running.clear();
        activities.clear();
        // The endpoint property is cleared only when this rule started the backend.
        if (backend != null) {
            backend.stop();
            backend = null;
            System.clearProperty("selmenex.api.endpoint");
        }
    }

    private static <T> Class<? extends T> classOf(Intent intent, Class<T> type) {
        try {
            // The intent must name its component, and the class must be of the given type, or the
            // cast throws.
            return Class.forName(intent.getComponent().getClassName()).asSubclass(type);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The screen shows the surface: its holder's callbacks hear surfaceCreated, then a second
     * passes.
     */
    public void showSurface(SurfaceView view) {
        // Only surfaceCreated is called; surfaceChanged and surfaceDestroyed are not.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
        // Moves the clock on by one second, running every task that falls due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The camera has recorded a video of the given length into the file.
     */
    public void recorded(String path, long durationMs) throws IOException {
        // The content is 1 KiB of filler; the length comes from the metadata below.
        Files.write(new File(path).toPath(), new byte[1024]);
        // The duration is given as decimal milliseconds for this path, e.g. 5000 becomes "5000".
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
    }

    /**
     * The finished activity's result goes back to the activity that started it for a result.
     */
    public void returnResult(Activity caller, Activity finished) {
        // The result is matched to the caller's request by the intent that started the finished
        // activity, so it must be the one the caller started for a result.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /**
     * Sends a broadcast as the system or another app (GCM) would, to the receivers the manifest names.
     */
    public void broadcast(Intent intent) {
        app().sendBroadcast(intent);
        idle();
    }

    /**
     * The media player has opened the video view's file: a video of the given length, prepared.
     */
    public void prepareVideo(VideoView view, int millis) throws IOException {
        String path = shadowOf(view).getVideoPath();
        // The player knows this file as lasting millis, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(millis, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        // The view reports the same length as the player.
        shadowOf(view).setDuration(millis);
        // The view must already have a prepared listener; it is called directly with the prepared
        // player.
        shadowOf(view).getOnPreparedListener().onPrepared(player);
    }

    /**
     * The user leaves the activity for another screen and comes back to it.
     */
    public void leaveAndReturn(Activity activity) {
        // Only works for an activity started through start(); it runs the full cycle from pause
        // through to postResume.
        activities.get(activity).pause().stop().restart().start().resume().postResume();
        idle();
    }

    /**
     * Starts the backend stand-in (its news from the given file; null where the test opens no
     * alerts) and points the app at it.
     */
    public BackendStandIn backend(File news) throws IOException {
        backend = new BackendStandIn(0, news);
        backend.start();
        // The app reads its endpoint from this property; after() clears it again.
        System.setProperty("selmenex.api.endpoint", backend.getUrl());
        return backend;
    }
}
