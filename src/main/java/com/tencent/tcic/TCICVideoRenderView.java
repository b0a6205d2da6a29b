/*
 * Binds one user id and stream type to an InternalVideoRenderView made in the constructor. It
 * forwards TRTC frame callbacks, surface changes and start or stop calls to that renderer. Frames
 * are filtered only by user id, and a frame for a different user is dropped before reaching the
 * renderer.
 */
package com.tencent.tcic;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import com.tencent.tcic.core.render.ui.IRenderView;
import com.tencent.tcic.core.render.ui.ITCICVideoView;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class TCICVideoRenderView implements TRTCCloudListener.TRTCVideoRenderListener, ITCICVideoView, IRenderView {
    public static final String TAG = "TCICVideoRenderView";
    public final String userId;
    public final int streamType;
    public final InternalVideoRenderView renderer;

    public TCICVideoRenderView(String userId, int streamType) {
        this.userId = userId;
        this.streamType = streamType;
        renderer = new InternalVideoRenderView(userId, streamType);
        Log.d(TAG, "TCICVideoRenderView: userId = " + userId);
    }

    /**
     * Only stops the renderer, the same call stop() makes; the renderer field stays assigned.
     */
    @Override
    public void destroy() {
        Log.d(TAG, "destroy: " + userId + ", " + streamType);
        renderer.stop();
    }

    /**
     * renderStreamType is passed on without being compared against this view's streamType.
     */
    @Override
    public void onRenderVideoFrame(String renderUserId, int renderStreamType, TRTCCloudDef.TRTCVideoFrame trtcVideoFrame) {
        Log.d(TAG, "onRenderVideoFrame=>" + renderUserId + "," + renderStreamType );
        if (!renderUserId.equals(this.userId)) {
            return;
        }

        if (null != renderer) {
            renderer.onFrame(renderUserId, renderStreamType, trtcVideoFrame);
        }
    }

    /**
     * Calls renderer.start() right after passing the surface on, so the surface set here is in
     * place before start runs.
     */
    @Override
    public void setSurface(Surface surface) {
        Log.d(TAG, "setSurface: " + userId + ", surface: " + surface + ", streamType = " + streamType);
        renderer.setSurface(surface);
        renderer.start();
    }

    @Override
    public void surfaceSizeChange(int width, int height) {
        renderer.setSurfaceSize(width, height);
    }

    public String getUserId() {
        return this.userId;
    }

    public void start() {
        Log.i(TAG, "start: " + userId + ", " + streamType);
        renderer.start();
    }

    public void stop() {
        Log.d(TAG, "stop: " + userId + ", " + streamType);
        renderer.stop();
    }

    @Override
    public String toString() {
        return "TCICVideoRenderView{" +
                "" +
                ", userId='" + userId + '\'' +
                '}';
    }

    /**
     * Returns the renderer's key; index does not affect the result.
     */
    public String getStreamId(int index) {
        return renderer.getKey();
    }


}
