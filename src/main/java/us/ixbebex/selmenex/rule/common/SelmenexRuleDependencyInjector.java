/*
 * Holds the app-wide singleton that lazily creates and caches the rule module's shared services on
 * top of the shared injector. init must run before getInstance returns anything other than null.
 * Each getter is synchronized, so concurrent first calls create one instance. getListeningStatus
 * builds on getGoogleCloudMessagingManager, so both share the same manager.
 */
package us.ixbebex.selmenex.rule.common;

import android.content.Context;

import us.ixbebex.selmenex.rule.BystanderApplication;
import us.ixbebex.selmenex.shared.custom.CustomSettings;
import us.ixbebex.selmenex.shared.dependencies.SelmenexSharedDependencyInjector;
import us.ixbebex.selmenex.shared.location.LocationUtils;

public class SelmenexRuleDependencyInjector extends SelmenexSharedDependencyInjector {
	private static SelmenexRuleDependencyInjector instance;

	private LocationUtils locationUtils;

	private CustomSettings customSettings;

	private GoogleCloudMessagingManager googleCloudMessagingManager;
	private ListeningStatusDefault listeningStatus;
	private AudioRecorder audioRecordingState;
    private MenuGlobal menuGlobal;

	private Context mContext;


	/**
	 * mContext keeps the application as a Context for AudioRecorder, while the other getters use
	 * the superclass's application field.
	 */
	public SelmenexRuleDependencyInjector(BystanderApplication application) {
		super(application);
		this.mContext = application;
	}

	public static synchronized void init(BystanderApplication application) {
        // Each call replaces the instance, dropping any services cached by the previous one.
        instance = new SelmenexRuleDependencyInjector(application);
    }

	public static synchronized SelmenexRuleDependencyInjector getInstance() {
		return instance;
	}

	public synchronized LocationUtils getLocationUtils() {
		if (locationUtils == null) {
			locationUtils = new LocationUtils();
		}
		return locationUtils;
	}

	public synchronized CustomSettings getCustomSettings() {
		if (customSettings == null) {
			customSettings = new CustomSettings();
		}
		return customSettings;
	}

	public synchronized GoogleCloudMessagingManager getGoogleCloudMessagingManager() {
		if (googleCloudMessagingManager == null) {
			googleCloudMessagingManager = new GoogleCloudMessagingManager(application);
		}
		return googleCloudMessagingManager;
	}

	public synchronized ListeningStatusDefault getListeningStatus() {
		if (listeningStatus == null) {
			// This calls the GCM getter under the same lock, which is reentrant, so the manager is
			// created first if needed.
			listeningStatus = new ListeningStatusDefault(application, getGoogleCloudMessagingManager());
		}
		return listeningStatus;
	}

	public synchronized AudioRecorder getAudioRecordingState() {
		if (audioRecordingState == null) {
			audioRecordingState = new AudioRecorder(mContext);
		}
		return audioRecordingState;
	}

	public synchronized MenuGlobal getMenuGlobal() {
		if (menuGlobal == null) {
			menuGlobal = new MenuGlobal();
		}
		return menuGlobal;
	}
}
