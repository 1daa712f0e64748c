/*
 * Records microphone audio into the current incident's audio file while a toggle state is on. Each
 * state change first goes through the superclass, then starts or stops a MediaRecorder held in
 * mRecorder. mRecorder is non-null only while a recording runs after a successful prepare.
 */
package us.ixbebex.selmenex.rule.common;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.IOException;

import timber.log.Timber;

public class AudioRecorder extends Q2ToggleButtonState {

    private Context mContext;
    private MediaRecorder mRecorder = null;

    public AudioRecorder(Context context) {
        mContext = context;
    }
    @Override
    public boolean isOn() {
        return super.isOn();
    }

    @Override
    public boolean toggle() {
        // The superclass result decides the action: true starts a fresh recording and false stops
        // the current one. The same value is passed back to the caller.
        boolean ret = super.toggle();
        if (ret) {
            startRecording();
        }
        else {
            stopRecording();
        }
        return ret;
    }

    @Override
    public boolean turnOff() {
        boolean ret = super.turnOff();
        stopRecording();
        return ret;
    }

    @Override
    public boolean turnOn() {
        boolean ret = super.turnOn();
        startRecording();
        return ret;
    }

    private void startRecording() {
        // A new MediaRecorder is built on each start. The setters run in the order the
        // MediaRecorder state machine needs: source, format, file, encoder, then prepare.
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setOutputFile(CurrentIncident.getInstance().getAudioFilename(mContext));
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);

        // If prepare() fails the error is logged and the recorder released; nothing records.
        try {
            mRecorder.prepare();
        } catch (IOException e) {
            Timber.e(e, "Audio - prepare() failed");
            mRecorder.release();
            mRecorder = null;
            return;
        }

        mRecorder.start();
    }

    /**
     * mRecorder is released and cleared here; with no recorder (a failed start) there is nothing
     * to stop.
     */
    private void stopRecording() {
        if (mRecorder == null)
            return;
        mRecorder.stop();
        mRecorder.release();
        mRecorder = null;
    }
}
