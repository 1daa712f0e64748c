package us.ixbebex.selmenex.rule;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import de.greenrobot.event.EventBus;

import us.ixbebex.selmenex.rule.aws.CheckKillSwitchIntentService;
import us.ixbebex.selmenex.rule.common.CurrentIncident;
import us.ixbebex.selmenex.rule.common.MenuGlobal;
import us.ixbebex.selmenex.rule.common.SelmenexRuleDependencyInjector;
import us.ixbebex.selmenex.rule.enums.RequestEnum;
import us.ixbebex.selmenex.rule.events.LocationReportStartedEvent;
import us.ixbebex.selmenex.rule.gcm.MessageReceivingService;
import us.ixbebex.selmenex.rule.location.LocationTrackingService;
import us.ixbebex.selmenex.rule.services.PostFirstTimeInstallService;
import us.ixbebex.selmenex.rule.services.PostIncidentTaskService;
import us.ixbebex.selmenex.rule.ui.dashboard.DashboardBase;
import us.ixbebex.selmenex.rule.ui.dashboard.DashboardFactory;
import us.ixbebex.selmenex.rule.ui.eula.Eula;
import us.ixbebex.selmenex.rule.ui.thankyou.ThankYouActivity;
import us.ixbebex.selmenex.rule.webview.RequiredChoice;
import us.ixbebex.selmenex.shared.enums.DashboardType;
import us.ixbebex.util.PermissionUtil;
import us.ixbebex.util.journey.activity.JourneyActivity;

/**
 * Main screen: hosts the dashboard that app_dashboard names, hands it the clicks of its buttons
 * and takes the results of the screens started from it.
 */
public class Bystander extends AppCompatActivity {

    /**
     * Asked for together under one request code. Write access is for the recordings, which
     * Config.Video puts in the public DCIM/Camera folder.
     */
    public static String[] recordingPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generic);
        // After a restart the FragmentManager brings the dashboard back by itself.
        if (savedInstanceState == null) {
            // valueOf is case-sensitive: app_dashboard must be exactly a DashboardType name, or
            // this throws IllegalArgumentException.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, DashboardFactory.getDashboard(DashboardType.valueOf(getString(R.string.app_dashboard))))
                    .commit();
        }

        // Nothing runs until the terms are accepted; refusing them closes the app.
        Eula.show(this, new Runnable() {
            @Override
            public void run() {
                CheckKillSwitchIntentService.start(Bystander.this);
                PostFirstTimeInstallService.start(Bystander.this);
                startService(new Intent(Bystander.this, MessageReceivingService.class));
                LocationTrackingService.startMe(Bystander.this);
                if (RequiredChoice.show(Bystander.this) && !PermissionUtil.hasPermissions(recordingPermissions, Bystander.this)) {
                    ActivityCompat.requestPermissions(Bystander.this, recordingPermissions,
                            RequestEnum.RECORDING_PERMISSIONS.ordinal());
                }
            }
        });
    }

    /**
     * The injector is set up in BystanderApplication.attachBaseContext, so this works from
     * onCreate on.
     */
    public MenuGlobal getMenuGlobal() {
        return SelmenexRuleDependencyInjector.getInstance().getMenuGlobal();
    }

    /**
     * The report form; its result comes back to onActivityResult as RETURNED_FROM_SURVEY.
     */
    public static Intent newJourneyIntent(int journeyIndex, Context context) {
        // The incident takes the last known location when a report starts.
        EventBus.getDefault().post(new LocationReportStartedEvent());
        return JourneyActivity.newIntent(journeyIndex, false, context);
    }

    /**
     * android:onClick of the dashboard layouts' buttons.
     */
    public void clickHandler(View view) {
        getDashboard().clickHandler(view);
    }

    /**
     * Null before the first transaction commits. A fragment in the container that is not a
     * DashboardBase throws ClassCastException.
     */
    private DashboardBase getDashboard() {
        return (DashboardBase) getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super hands results of requests a fragment started itself back to that fragment.
        super.onActivityResult(requestCode, resultCode, data);
        // Codes are RequestEnum ordinals, so they stay valid only while the enum keeps its order.
        if (requestCode == RequestEnum.RETURNED_FROM_SURVEY.ordinal()) {
            // A cancelled form sends nothing.
            if (resultCode == RESULT_OK && data != null) {
                // Without an incident yet, getGuid starts one, which would clear the answers parsed.
                CurrentIncident.getInstance().getGuid(this);
                CurrentIncident.getInstance().parseJourneyIntent(data, this);
                // The item is built after the parse and before reset, so it carries this
                // incident's guid and answers.
                PostIncidentTaskService.sync(CurrentIncident.getInstance().toIncidentItem(this), this);
                // The next report or recording is an incident of its own.
                CurrentIncident.getInstance().reset(this);
                ThankYouActivity.start(this, false);
            }
        } else if (requestCode == RequestEnum.ENABLE_LOCK.ordinal()) {
            // As the settings screen's lock checkbox does.
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean("ENABLE_SCREEN_LOCK", resultCode == RESULT_OK).apply();
        } else if (requestCode == RequestEnum.ENABLE_LOCATION.ordinal()) {
            // Requested on the activity for the dashboard, which waits for it.
            getDashboard().onActivityResult(requestCode, resultCode, data);
        }
    }
}
