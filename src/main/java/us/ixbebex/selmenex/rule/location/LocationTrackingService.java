/*
 * Runs as a started Android service that connects a Play Services location client and reacts to
 * EventBus events from the incident flow. Witness-mode and video events start periodic fused
 * location updates, and a report event takes the last cached fix for the current incident. Each
 * update may attach the location to a video started in the last five minutes, and sends it to the
 * server while listening mode is on. When listening is off and killMe has been called, the next
 * update stops the service. startMe leads to onStartCommand, which connects the client, and
 * onConnected then starts the updates.
 */
package us.ixbebex.selmenex.rule.location;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import de.greenrobot.event.EventBus;

import us.ixbebex.selmenex.rule.R;
import us.ixbebex.selmenex.rule.api.model.WitnessModeToggle;
import us.ixbebex.selmenex.rule.common.SelmenexRuleDependencyInjector;
import us.ixbebex.selmenex.rule.common.CurrentIncident;
import us.ixbebex.selmenex.rule.common.ListeningStatusDefault;
import us.ixbebex.selmenex.rule.enums.RequestEnum;
import us.ixbebex.selmenex.rule.events.LocationReportStartedEvent;
import us.ixbebex.selmenex.rule.events.LocationVideoStartedEvent;
import us.ixbebex.selmenex.rule.events.LocationWitnessModeStartedEvent;
import us.ixbebex.selmenex.rule.services.StartRecordingIntentService;
import us.ixbebex.selmenex.rule.services.WitnessModeIntentService;
import us.ixbebex.selmenex.shared.custom.CustomSettings;

