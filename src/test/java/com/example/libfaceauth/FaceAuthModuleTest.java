/*
 * Tests FaceAuthModule, which starts FaceAuthActivity to record a face video and answers the
 * uni-app callback with a JSON code. open() calls openFaceAuthActivity, checks the verifyNumber
 * extra and builds the activity from the recorded intent. answer() then waits for the callback,
 * which may arrive off the main thread. The codes seen are 0 with an .mp4 videoPath after
 * recording, 2 when permission is refused or the screen is closed, and 1 with a Licence message
 * from openTencentFaceAuth. The last test covers AspectRatioSizeMap, which groups preview sizes by
 * ratio.
 */
package com.example.libfaceauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FaceAuthModuleTest {
    private final List<JSONObject> answers = new ArrayList<>();
    private final FaceAuthModule module = new FaceAuthModule();
    private Activity page;

    private UniJSCallback callback() {
        return new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                // invoke and answer() both lock the list, since an answer may be posted from a
                // thread other than the test's.
                synchronized (answers) {
                    answers.add((JSONObject) data);
                }
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                // Keep-alive answers are counted the same as final ones.
                invoke(data);
            }
        };
    }

    @Before
    public void setUp() {
        page = Robolectric.buildActivity(Activity.class).setup().get();
        module.mUniSDKInstance = new WXSDKInstance(page);
        // Registers a back camera as id 0 and a front camera as id 1, so the last opened id being
        // 1 shows that the front one was chosen.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
    }

    private ActivityController<FaceAuthActivity> open() {
        JSONObject option = new JSONObject();
        option.put("verifyNumber", "4821");
        module.openFaceAuthActivity(option, callback());
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals("4821", started.getStringExtra("verifyNumber"));
        // setup() takes the screen through create, start and resume.
        return Robolectric.buildActivity(FaceAuthActivity.class, started).setup();
    }

    private JSONObject answer() throws InterruptedException {
        // Polls up to 100 times, 50 ms apart (about 5 s in all), idling the main looper each time
        // so posted answers run, and throws if none arrived.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (answers) {
                if (!answers.isEmpty()) {
                    return answers.remove(0);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no answer");
    }

    @Test
    public void openFaceAuthActivityRecordsWithTheFrontCamera() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ActivityController<FaceAuthActivity> controller = open();
        FaceAuthActivity activity = controller.get();
        // Calls each callback the surface holder collected, as a real surface would on creation;
        // iterating a copy keeps the loop valid if a callback changes the list.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((RoundSurfaceView) activity.findViewById(R.id.face_surface)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback surfaceCallback : new ArrayList<>(holder.getCallbacks())) {
            surfaceCallback.surfaceCreated(holder);
        }
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // The first click starts recording and the second stops it, which yields the code 0 answer
        // with the file path.
        activity.findViewById(R.id.face_record_button).performClick();
        activity.findViewById(R.id.face_record_button).performClick();

        JSONObject answer = answer();
        assertEquals("0", answer.getString("code"));
        assertTrue(answer.getString("videoPath").endsWith(".mp4"));
        assertTrue(activity.isFinishing());
        controller.destroy();
    }

    @Test
    public void refusedPermissionAnswersCode2() throws Exception {
        FaceAuthActivity activity = open().get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 100 with both permissions denied.
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        assertEquals("2", answer().getString("code"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeActivityClosesTheScreen() throws Exception {
        FaceAuthActivity activity = open().get();
        // closeActivity gets a null callback; the answer checked below comes from the callback
        // given to open.
        module.closeActivity(new JSONObject(), null);

        assertTrue(activity.isFinishing());
        JSONObject answer = answer();
        assertEquals("the opener hears that closing is no failed recording", "2", answer.getString("code"));
    }

    @Test
    public void openTencentFaceAuthIsRefused() throws Exception {
        JSONObject option = new JSONObject();
        // Each of the seven keys gets a value such as "faceId-1", so no field is missing.
        for (String key : new String[]{"faceId", "orderNo", "appId", "version", "nonce", "userId", "sign"}) {
            option.put(key, key + "-1");
        }
        module.openTencentFaceAuth(option, callback());

        JSONObject answer = answer();
        assertEquals("1", answer.getString("code"));
        assertTrue(answer.getString("msg").contains("Licence"));
    }

    @Test
    public void previewSizesAreGroupedByRatioWithTheNearestAsFallback() {
        AspectRatioSizeMap sizes = new AspectRatioSizeMap();
        // add returns false for a size it already holds. 640x480 and 320x240 share 4:3 while
        // 1280x720 is 16:9, which gives two ratios.
        assertTrue(sizes.add(new Size(640, 480)));
        assertTrue(sizes.add(new Size(1280, 720)));
        assertTrue(sizes.add(new Size(320, 240)));
        assertFalse(sizes.add(new Size(640, 480)));
        assertEquals(2, sizes.ratios().size());

        // last() gives the largest size of a ratio, so 640x480 beats 320x240 for 4:3. 16:10 has no
        // entry, so the nearest ratio, 16:9, answers with 1280x720.
        assertEquals(new Size(640, 480), sizes.sizesFor(AspectRatio.of(4, 3)).last());
        assertEquals(new Size(1280, 720), sizes.sizesFor(AspectRatio.of(16, 10)).last());
    }
}
