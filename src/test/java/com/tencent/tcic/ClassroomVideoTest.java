package com.tencent.tcic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.trtc.TRTCCloud;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ClassroomPage.ShadowPageWebView.class)
public class ClassroomVideoTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true);
    }

    @Test
    public void xroom() throws Exception {
        ClassroomPage page = new ClassroomPage();
        List<String> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("onClassEntered"));
        page.initWithCallbacks("onRemoteUserEnterRoom", "onRemoteUserLeaveRoom", "onUserVideoAvailable", "onUserAudioAvailable",
                "onNetworkQuality", "onStatistics");
        page.send("trtc", "getSDKVersion", "{}");
        page.enterRoom(101);
        page.send("trtc", "classHeartBeat", "{}");
        System.out.println("R1 " + page.scripts() + broadcasts);

        TRTCCloud teacher = ClassroomPage.remoteUser("tea1", 101);
        teacher.startLocalAudio(2);
        teacher.startLocalPreview(true, null);
        ClassroomTestSupport.idle();
        System.out.println("R2 " + page.scripts());
        ClassroomPage.runFor(2000);
        System.out.println("R3 " + page.scripts());
        page.send("trtc", "switchRole", "{\"role\":21}");
        System.out.println("R4 " + page.scripts());
        teacher.exitRoom();
        ClassroomTestSupport.idle();
        page.send("trtc", "exitRoom", "{}");
        System.out.println("R5 " + page.scripts());
        page.send("trtc", "uninitSDK", "{}");
        System.out.println("R6 " + page.scripts() + TCICManager.getInstance().getVideoManager().getTrtcCloud());
    }

    @Test
    public void explore2() throws Exception {
        ClassroomPage page = new ClassroomPage();
        page.initWithCallbacks("onCameraDidReady", "onMicDidReady", "onSendFirstLocalVideoFrame", "onSendFirstLocalAudioFrame",
                "onAudioRouteChanged", "onUserVoiceVolume", "onStatistics", "onFirstVideoFrame", "onScreenCaptureStarted",
                "onScreenCapturePaused", "onScreenCaptureResumed", "onScreenCaptureStopped", "onError");
        page.send("trtc", "registerReport", "{\"reportfunc\":\"h5Report\"}");
        page.send("trtc", "startLocalPreview", "{\"frontCamera\":0}");
        System.out.println("L0 " + page.scripts() + " " + page.videoContainer().getChildCount());
        page.enterRoom(102);
        page.scripts();
        page.send("tcicui", "registerRender", "{\"addRender\":\"h5Add\",\"removeRender\":\"h5Remove\"}");
        page.send("tcicui", "onInitUserLayout", "{}");
        page.send("tcicui", "addOrUpdateUserLayout", "{\"userId\":\"stu1\",\"viewType\":0,\"extInfo\":{\"left\":10,\"top\":20,\"width\":160,\"height\":90}}");
        page.send("trtc", "setVideoEncoderParam", "{\"videoResolution\":112,\"resMode\":0,\"videoFps\":20,\"videoBitrate\":900}");
        page.send("trtc", "startLocalPreview", "{\"frontCamera\":1}");
        page.send("trtc", "switchCamera", "{\"frontCamera\":false}");
        page.send("trtc", "setLocalPreviewParams", "{\"mode\":1,\"mirror\":2}");
        page.send("trtc", "setBeauty", "{\"beautyStyle\":1,\"beautyLevel\":5,\"whitenessLevel\":3,\"ruddyLevel\":1}");
        page.send("trtc", "enableEncSmallVideoStream", "{\"enable\":true,\"videoResolution\":108,\"videoFps\":15,\"videoBitrate\":200,\"type\":1}");
        page.send("trtc", "startLocalAudio", "{\"quality\":1}");
        page.send("trtc", "setAudioQuality", "{\"quality\":3}");
        page.send("trtc", "setAudioRoute", "{\"route\":1}");
        page.send("trtc", "setAudioVolume", "{\"captureVolume\":80}");
        page.send("trtc", "getAudioVolume", "{\"capture\":true,\"playout\":true}");
        page.send("trtc", "enableAudioVolumeEvaluation", "{\"interval\":500,\"enableVadDetection\":true}");
        System.out.println("L1 " + page.scripts() + " " + page.videoContainer().getChildCount() + " "
                + TRTCCloud.sharedInstance(app).getDeviceManager().isFrontCamera() + TRTCCloud.sharedInstance(app).getBeautyManager());
        ClassroomPage.runFor(2000);
        System.out.println("L2 " + page.scripts());
        page.send("trtc", "muteLocalVideo", "{\"mute\":true}");
        page.send("trtc", "muteLocalAudio", "{\"mute\":true}");
        ClassroomPage.runFor(2000);
        System.out.println("L3 " + page.scripts());
        page.send("trtc", "stopLocalAudio", "{}");
        page.send("trtc", "stopLocalPreview", "{}");
        page.send("tcicui", "removeUserLayout", "{\"userId\":\"stu1\",\"viewType\":0}");
        page.send("tcicui", "addUserRenderItem", "{}");
        System.out.println("L4 " + page.scripts() + " " + page.videoContainer().getChildCount());
        page.send("trtc", "startScreenCapture", "{\"videoResolution\":112,\"resMode\":0,\"videoFps\":10,\"videoBitrate\":1200}");
        System.out.println("S1 " + page.scripts() + " " + shadowOf(app).getNextStartedService());
        page.send("trtc", "pauseScreenCapture", "{}");
        page.send("trtc", "resumeScreenCapture", "{}");
        page.send("trtc", "stopScreenCapture", "{}");
        System.out.println("S2 " + page.scripts() + " " + shadowOf(app).getNextStoppedService());
        page.send("trtc", "getTRTCStats", "{}");
        page.send("trtc", "callExperimentalAPI", "{\"APIParams\":\"{}\"}");
        page.send("trtc", "startSpeedTest", "{\"sdkAppId\":1400,\"userId\":\"stu1\",\"userSig\":\"sig\"}");
        page.send("trtc", "stopSpeedTest", "{}");
        page.send("trtc", "showBugView", "{\"showType\":1}");
        page.send("trtc", "setDebugViewMargin", "{\"userId\":\"stu1\",\"left\":1,\"right\":1,\"top\":1,\"bottom\":1}");
        page.send("trtc", "playMusic", "{\"audioId\":7,\"path\":\"/sdcard/a.mp3\"}");
        page.send("trtc", "setMusicInfo", "{\"audioId\":7,\"position\":100,\"volume\":50,\"playoutVolume\":60,\"publishVolume\":70}");
        page.send("trtc", "pauseMusic", "{\"audioId\":7}");
        page.send("trtc", "resumeMusic", "{\"audioId\":7}");
        page.send("trtc", "stopMusic", "{\"audioId\":7}");
        System.out.println("S3 " + page.scripts());
    }
}
