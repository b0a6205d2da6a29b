/*
 * Draws one remote or local TRTC video stream onto an Android Surface with OpenGL ES, using a
 * private HandlerThread as the render thread. Public calls either post messages (start, destroy,
 * onFrame) or block on RenderHandler.runSync (stop, setSurface); handleMessage routes each message
 * to the internal method that runs on that thread. GL state (EglCore plus one TextureRenderer or
 * YuvRenderer) is built lazily by the first frame that finds a valid surface, and it is torn down
 * by start, stop, setSurface and destroy. Vertex and texture coordinates are recalculated only
 * when the frame size, surface size or scale type differs from the last calculation.
 */
package com.tencent.tcic;

import android.annotation.TargetApi;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.Surface;
import android.widget.ImageView;

import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.core.Config;
import com.tencent.tcic.core.model.params.trtc.LocalPreviewParams;
import com.tencent.tcic.core.model.params.trtc.RemotePreviewParams;
import com.tencent.trtc.TRTCCloudDef;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.CountDownLatch;

import javax.microedition.khronos.egl.EGLContext;

/**
 * Acts as the Handler.Callback of its own RenderHandler, so every posted message is handled here
 * on the render thread.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class InternalVideoRenderView implements Handler.Callback {
    public static final String TAG = "InternalVideoRenderView";

    /**
     * Message codes for handleMessage; MSG_RENDER_FRAME carries the TRTCVideoFrame in msg.obj.
     */
    public static final int MSG_START        = 1;
    public static final int MSG_STOP         = 2;
    public static final int MSG_RENDER_FRAME = 3;
    public static final int MSG_DESTROY      = 4;

    /**
     * renderType is reassigned from each frame's buffer type in renderInternal, and
     * initGlComponents reads it to decide which renderer to create.
     */
    public static final int RENDER_TYPE_TEXTURE = 0;
    public static final int RENDER_TYPE_I420    = 1;
    public              int renderType          = RENDER_TYPE_TEXTURE;

    public final String                 userId;
    public final int                    streamType;
    /**
     * Direct, native-order float buffers (4 bytes per float) that GL reads as vertex attributes;
     * updateCoords overwrites them in place.
     */
    public final FloatBuffer            vertexBuffer;
    public final FloatBuffer            textureBuffer;
    public       EglCore                eglCore;
    public       Surface                surface;
    public       TextureRenderer        textureRenderer;
    public       YuvRenderer            yuvRenderer;
    /**
     * Sizes the current coordinates were computed for; resetSizes zeroes them so the next frame
     * forces updateCoords.
     */
    public       FrameSize              lastInputSize    = new FrameSize();
    public       FrameSize              lastOutputSize   = new FrameSize();
    public final FrameSize              surfaceSize      = new FrameSize();
    /**
     * Set by stop and destroy; while true, renderInternal drops every frame.
     */
    public       boolean                stopped          = false;
    /**
     * frameCount counts every onFrame call, even for other streams, and renderCount counts frames
     * actually drawn; start resets both and stop logs them.
     */
    public       int                    renderCount      = 0;
    public       int                    frameCount       = 0;
    public       ImageView.ScaleType    scaleType        = ImageView.ScaleType.CENTER_CROP;
    public final HandlerThread          handlerThread;
    public final RenderHandler          handler;

    public InternalVideoRenderView(String userId, int streamType) {
        this.userId = userId;
        this.streamType = streamType;
        vertexBuffer = ByteBuffer.allocateDirect(VideoCoords.VERTEX_COORDS.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(VideoCoords.VERTEX_COORDS).position(0);

        textureBuffer = ByteBuffer.allocateDirect(VideoCoords.TEXTURE_COORDS.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        textureBuffer.put(VideoCoords.TEXTURE_COORDS).position(0);

        // The thread name includes userId and streamType, so each view gets its own distinct
        // render thread.
        handlerThread = new HandlerThread(TAG + "_" + userId + "_" + streamType);
        handlerThread.start();
        handler = new RenderHandler(handlerThread.getLooper(), this);
        Logger.d(TAG, "InternalVideoRenderView: userId = " + userId + ", streamType = " + streamType);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_START:
                startRenderInternal();
                break;
            case MSG_STOP:
                onStopMessage();
                break;
            case MSG_RENDER_FRAME:
                renderInternal((TRTCCloudDef.TRTCVideoFrame) msg.obj);
                break;
            case MSG_DESTROY:
                destroyInternal();
                break;
            default:
                break;
        }
        // Returning false lets Handler continue to its own handleMessage, which RenderHandler does
        // not override, so nothing more happens.
        return false;
    }

    /**
     * Releases GL objects and marks the view stopped; runs before the looper quits because destroy
     * posts it ahead of quitSafely.
     */
    public final void destroyInternal() {
        Logger.d(TAG, "destroyInternal: ", "userId: " + userId);
        uninitGlComponents();
        stopped = true;
    }

    /**
     * Runs on the render thread for each frame: classifies the frame, lazily builds GL state,
     * refreshes coordinates when needed, clears to black, draws and swaps.
     */
    public final void renderInternal(TRTCCloudDef.TRTCVideoFrame frame) {
        if (stopped) {
            Logger.i(TAG, "renderInternal", "userId = " + userId);
            return;
        }

        // Texture frames render as textures; byte-array I420 frames render through YuvRenderer;
        // any other format is logged and skipped.
        if (frame.bufferType == TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_TEXTURE) {
            renderType = RENDER_TYPE_TEXTURE;
        } else if (frame.pixelFormat == TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_I420
                && frame.bufferType == TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_BYTE_ARRAY) {
            renderType = RENDER_TYPE_I420;
        } else {
            Logger.w(TAG, "renderInternal", "error video frame type");
            return;
        }

        // Builds GL state only when a surface exists; the frame's EGL 1.0 context is preferred
        // over its EGL 1.4 one, and a byte-array frame passes null.
        if (eglCore == null && surface != null) {
            Logger.d(TAG, "renderInternal", "mEglCore == null && surface ！= null");
            Object eglContext = null;
            if (frame.texture != null) {
                Logger.d(TAG, "renderInternal: frame.texture != null");
                eglContext = frame.texture.eglContext10 != null ? frame.texture.eglContext10 : frame.texture.eglContext14;
            } else {
                Logger.d(TAG, "renderInternal", "frame.texture == null");
            }
            initGlComponents(eglContext);
        }
        // Covers both no surface and a failed EglCore creation, so the frame is skipped and the
        // next frame retries initialization.
        if (eglCore == null) {
            Logger.d(TAG, "renderInternal", "mEglCore == null, (surface == null) is " + (surface == null));
            return;
        }

        // For the local user currentScaleType equals scaleType, so only size changes can trigger
        // updateCoords; remote users also recompute when their preview mode changes.
        ImageView.ScaleType currentScaleType = scaleType;
        if (!userId.equals(TCICManager.getInstance().getConfig().getUserId())) {
            currentScaleType = resolveScaleType();
        }
        // Example: the first frame after resetSizes, 640x360 on a 1080x1920 surface, fails against
        // 0x0 and recomputes; later equal frames skip this.
        if (lastInputSize.width != frame.width || lastInputSize.height != frame.height
                || lastOutputSize.width != surfaceSize.width
                || lastOutputSize.height != surfaceSize.height
                || scaleType != currentScaleType) {
            updateCoords(frame);
        }

        if (eglCore != null) {
            eglCore.makeCurrent();
        }
        // The viewport covers the whole surface and the default framebuffer (the window surface)
        // is the target.
        GLES20.glViewport(0, 0, surfaceSize.width, surfaceSize.height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // A renderer may be null when the frame type changed after init, since initGlComponents
        // creates only the one matching renderType at that time; the frame is then cleared but not
        // drawn.
        if (renderType == RENDER_TYPE_TEXTURE) {
            if (textureRenderer != null) {
                textureRenderer.draw(frame.texture.textureId, vertexBuffer, textureBuffer);
            }
        } else {
            if (yuvRenderer != null) {
                // The I420 bytes are uploaded first, and then the quad is drawn with -1 in place
                // of a texture id.
                yuvRenderer.draw(frame.data, frame.width, frame.height);
                yuvRenderer.draw(-1, vertexBuffer, textureBuffer);
            }
        }

        if (eglCore != null) {
            // Presents the drawn frame on the surface; renderCount then counts it.
            eglCore.swapBuffers();
        }

        renderCount++;
    }

    /**
     * Refreshes scaleType from the local or remote preview params, then computes mirrored quad and
     * texture coordinates for the frame and surface sizes.
     */
    public final void updateCoords(TRTCCloudDef.TRTCVideoFrame frame) {
        Logger.d(TAG, "renderInternal: " +
                "lastInputSize.width != frame.width || lastInputSize.height != frame.height\n" +
                "                || lastOutputSize.width != surfaceSize.width\n" +
                "                || lastOutputSize.height != surfaceSize.height");

        Rotation renderRotation = Rotation.NORMAL;
        Config config = TCICManager.getInstance().getConfig();
        if (userId.equals(config.getUserId())) {
            LocalPreviewParams localParams = TCICManager.getInstance().getVideoManager().getLocalPreviewParams();
            if (localParams != null) {
                scaleType = scaleTypeFor(localParams.getMode());
            }

            TCICManager.getInstance().getVideoManager().getTrtcCloud().getDeviceManager();
            // Both the local and remote branches render with ROTATION_180, and calculate is always
            // passed true for its flag.
            renderRotation = Rotation.ROTATION_180;
        } else {
            renderRotation = Rotation.ROTATION_180;
            RemotePreviewParams remoteParams = TCICManager.getInstance().getVideoManager().getRemotePreviewParams(userId, streamType);
            if (remoteParams != null) {
                scaleType = scaleTypeFor(remoteParams.getMode());
            } else if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB) {
                scaleType = ImageView.ScaleType.CENTER;
            }
        }

        Logger.i(TAG, "renderInternal", "userId = " + userId + ", fileMode = " + scaleType + ", rotation = " + renderRotation + ", renderType: " + renderType);
        Pair<float[], float[]> coordinates = VideoCoords.calculate(scaleType, renderRotation, true,
                frame.width, frame.height, surfaceSize.width, surfaceSize.height);
        // clear resets position to zero so put writes the new coordinates from the start of each
        // buffer.
        vertexBuffer.clear();
        vertexBuffer.put(coordinates.first);
        textureBuffer.clear();
        textureBuffer.put(coordinates.second);
        // Recording the sizes used here lets renderInternal skip this work until one of them
        // changes.
        lastInputSize = new FrameSize(frame.width, frame.height);
        lastOutputSize = new FrameSize(surfaceSize.width, surfaceSize.height);
    }

    // Explicit enable/disable wins; otherwise mirroring follows the front camera.
    public final boolean isMirror(int mirrorType) {
        // The device manager reports the camera state, and an explicit mirror type overrides it.
        TXDeviceManager deviceManager = TCICManager.getInstance().getVideoManager().getTrtcCloud().getDeviceManager();
        boolean isFrontCamera = deviceManager.isFrontCamera();

        switch (mirrorType) {
            case TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_ENABLE:
                isFrontCamera = true;
                break;
            case TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE:
                isFrontCamera = false;
                break;
            default:
                break;
        }
        return isFrontCamera;
    }

    /**
     * Maps quarter-turn counts to Rotation: 1 gives ROTATION_90, 2 gives ROTATION_180, 3 gives
     * ROTATION_270, and any other value (including 0 or a degree count like 90) gives NORMAL.
     */
    public final Rotation rotationFromDegrees(int degrees) {
        Rotation renderRotation;
        switch (degrees) {
            case 1:
                renderRotation = Rotation.ROTATION_90;
                break;
            case 2:
                renderRotation = Rotation.ROTATION_180;
                break;
            case 3:
                renderRotation = Rotation.ROTATION_270;
                break;
            default:
                renderRotation = Rotation.NORMAL;
                break;
        }
        return renderRotation;
    }

    /**
     * Needs a non-null, valid surface; otherwise it returns and leaves eglCore null, so
     * renderInternal retries on a later frame.
     */
    public final void initGlComponents(Object context) {
        if (surface == null) {
            Logger.d(TAG, "initGlComponent", "surface == null");
            return;
        }
        if (!surface.isValid()) {
            Logger.i(TAG, "initGlComponent", "surface is not valid");
            return;
        }

        Logger.d(TAG, "initGlComponent", "userId = " + userId + ", surface: " + surface);
        try {
            Logger.d(TAG, "initGlComponent", "create EglCore");
            // A null context fails instanceof and takes the android.opengl branch as a null cast.
            if (context instanceof EGLContext) {
                Logger.i(TAG, "initGlComponent", "EGLContext = javax.microedition.khronos.egl.EGLContext userId = " + userId);
                eglCore = new EglCore((EGLContext) context, surface);
            } else {
                Logger.i(TAG, "initGlComponent", "EGLContext = android.opengl.EGLContext userId = " + userId);
                eglCore = new EglCore((android.opengl.EGLContext) context, surface);
            }
        } catch (Exception e) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);
            Logger.e(TAG, "initGlComponent",
                    "create EglCore failed. userId = " + userId + stringWriter.toString() + ". surface isValid result = " + surface.isValid(),
                    -1, e.toString());
            return;
        }

        // The context is made current before renderer init so the GL objects it creates belong to
        // this EGL context.
        eglCore.makeCurrent();
        if (renderType == RENDER_TYPE_TEXTURE) {
            textureRenderer = new TextureRenderer();
            textureRenderer.init();
        } else if (renderType == RENDER_TYPE_I420) {
            yuvRenderer = new YuvRenderer();
            yuvRenderer.init();
        }
        stopped = false;
    }

    /**
     * Releases the renderers before the EGL surface and context, and nulls each one so the next
     * frame rebuilds from scratch; resetSizes forces new coordinates.
     */
    public final void uninitGlComponents() {
        Logger.d(TAG, "uninitGlComponent" , userId);
        if (textureRenderer != null) {
            textureRenderer.release();
            textureRenderer = null;
        }
        if (yuvRenderer != null) {
            yuvRenderer.release();
            yuvRenderer = null;
        }
        if (eglCore != null) {
            eglCore.releaseSurface();
            eglCore.release();
            eglCore = null;
        }
        resetSizes();
    }

    // Fill mode 1 (fit) maps to CENTER, everything else to CENTER_CROP.
    public final ImageView.ScaleType scaleTypeFor(int fillMode) {
        ImageView.ScaleType result = ImageView.ScaleType.CENTER_CROP;
        if (fillMode == TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT) {
            result = ImageView.ScaleType.CENTER;
        }
        return result;
    }

    /**
     * Drops any old GL state and re-enables rendering; GL state is rebuilt by the next frame that
     * arrives with a surface.
     */
    public final void startRenderInternal() {
        Logger.d(TAG, "startRenderInternal", "userId: " + userId);
        uninitGlComponents();
        stopped = false;
    }

    /**
     * Called through stop's runSync, so GL teardown finishes before stop returns.
     */
    private void stopRenderInternal() {
        Logger.d(TAG, "stopRenderInternal", "userId: " + userId);
        uninitGlComponents();
        stopped = true;
    }

    // Stopping runs synchronously through stop(); the stop message does nothing.
    public final void onStopMessage() {}

    /**
     * Same mode rule as the remote branch of updateCoords, except that a main stream with no
     * params yields CENTER_CROP here.
     */
    public final ImageView.ScaleType resolveScaleType() {
        RemotePreviewParams remoteParams = TCICManager.getInstance().getVideoManager().getRemotePreviewParams(userId, streamType);
        if (remoteParams != null) {
            return scaleTypeFor(remoteParams.getMode());
        }
        return streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB ?
                ImageView.ScaleType.CENTER : ImageView.ScaleType.CENTER_CROP;
    }

    /**
     * quitSafely still delivers messages already queued, including MSG_DESTROY, before the looper
     * stops; messages posted afterwards are not handled.
     */
    public void destroy() {
        Logger.i(TAG, "destroy", "userId: " + userId);
        handler.obtainMessage(MSG_DESTROY).sendToTarget();
        handlerThread.quitSafely();
    }

    /**
     * The counters are reset on the caller's thread right after MSG_START is queued.
     */
    public void start() {
        Logger.i(TAG, "start", "userId: " + userId);
        handler.obtainMessage(MSG_START).sendToTarget();
        renderCount = 0;
        frameCount = 0;
    }

    public void stop() {
        Logger.i(TAG, "stop: ", "userId: " + userId + ", renderCount: " + renderCount + "/" + frameCount);
        // Blocks the caller until GL state is released on the render thread; it must not be called
        // from that thread.
        handler.runSync(new Runnable() {
            @Override public void run() {
                stopRenderInternal();
            }
        });
    }

    /**
     * GL state is dropped on the render thread, after any frame in progress, while the caller waits,
     * so the next frame builds it against the new surface.
     */
    public void setSurface(final Surface surface) {
        handler.runSync(new Runnable() {
            @Override public void run() {
                InternalVideoRenderView.this.surface = surface;
                uninitGlComponents();
            }
        });
        Logger.d(TAG, "setSurface", "userId = " + userId + ", surface: " + surface);
    }

    /**
     * Written directly on the caller's thread; a new size differs from lastOutputSize, so the next
     * frame recomputes coordinates and the viewport.
     */
    public void setSurfaceSize(int width, int height) {
        this.surfaceSize.width = width;
        this.surfaceSize.height = height;
        Logger.d(TAG, "surfaceSize", "(" + surfaceSize.width + ", " + surfaceSize.height + ")");
    }

    /**
     * Filters to this view's userId and streamType; the frame object itself is handed to the
     * render thread.
     */
    public void onFrame(String userId, int streamType, TRTCCloudDef.TRTCVideoFrame frame) {
        frameCount++;
        if (userId.equals(this.userId) && this.streamType == streamType) {
            if (frame.texture != null) {
                // glFinish on the calling thread's GL context makes the producer's commands
                // complete before the render thread samples the shared texture.
                GLES20.glFinish();
            }
            handler.obtainMessage(MSG_RENDER_FRAME, frame).sendToTarget();
        }
    }

    /**
     * Example: userId "u1" and streamType 2 give "u1_2".
     */
    public String getKey() {
        return userId + "_" + streamType;
    }

    public int getStreamType() {
        return streamType;
    }

    public Surface getSurface() {
        return surface;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Zeroing makes any frame with a nonzero size differ, so the next render recalculates
     * coordinates.
     */
    public void resetSizes() {
        lastInputSize.width = 0;
        lastInputSize.height = 0;
        lastOutputSize.width = 0;
        lastOutputSize.height = 0;
    }

    @Override
    public String toString() {
        return "InternalVideoRenderView{" +
                "surface=" + surface +
                ", surfaceSize=" + surfaceSize.toString() +
                ", userId='" + userId + '\'' +
                ", streamType=" + streamType +
                '}';
    }

    /**
     * Built with the owning view as its Callback, so messages are dispatched to
     * InternalVideoRenderView.handleMessage.
     */
    public static class RenderHandler extends Handler {

        public RenderHandler(Looper looper, Callback callback) {
            super(looper, callback);
        }

        // Posts the runnable and blocks until it has run on the handler thread.
        public void runSync(final Runnable runnable) {
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            post(() -> {
                runnable.run();
                countDownLatch.countDown();
            });
            try {
                // If interrupted, the stack trace is printed and the caller returns early while
                // the runnable may still run later.
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
