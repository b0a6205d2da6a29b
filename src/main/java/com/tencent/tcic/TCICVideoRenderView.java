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
    public final tcic00O000O0OO renderer;

    public TCICVideoRenderView(String userId, int streamType) {
        this.userId = userId;
        this.streamType = streamType;
        renderer = new tcic00O000O0OO(userId, streamType);
        Log.d(TAG, "TCICVideoRenderView: userId = " + userId);
    }

    @Override
    public void destroy() {
        Log.d(TAG, "destroy: " + userId + ", " + streamType);
        renderer.tcic000O0000OoO();
    }

    @Override
    public void onRenderVideoFrame(String renderUserId, int renderStreamType, TRTCCloudDef.TRTCVideoFrame trtcVideoFrame) {
        Log.d(TAG, "onRenderVideoFrame=>" + renderUserId + "," + renderStreamType );
        if (!renderUserId.equals(this.userId)) {
            return;
        }

        if (null != renderer) {
            renderer.tcic0000O000000o(renderUserId, renderStreamType, trtcVideoFrame);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        Log.d(TAG, "setSurface: " + userId + ", surface: " + surface + ", streamType = " + streamType);
        renderer.tcic0000O000000o(surface);
        renderer.tcic000O0000Oo0();
    }

    @Override
    public void surfaceSizeChange(int width, int height) {
        renderer.tcic0000O000000o(width, height);
    }

    public String getUserId() {
        return this.userId;
    }

    public void start() {
        Log.i(TAG, "start: " + userId + ", " + streamType);
        renderer.tcic000O0000Oo0();
    }

    public void stop() {
        Log.d(TAG, "stop: " + userId + ", " + streamType);
        renderer.tcic000O0000OoO();
    }

    @Override
    public String toString() {
        return "TCICVideoRenderView{" +
                "" +
                ", userId='" + userId + '\'' +
                '}';
    }

    public String getStreamId(int index) {
        return renderer.tcic000O00000o0();
    }


}
