package com.wowza.gocoder.sdk.api.devices;

/**
 * Stand-in for the GoCoder SDK's microphone source (a device): a broadcast config holds it.
 */
public class WZAudioDevice {
}
