/*
 * Mutable set of five integers for one music track: its id, a position and three volumes, each
 * with its own getter and setter.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class MusicInfoParams extends BaseParams {
    /**
     * Every field starts at 0. The setters accept any int, so negative or out-of-range volumes and
     * positions are kept as given.
     */
    private int audioId;
    private int position;
    private int volume;
    private int playoutVolume;
    private int publishVolume;

    public int getAudioId() {
        return audioId;
    }

    public int getPlayoutVolume() {
        return playoutVolume;
    }

    public int getPublishVolume() {
        return publishVolume;
    }

    public int getPosition() {
        return position;
    }

    public int getVolume() {
        return volume;
    }

    /**
     * Lists all five fields; a fresh object renders as MusicInfoParams{audioId=0, position=0,
     * volume=0, playoutVolume=0, publishVolume=0}.
     */
    @Override
    public String toString() {
        return "MusicInfoParams{" +
                "audioId=" + audioId +
                ", position=" + position +
                ", volume=" + volume +
                ", playoutVolume=" + playoutVolume +
                ", publishVolume=" + publishVolume +
                '}';
    }

    public void setAudioId(int audioId) {
        this.audioId = audioId;
    }

    public void setPlayoutVolume(int playoutVolume) {
        this.playoutVolume = playoutVolume;
    }

    public void setPublishVolume(int publishVolume) {
        this.publishVolume = publishVolume;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