public class LocationTrackingService extends Service implements GoogleApiClient.ConnectionCallbacks,
															    GoogleApiClient.OnConnectionFailedListener, LocationListener {

	/**
	 * 5 * 60 * 1000 = 300000 ms; an update arriving later than this after a video event is not
	 * attached to the incident.
	 */
	private static final long START_RECORDING_LOCATION_TIMEOUT = 5 * 60 * 1000;
	/**
	 * Static so killMe can set it without an instance; it is only read in onLocationChanged, so
	 * stopping waits for the next location update.
	 */
	private static boolean killMeNow;
	private ListeningStatusDefault listeningStatus = SelmenexRuleDependencyInjector.getInstance().getListeningStatus();
	private GoogleApiClient mGoogleApiClient;
	/**
	 * Zero means no video is waiting for a location; the video event sets it and the first
	 * following update clears it.
	 */
	private long timeRecordingTriggered;

	@Override
	public void onCreate() {
		super.onCreate();
		// A flag left set by an earlier instance would otherwise stop this one at its first update
		// with listening off.
		killMeNow = false;

		// register
		EventBus.getDefault().register(this);

		// client
		if (mGoogleApiClient == null) {
			// The client is only built here; onStartCommand connects it later, and methods that
			// call isConnected rely on onCreate having run first.
			mGoogleApiClient = new GoogleApiClient.Builder(this)
			.addConnectionCallbacks(this)
			.addOnConnectionFailedListener(this)
			.addApi(LocationServices.API)
			.build();
		}
	}

	/**
	 * EventBus calls this through the registration made in onCreate.
	 */
	public void onEvent(LocationWitnessModeStartedEvent event) {
		startLocationUpdates();
	}

	public void onEvent(LocationVideoStartedEvent event) {
		// The timestamp marks the next update, if it arrives within five minutes, as this video's
		// location.
		timeRecordingTriggered = System.currentTimeMillis();
		startLocationUpdates();
	}

	public void onEvent(LocationReportStartedEvent event) {
		Log.d("m00","onReportEvent");
		// Without either location permission, or before the client has connected, this returns
		// silently and the incident location stays unset.
		if (!mGoogleApiClient.isConnected()) {
			return;
		}
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		// The cached fix is used instead of waiting for an update; the fused API can return null
		// when it has no fix.
		Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
		CurrentIncident.getInstance().setCurrentLocationIfNeeded(this, location);
	}

	private void startLocationUpdates() {
		// Before the client has connected, onConnected starts the updates.
		if (!mGoogleApiClient.isConnected()) {
			return;
		}
		// Removing the earlier request first leaves a single active request for this listener when
		// start events repeat.
		stopLocationUpdates();

		LocationRequest mLocationRequest = createLocationRequest();
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
	}

	protected LocationRequest createLocationRequest() {
		LocationRequest mLocationRequest = new LocationRequest();
		// Preferred interval 900000 ms (15 minutes); the fastest interval of 300000 ms equals
		// START_RECORDING_LOCATION_TIMEOUT.
		mLocationRequest.setInterval(15 * 60 * 1000);
		mLocationRequest.setFastestInterval(5 * 60 * 1000);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
		return mLocationRequest;
	}

	protected void stopLocationUpdates() {
		LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every startService call lands here, so a client that disconnected is connected again on
		// the next start.
		if (!mGoogleApiClient.isConnected()) {
			mGoogleApiClient.connect();
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		// Unregistering keeps EventBus from calling onEvent on a destroyed instance.
		EventBus.getDefault().unregister(this);
		mGoogleApiClient.disconnect();
		super.onDestroy();
	}

	@Override
	public void onLocationChanged(Location location) {
		Log.d("m00","onLocationChanged");

		// if recording video, post current location for this video to server
		if (timeRecordingTriggered > 0) {
			if ((System.currentTimeMillis() - timeRecordingTriggered) < START_RECORDING_LOCATION_TIMEOUT) {
				if (CustomSettings.broadcastLocation(this))
					StartRecordingIntentService.start(this, location);
				CurrentIncident.getInstance().setIncidentLocation(this, location, true);
			}
			timeRecordingTriggered = 0;
		}

		// if listening mode is on, report this location to the server
		if (listeningStatus.isListeningIsOn()) {
			WitnessModeToggle toggle = new WitnessModeToggle();
			toggle.setState(1);
			toggle.setLatitude("" + location.getLatitude());
			toggle.setLongitude("" + location.getLongitude());
			WitnessModeIntentService.send(this, toggle);

		} else if (killMeNow){
			stopLocationUpdates();
			stopSelf();
		} 
	}

	@Override
	public IBinder onBind(Intent arg0) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
	}

	@Override
	public void onConnectionSuspended(int arg0) {
	}

	@Override
	public void onConnected(Bundle arg0) {
		startLocationUpdates();
	}

	/**
	 * Shows a dialog that cannot be dismissed by back or outside taps; yes opens the system
	 * location settings with ENABLE_LOCATION's ordinal as the request code.
	 */
	public static void buildAlertMessageNoGps(final Activity activity, String message) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message)
		.setCancelable(false)
		.setPositiveButton(R.string.button_yes,
				new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
						RequestEnum.ENABLE_LOCATION.ordinal());
			}
		})
		.setNegativeButton(R.string.button_no,
				new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				dialog.cancel();
			}
		});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Has the user turned on GPS on their device?
	 * @param context
	 * @return true if the GPS provider is enabled
	 */
	public static boolean isGpsOn(Context context) {
		// Only the GPS provider is checked, so network-based location alone counts as off.
		LocationManager manager = (LocationManager) context.getSystemService( Context.LOCATION_SERVICE );
		return manager.isProviderEnabled( LocationManager.GPS_PROVIDER );
	}

	/**
	 * Only sets the flag; the service keeps running until an update arrives while listening is
	 * off.
	 */
	public static void killMe()  {
		Log.d("m00","kill me");
		killMeNow = true;
	}

	public static void startMe(Context context) {
		// onCreate runs only for the first start; later calls only reach onStartCommand.
		context.startService(new Intent(context, LocationTrackingService.class));
	}
}
