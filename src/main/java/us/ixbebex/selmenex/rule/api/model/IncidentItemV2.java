/*
 * Gson-mapped record of one incident: guid, video flags and length, incident time, report fields
 * and a local id. The constructor stamps the id with the creation time and sets a deadline one
 * minute ahead. updateTimeout moves that deadline and isStale reports when it has passed.
 */
package us.ixbebex.selmenex.rule.api.model;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class IncidentItemV2 {

    @SerializedName("guid")
    String guid;

    @SerializedName("has_video")
    int hasVideo;

    @SerializedName("id")
    long id;

    @SerializedName("sentVideo")
    boolean sentVideo;

    @SerializedName("deleteVideoAfterSend")
    boolean deleteVideoAfterSend;

    @SerializedName("incident_time")
    long incidentTime;

    @SerializedName("report")
    Map<String, String> report;

    @SerializedName("timeout")
    long timeout;

    @SerializedName("video_length")
    long videoLength;

    /**
     * Gson calls this constructor when it reads an item and then overwrites each field present in
     * the JSON, so these defaults remain only for keys the JSON lacks.
     */
    public IncidentItemV2() {
        // IncidentItemsV2.delete matches items by this id, so two items created in the same
        // millisecond get equal ids and match each other.
        id = System.currentTimeMillis();

        sentVideo = false;
        deleteVideoAfterSend = false;
        // Deadline = now + 60,000 ms; e.g. an item created at 1,000,000 ms turns stale after
        // 1,060,000 ms.
        timeout = System.currentTimeMillis() + TimeUnit.MILLISECONDS.convert(1, TimeUnit.MINUTES);

        videoLength = 0;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(int hasVideo) {
        this.hasVideo = hasVideo;
    }

    public boolean getSentVideo() {
        return sentVideo;
    }

    public void setSentVideo(boolean sentVideo) {
        this.sentVideo = sentVideo;
    }

    public boolean getDeleteVideoAfterSend() {
        return deleteVideoAfterSend;
    }

    public void setDeleteVideoAfterSend(boolean deleteVideoAfterSend) {
        this.deleteVideoAfterSend = deleteVideoAfterSend;
    }

    public long getIncidentTime() {
        return incidentTime;
    }

    public void setIncidentTime(long incidentTime) {
        this.incidentTime = incidentTime;
    }

    public Map<String, String> getReport() {
        return report;
    }

    public void setReport(Map<String, String> report) {
        this.report = report;
    }

    public long getId() {
        return id;
    }

    public void updateTimeout(long additionalTime) {
        // The new deadline counts from now, not from the old deadline; additionalTime is in
        // milliseconds.
        this.timeout = System.currentTimeMillis() + additionalTime;
    }

    public boolean isStale() {
        // True only once the clock is strictly past the deadline, so at exactly the deadline the
        // item is still fresh.
        return (System.currentTimeMillis() > timeout);
    }

    public String getVideoLength() {
        // Durations of one hour or more use "H:mm:ss", shorter ones "mm:ss"; e.g. 3,725,000 ms
        // gives "1:02:05" and 125,000 ms gives "02:05". Since H wraps at 24, a length of a day or
        // more loses its days.
        final SimpleDateFormat formatter = new SimpleDateFormat((videoLength >= 60L * 60L * 1000L) ? "H:mm:ss" : "mm:ss");
        // the value is a duration, so it must not be shifted by the local time zone
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        return formatter.format(videoLength);
    }

    public void setVideoLength(long videoLength) {
        // Milliseconds; getVideoLength formats this value.
        this.videoLength = videoLength;
    }
}
