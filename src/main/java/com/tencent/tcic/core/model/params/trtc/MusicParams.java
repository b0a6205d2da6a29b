/*
 * Mutable description of a music clip: its id, file path, loop count, publish and short-file
 * flags, a start/end time window, and three event flags.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

import com.google.gson.annotations.SerializedName;

public class MusicParams extends BaseParams {
    private int audioId;
    private String path;
    /**
     * The fields marked optional keep these defaults when not supplied: loopCount 0, publish and
     * isShortFile false, start time 0 and end time -1.
     */
    private int loopCount = 0;//可选
    private boolean publish = false;//可选
    private boolean isShortFile = false;//可选
    /**
     * Gson reads these two fields from the JSON keys "startTimeMS" and "endTimeMS", not from the
     * field names.
     */
    @SerializedName("startTimeMS")
    private long startTimeMs = 0L; //可选
    @SerializedName("endTimeMS")
    private long endTimeMs = -1L;//可选

    /**
     * onStart, onProgress and onComplete are plain flags that stay false until set.
     */
    private boolean onStart;
    private boolean onProgress;
    private boolean onComplete;

    public int getAudioId() {
        return audioId;
    }

    public long getEndTimeMs() {
        return endTimeMs;
    }

    public String getPath() {
        return path;
    }

    public int getLoopCount() {
        return loopCount;
    }

    public void setPublish(boolean publish) {
        this.publish = publish;
    }

    public boolean isShortFile() {
        return isShortFile;
    }

    public boolean isOnComplete() {
        return onComplete;
    }

    public boolean isOnProgress() {
        return onProgress;
    }

    public boolean isPublish() {
        return publish;
    }

    public boolean isOnStart() {
        return onStart;
    }

    public void setAudioId(int audioId) {
        this.audioId = audioId;
    }

    /**
     * Takes an int that is widened to long, so this setter cannot store values beyond the int
     * range even though the field is a long.
     */
    public void setEndTimeMs(int endTimeMs) {
        this.endTimeMs = endTimeMs;
    }

    /**
     * Uses the same int-to-long widening as setEndTimeMs.
     */
    public void setStartTimeMs(int startTimeMs) {
        this.startTimeMs = startTimeMs;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public long getStartTimeMs() {
        return startTimeMs;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setOnComplete(boolean onComplete) {
        this.onComplete = onComplete;
    }

    public void setOnStart(boolean onStart) {
        this.onStart = onStart;
    }

    public void setOnProgress(boolean onProgress) {
        this.onProgress = onProgress;
    }

    public void setShortFile(boolean shortFile) {
        isShortFile = shortFile;
    }
}
