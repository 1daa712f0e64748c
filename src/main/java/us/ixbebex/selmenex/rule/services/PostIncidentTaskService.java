/*
 * Uploads queued incidents to the server through one-off GCM tasks. sync adds an incident to the
 * stored collection on a background thread and schedules a task unless a run is in progress. A run
 * loads the pending incidents, uploads each one's video to S3 if it has not been sent, posts its
 * metadata, deletes the successful ones and repeats until the queue is empty or an item fails. One
 * lock guards the stored collection and the run flags, and a sync that arrives during a run makes
 * that run schedule another task when it ends.
 */
package us.ixbebex.selmenex.rule.services;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.amazonaws.mobileconnectors.s3.transfermanager.Upload;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.Task;
import com.google.android.gms.gcm.TaskParams;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.client.Response;

import timber.log.Timber;

import us.ixbebex.selmenex.rule.Config;
import us.ixbebex.selmenex.rule.R;
import us.ixbebex.selmenex.rule.api.BystanderApiV2;
import us.ixbebex.selmenex.rule.api.helper.RetrofitHelper;
import us.ixbebex.selmenex.rule.api.model.IncidentItemV2;
import us.ixbebex.selmenex.rule.api.model.IncidentItemsV2;
import us.ixbebex.selmenex.rule.common.CurrentIncident;
import us.ixbebex.selmenex.shared.aws.AwsCertificateForCognito;
import us.ixbebex.selmenex.shared.aws.S3;
import us.ixbebex.selmenex.shared.util.AppUtils;
import us.ixbebex.selmenex.shared.util.FlipResponseMessage;
import us.ixbebex.selmenex.shared.util.RestUtils;

public class PostIncidentTaskService extends GcmTaskService {

	/**
	 * Milliseconds between upload progress polls.
	 */
	private final static int SLEEP_DURATION = 100;
	/**
	 * Guards loading, adding and deleting stored incidents and the two flags, so an add and a
	 * delete do not overwrite each other's saved collection.
	 */
	private static final Object lock = new Object();
	/**
	 * Volatile because sync reads it outside the lock.
	 */
	private static volatile boolean mIsRunning;
	/**
	 * Only read and written while holding lock.
	 */
	private static boolean mSyncedWhileRunning;

	public static void sync(final IncidentItemV2 incidentItem, final Context context) {
		// The storage work runs on its own thread instead of the caller's.
		final Thread t = new Thread(new Runnable(){
			@Override
			public void run() {
				synchronized(lock) {
					IncidentItemsV2 pendingIncidents = IncidentItemsV2.load(context);
					pendingIncidents.add(incidentItem, context);
					// A running task may be past its last reload, so it schedules again when it ends.
					mSyncedWhileRunning |= mIsRunning;
				}
				// When a run is in progress, the flag set above makes that run schedule the task
				// when it ends.
				if (!mIsRunning) {
					scheduleService(context);
				}
			}});
		t.start();
	}

	public static void scheduleService(Context context) {
		// The fixed tag with setUpdateCurrent(true) replaces a pending task rather than adding
		// another; it runs 0 to 5 seconds later, only with a connected network.
		OneoffTask.Builder builder = new OneoffTask.Builder()
		.setService(PostIncidentTaskService.class)
		.setTag(PostIncidentTaskService.class.getName())
		.setUpdateCurrent(true)
		.setExecutionWindow(0, 5)
		.setRequiredNetwork(Task.NETWORK_STATE_CONNECTED);
		GcmNetworkManager.getInstance(context).schedule(builder.build());
	}

	@Override
	public int onRunTask(final TaskParams taskParams) {
		// The work moves to a new thread and 0 returns at once, which GcmNetworkManager reads as
		// success; later attempts come only from scheduleService calls.
		final Thread t = new Thread(new Runnable(){
			@Override
			public void run() {
				mIsRunning = true;
				runAsync();
				boolean syncedWhileRunning;
				// After this block, a sync sees mIsRunning false and schedules its own task.
				synchronized(lock) {
					mIsRunning = false;
					syncedWhileRunning = mSyncedWhileRunning;
					mSyncedWhileRunning = false;
				}
				if (syncedWhileRunning) {
					scheduleService(PostIncidentTaskService.this);
				}
			}});
		t.start();

		return 0;
	}

