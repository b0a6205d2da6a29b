/*
 * Runs one capture attempt: onCreate requests permissions, openCamera starts the preview, and the
 * button calls startRecording or stopRecording depending on whether recorder is null. openCamera
 * is called from both surfaceCreated and the permission result and returns early until its
 * conditions hold, so whichever of the two comes second opens the camera. Every outcome passes
 * through answer, which posts at most one MapEvent and then finishes. Teardown releases the
 * recorder and relocks the camera before stopping and freeing the camera.
 */
package com.example.libfaceauth;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Records a short video of the user's face reading the verify number aloud, with the front camera,
 * and posts its path as a {@link MapEvent} for {@link FaceAuthModule}: {"videoPath"} when stored,
 * {"code":"1"} when the recording failed, {"code":"2","msg"} when it could not start, was cancelled
 * or was closed by a {"close":"1"} event.
 */
public class FaceAuthActivity extends Activity implements SurfaceHolder.Callback {
    private static final String TAG = "FaceAuthActivity";
    private static final int REQUEST_PERMISSIONS = 100;
    /**
     * Both are required because the recorder captures CAMCORDER audio along with the video;
     * hasPermissions needs every entry granted.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private RoundSurfaceView surfaceView;
    private Button recordButton;
    private SurfaceHolder holder;
    private Camera camera;
    private Size previewSize;
    /**
     * Non-null from startRecording until releaseRecorder, which is how the click handler tells
     * that a recording is running.
     */
    private MediaRecorder recorder;
    /**
     * Points at the latest attempt's output; fail deletes it so failed or cancelled attempts leave
     * no file behind.
     */
    private File videoFile;
    /**
     * Set by the first answer call; later outcomes are not posted, though they still finish the
     * activity.
     */
    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_auth);
        ((TextView) findViewById(R.id.face_verify_number)).setText(
                getString(R.string.face_read_number, getIntent().getStringExtra("verifyNumber")));
        surfaceView = findViewById(R.id.face_surface);
        surfaceView.getHolder().addCallback(this);
        recordButton = findViewById(R.id.face_record_button);
        recordButton.setEnabled(false);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recorder == null) {
                    startRecording();
                } else {
                    stopRecording();
                }
            }
        });
        // Stays registered until onDestroy, so a close event can end the flow at any time, even
        // while permissions are still being requested.
        EventBus.getDefault().register(this);
        if (!hasPermissions()) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_PERMISSIONS);
        }
    }

    private boolean hasPermissions() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        // Re-reads the live grant state instead of grantResults; if the surface does not exist
        // yet, openCamera returns early and surfaceCreated opens the camera later.
        if (hasPermissions()) {
            openCamera();
        } else {
            fail("2", "\u672a\u83b7\u5f97\u76f8\u673a\u6216\u5f55\u97f3\u6743\u9650");
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Cleared before releasing so a later permission result cannot reopen the camera onto a
        // destroyed surface.
        holder = null;
        releaseCamera();
    }

    /** The front camera, previewing on the round surface at the largest size of the ratio nearest the view's. */
    private void openCamera() {
        // Returns early until there is a surface, no camera is open and both permissions are
        // granted, so a repeated call does nothing while a camera is open.
        if (holder == null || camera != null || !hasPermissions()) {
            return;
        }
        try {
            int id = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    id = i;
                    break;
                }
            }
            camera = Camera.open(id);
            Camera.Parameters parameters = camera.getParameters();
            AspectRatioSizeMap sizes = new AspectRatioSizeMap();
            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                sizes.add(new Size(size.width, size.height));
            }
            // the camera's sizes are landscape; the view is portrait
            int viewWidth = surfaceView.getHeight() > 0 ? surfaceView.getHeight() : 4;
            int viewHeight = surfaceView.getWidth() > 0 ? surfaceView.getWidth() : 3;
            // Example: a 720x960 view gives of(960, 720), which reduces to 4:3; an unmeasured view
            // reports zeros and the fallbacks give 4:3 too.
            previewSize = sizes.sizesFor(AspectRatio.of(viewWidth, viewHeight)).last();
            parameters.setPreviewSize(previewSize.width(), previewSize.height());
            camera.setParameters(parameters);
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            recordButton.setEnabled(true);
        } catch (Exception e) {
            Log.e(TAG, "openCamera", e);
            releaseCamera();
            fail("2", "\u76f8\u673a\u6253\u5f00\u5931\u8d25");
        }
    }

    private void startRecording() {
        videoFile = new File(getExternalFilesDir(null), "face_" + System.currentTimeMillis() + ".mp4");
        recorder = new MediaRecorder();
        try {
            // The camera is unlocked so MediaRecorder can take it over; releaseRecorder locks it
            // again.
            camera.unlock();
            recorder.setCamera(camera);
            // MediaRecorder needs sources, then output format, then encoders, size and output
            // file, then prepare and start; calling these out of order throws
            // IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoSize(previewSize.width(), previewSize.height());
            // 270 degrees marks the portrait front-camera video in the file's metadata; the frames
            // themselves are not rotated.
            recorder.setOrientationHint(270);
            recorder.setOutputFile(videoFile.getAbsolutePath());
            recorder.setPreviewDisplay(holder.getSurface());
            recorder.prepare();
            recorder.start();
            recordButton.setText(R.string.face_record_stop);
        } catch (Exception e) {
            Log.e(TAG, "startRecording", e);
            // Any setup failure releases the recorder, relocks the camera and ends the flow with
            // code 1 and no message.
            releaseRecorder();
            fail("1", null);
        }
    }

    private void stopRecording() {
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // no valid frames were recorded
            Log.e(TAG, "stopRecording", e);
            releaseRecorder();
            fail("1", null);
            return;
        }
        // stop has already finalized the file; releasing here relocks the camera before the path
        // is posted.
        releaseRecorder();
        Map<String, String> map = new HashMap<>();
        map.put("videoPath", videoFile.getAbsolutePath());
        answer(map);
    }

    private void fail(String code, String msg) {
        // videoFile is null when no recording was started, as on a cancel before the first click.
        if (videoFile != null) {
            videoFile.delete();
        }
        Map<String, String> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        answer(map);
    }

    private void answer(Map<String, String> map) {
        if (!answered) {
            answered = true;
            EventBus.getDefault().post(new MapEvent(map));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour with a code 2 cancel, so the caller still receives
        // an outcome.
        fail("2", "\u7528\u6237\u53d6\u6d88");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MapEvent event) {
        // Only close "1" ends the flow; maps this activity posts have no close key, so the event
        // fail posts from here re-enters this handler and does nothing.
        if ("1".equals(event.getMap().get("close"))) {
            fail("2", "\u9875\u9762\u5df2\u5173\u95ed");
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
            camera.lock();
        }
    }

    private void releaseCamera() {
        releaseRecorder();
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        releaseCamera();
    }
}
