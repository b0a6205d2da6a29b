/*
 * Listener for live-stream player events. Each callback identifies the player by playerId and
 * index and reports audio or video play status, errors, warnings, playout volume or V2TXLive
 * playback statistics.
 */
package com.tencent.tcic.core;

import com.tencent.live2.V2TXLiveDef;

public interface IQLiveEventListener {


    void onAudioPlayStatusUpdate(String playerId, int index, int status, int reason, String param);


    void onError(String playerId, int index, int errorCode, String errorMsg, String param);

    void onPlayoutVolumeUpdate(String playerId, int index, int volume);


    void onStatisticsUpdate(String playerId, int index, V2TXLiveDef.V2TXLivePlayerStatistics statistics);

    void onVideoPlayStatusUpdate(String playerId, int index, int status, int reason, String param);

    void onWarning(String playerId, int index, int code, String msg, String param);
}