	private void runAsync() {
		final BystanderApiV2 api = new RetrofitHelper().getRestAdapter().create(BystanderApiV2.class);
		IncidentItemsV2 pendingIncidentCollection = IncidentItemsV2.load(this);
		List<IncidentItemV2> pendingIncidents = pendingIncidentCollection.getIncidentItems();
		
		// An empty queue ends the run and the recursion below.
		if (pendingIncidents.size() > 0) {
			List<IncidentItemV2> successfullyProcessedIncidents = new ArrayList<IncidentItemV2>();
			
			for (IncidentItemV2 pendingIncident : pendingIncidents) {
				boolean wasProcessedSuccessfully = process(pendingIncident, api);
				if (wasProcessedSuccessfully) {
					successfullyProcessedIncidents.add(pendingIncident);
				}
			}

			synchronized(lock) {
				// Reloading under the lock keeps incidents that sync added during the uploads;
				// only the processed ones are deleted.
				IncidentItemsV2 storedIncidents = IncidentItemsV2.load(this); 
				storedIncidents.delete(successfullyProcessedIncidents, this);
			}
			// Example: 3 pending and 2 succeed gives true; 3 of 3 recurses to pick up incidents
			// added meanwhile.
			boolean anyFailures = pendingIncidents.size() > successfullyProcessedIncidents.size();
			if (anyFailures) {

				// When the probe succeeds nothing is scheduled here, and failed items wait for the
				// next sync or run.
				if(!isInternetWorking())
					scheduleService(this);
			} else {
				runAsync();
			}
		}
	}

	public boolean isInternetWorking() {
		boolean networkWorking = false;
		try {
			// True only for HTTP 200 within a 5000 ms connect timeout; any IOException gives
			// false.
			URL url = new URL("https://google.com");
			HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
			urlc.setConnectTimeout(5000);
			urlc.connect();
			networkWorking = (urlc.getResponseCode() == HttpURLConnection.HTTP_OK);
			urlc.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return networkWorking;
	}

	private boolean process(IncidentItemV2 item, BystanderApiV2 api) {

		boolean success = false;
		Response response;

		// A failed upload returns false before the metadata post; a missing file skips the upload
		// and the incident is posted anyway.
		if(item.getHasVideo() == 1 && !item.getSentVideo()) {
			
			final String filename = Config.Video.getFilename(item.getGuid());
			File file = new File(filename);
			boolean fileExists = file.exists();
			
			if (fileExists) {
				boolean didSend = sendVideoToS3(item.getGuid(), item.getDeleteVideoAfterSend());
				if(!didSend) {
					return false;
				} else {
					if (TextUtils.equals(item.getGuid(), CurrentIncident.getInstance().getGuid(this))) {
						CurrentIncident.getInstance().setSentVideo(true, this);
					}
				}
			}
		}

		Map<String, String> metadata = new HashMap<String,String>();
		for (Map.Entry<String, String> entry : item.getReport().entrySet()) {
			String key = entry.getKey();
            String value = entry.getValue();
            // Example: key "name" becomes the field "metadata[name]".
            metadata.put("metadata[" + key + "]", value);
		}
		
		try {
			// The incident time goes from milliseconds to whole seconds by integer division, so
			// 1500 ms becomes 1.
			response = api.sendIncidentData(
					AppUtils.getApiKeyHash(),
					AppUtils.getAppId(this),
					item.getGuid(),
					item.getIncidentTime() / DateUtils.SECOND_IN_MILLIS,
					item.getHasVideo(),
					AppUtils.getLanguageAbbreviation(),
					AppUtils.getStateIfApplies(this),
					item.getVideoLength(),
					metadata);
			
		} catch (Exception connectException) {
			connectException.printStackTrace();
			return false;
		}

		FlipResponseMessage message = RestUtils.getResponseStatus(response);
		Log.d("m00","flip! " + message.getMessage());

		if(message.getStatus() == 1) {
			success = true;
		}

		return success;
	}

	private boolean sendVideoToS3(final String guid, final boolean deleteAfterSend) {
		AwsCertificateForCognito.getInstance().setup();

		final String filename = Config.Video.getFilename(guid);

		Upload s3Upload;
		try {
			s3Upload = S3.uploadFileWithTransferManager(guid, filename, getString(R.string.app_s3_video_domain));
			// Blocks this worker thread, polling every SLEEP_DURATION ms; an interruption counts
			// as a failed upload.
			while(!s3Upload.isDone()) {
				Timber.d("m00 ... transferred %s", s3Upload.getProgress().getBytesTransferred());
				try {
					Thread.sleep(SLEEP_DURATION);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Timber.d("m00 ... transfer fail");
					return false;
				}
			}
		} catch (Exception s3Exception) {
			Timber.d("m00 ... transfer fail");
			s3Exception.printStackTrace();
			return false;
		}

		if(s3Upload.isDone()) {
			Timber.d("m00 ... transfer success");
			CurrentIncident.showSentVideoNotification(this);

			// After the upload the local file is either deleted or added to the camera roll.
			if (deleteAfterSend) {
				File f = new File(filename);
				f.delete();
			} else {
				CurrentIncident.addToCameraRoll(getApplicationContext(), filename);
			}
			return true;
		}
		return false;
	}	
}
