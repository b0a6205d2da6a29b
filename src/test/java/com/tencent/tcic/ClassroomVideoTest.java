/*
 * Each test builds a fresh ClassroomPage, which resets the video SDK and room config, starts the
 * class screen and records every script the bridge runs in the page, then sends trtc and tcicui
 * messages in the order the page would: initSDK and registerCallBacks first, then enterRoom, then
 * media and layout actions. Results come back from that script log: reply finds the last nativecb
 * answer for an action, events collects what a registered page function received, and placedViews
 * reads the native video views' margins and sizes. Remote users are sub-clouds that enter the same
 * room id. runFor advances the main looper's virtual clock so that periodic events such as
 * statistics and volume fire. clear empties the log, so the events read after it come only from
 * later messages.
 */
package com.tencent.tcic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.tcic.core.trtc.ScreenCaptureService;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** The page's trtc and tcicui messages on the running classroom screen, sent to the JS bridge as the page sends them. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomVideoTest {
    /**
     * The Robolectric application, used for local broadcasts, services and the shared TRTCCloud.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Reports the WebView system feature as present before every test.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true);
    }

    @Test
    public void roomMessagesAnswerThePageAndBringItTheRoomsEvents() throws Exception {
        ClassroomPage page = new ClassroomPage();
        List<String> broadcasts = new ArrayList<>();
        // Only the onClassEntered action is registered, so the list shows how many times entering
        // the room broadcast it; it must be once.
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
        assertEquals("0 {\"version\":\"12.1.0.14886\"}", page.reply("getSDKVersion"));
        // The enterRoom answer carries the local user and an elapsed value of 1.
        assertEquals("0 {\"userId\":\"stu1\",\"elapsed\":1}", page.reply("enterRoom"));
        assertEquals("[onClassEntered]", broadcasts.toString());

        // The teacher joins room 101 through its own sub-cloud and starts audio and camera; two
        // seconds of virtual time deliver the join, availability, network quality and statistics
        // events to the page functions registered above.
        TRTCCloud teacher = ClassroomPage.remoteUser("tea1", 101);
        teacher.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT);
        teacher.startLocalPreview(true, null);
        ClassroomPage.runFor(2000);
        assertEquals("[{\"userId\":\"stu1\",\"remoteUserId\":\"tea1\"}]", page.events("onRemoteUserEnterRoom").toString());
        assertEquals("[{\"userId\":\"stu1\",\"availableUserId\":\"tea1\",\"available\":true}]", page.events("onUserVideoAvailable").toString());
        assertEquals("[{\"userId\":\"stu1\",\"availableUserId\":\"tea1\",\"available\":true}]", page.events("onUserAudioAvailable").toString());
        assertEquals("[{\"userId\":\"stu1\",\"localQuality\":{\"userId\":\"stu1\",\"quality\":1},\"remoteQuality\":[{\"userId\":\"tea1\",\"quality\":1}]}]",
                page.events("onNetworkQuality").toString());
        // Statistics are matched by substring because the payload has more fields than are
        // checked; the student publishes nothing, so localStatistics is empty while the teacher's
        // stream shows in remoteStatistics.
        assertTrue(page.events("onStatistics").get(0).contains("\"localStatistics\":[],\"remoteStatistics\":[{\"videoBitrate\":550,"
                + "\"audioBitrate\":50,\"audioSampleRate\":48000,\"frameRate\":15,\"userId\":\"tea1\",\"streamType\":0,\"height\":640,\"width\":360"));

        page.send("trtc", "switchRole", "{\"role\":21}");
        assertEquals("{\"userId\":\"stu1\",\"appScene\":1,\"fromRole\":20,\"toRole\":21,\"errCode\":0,\"errMsg\":\"\"}", page.reply("onSwitchRole "));
        // The teacher leaves before the student's exitRoom, so onRemoteUserLeaveRoom reaches the
        // page with reason 0 before the student's own exit is answered.
        teacher.exitRoom();
        page.send("trtc", "exitRoom", "{}");
        assertEquals("[{\"userId\":\"stu1\",\"remoteUserId\":\"tea1\",\"reason\":0}]", page.events("onRemoteUserLeaveRoom").toString());
        assertEquals("0 {\"userId\":\"stu1\",\"reason\":0}", page.reply("exitRoom"));
        page.send("trtc", "uninitSDK", "{}");
        // After uninitSDK the video manager must hold no TRTCCloud.
        assertNull(TCICManager.getInstance().getVideoManager().getTrtcCloud());
    }

    @Test
    public void localCameraAndMicrophoneMessagesShowTheLocalVideoAndTellThePage() throws Exception {
        ClassroomPage page = new ClassroomPage();
        page.initWithCallbacks("onCameraDidReady", "onSendFirstLocalVideoFrame", "onMicDidReady", "onAudioRouteChanged",
                "onUserVoiceVolume", "onStatistics");
        page.send("trtc", "registerReport", "{\"reportfunc\":\"h5Report\"}");
        page.enterRoom(102);
        // viewType 0 with left 10, top 20, width 160 and height 90 gives the view key stu1_0
        // placed at 10,20 with size 160x90.
        page.layout("addOrUpdateUserLayout", "stu1", 0, 10, 20, 160, 90);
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
        page.send("trtc", "enableAudioVolumeEvaluation", "{\"interval\":1000,\"enableVadDetection\":true}");
        ClassroomPage.runFor(2000);

        assertEquals("[stu1_0 10,20 160x90]", page.placedViews().toString());
        // Keyboard broadcasts of height 200, 240 and then 0: at 240 the view's top margin becomes
        // 20 - 240 = -220, and the closing 0 must put it back.
        for (int height : new int[]{200, 240, 0}) {
            LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent(BaseVideoLayout.ACTION_KEYBOARD_EVENT).putExtra("height", height));
            if (height == 240) {
                assertEquals("[stu1_0 10,-220 160x90]", page.placedViews().toString());
            }
        }
        // A layout update without extInfo keeps the last placement, 10,20 160x90.
        page.send("tcicui", "addOrUpdateUserLayout", "{\"userId\":\"stu1\",\"viewType\":0}");
        assertEquals("[stu1_0 10,20 160x90]", page.placedViews().toString());
        assertEquals("[{\"userId\":\"stu1\"}]", page.events("onCameraDidReady").toString());
        assertEquals("[{\"userId\":\"stu1\",\"streamType\":0}]", page.events("onSendFirstLocalVideoFrame").toString());
        assertEquals("[{\"userId\":\"stu1\"}]", page.events("onMicDidReady").toString());
        assertEquals("[{\"userId\":\"stu1\",\"route\":1,\"fromRoute\":0}]", page.events("onAudioRouteChanged").toString());
        // getAudioVolume returns the capture volume 80 set earlier and a playout volume of 100,
        // which no message here changed.
        assertEquals("0 {\"captureVolume\":80,\"playoutVolume\":100}", page.reply("getAudioVolume"));
        // The local entry has an empty userId and reports volume 80 and vad 1; this evaluation
        // call enabled VAD detection.
        assertEquals("{\"totalVolume\":80,\"userVolumes\":[{\"userId\":\"\",\"volume\":80,\"vad\":1,\"pitch\":0,\"spectrumData\":[]}]}",
                page.events("onUserVoiceVolume").get(0));
        // Local statistics must show bitrate 900 and 20 fps, the values sent in
        // setVideoEncoderParam.
        assertTrue(page.events("onStatistics").get(0).contains("\"localStatistics\":[{\"videoBitrate\":900,\"audioBitrate\":128,"
                + "\"audioSampleRate\":48000,\"frameRate\":20,\"streamType\":0,\"height\":720,\"width\":1280}]"));
        // h5Report receives enable_camera and then enable_mic, each with the room id as the string
        // "102".
        assertEquals("[{\"userId\":\"stu1\",\"classId\":\"102\",\"event\":\"enable_camera\"}, "
                + "{\"userId\":\"stu1\",\"classId\":\"102\",\"event\":\"enable_mic\"}]", page.events("Report").toString());
        TRTCCloud cloud = TRTCCloud.sharedInstance(app);
        // switchCamera with frontCamera false must leave the back camera active even though the
        // preview started with frontCamera 1.
        assertFalse(cloud.getDeviceManager().isFrontCamera());
        assertEquals("TXBeautyManager{style=1, beauty=5.0, whiteness=3.0, ruddy=1.0}", cloud.getBeautyManager().toString());

        // Clearing the log makes the get(0) reads below return the first events after the mutes.
        page.clear();
        page.send("trtc", "muteLocalVideo", "{\"mute\":true}");
        page.send("trtc", "muteLocalAudio", "{\"mute\":true}");
        ClassroomPage.runFor(2000);
        // With local video muted, localStatistics is empty; with local audio muted, the volume
        // event reports a total of 0.
        assertTrue(page.events("onStatistics").get(0).contains("\"localStatistics\":[]"));
        assertTrue(page.events("onUserVoiceVolume").get(0).startsWith("{\"totalVolume\":0,"));
        page.send("trtc", "stopLocalAudio", "{}");
        page.send("trtc", "stopLocalPreview", "{}");
        page.layout("removeUserLayout", "stu1", 0, 10, 20, 160, 90);
        // removeUserLayout for stu1 with viewType 0 must take the stu1_0 view out of the
        // container.
        assertEquals("[]", page.placedViews().toString());
        // Report index 1 counts only reports since the log was cleared, and it must be a
        // disable_camera report.
        assertTrue(page.events("Report").toString(), page.events("Report").get(1).contains("disable_camera"));
    }

    @Test
    public void remoteStreamsPlayInNativeViewsPlacedWhereTheLayoutSays() throws Exception {
        ClassroomPage page = new ClassroomPage();
        page.initWithCallbacks("onFirstVideoFrame", "onUserVoiceVolume", "onStatistics");
        page.send("tcicui", "registerRender", "{\"addRender\":\"h5Add\",\"removeRender\":\"h5Remove\"}");
        page.send("tcicui", "onInitUserLayout", "{}");
        page.enterRoom(103);
        TRTCCloud teacher = ClassroomPage.remoteUser("tea1", 103);
        teacher.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT);
        teacher.startLocalPreview(true, null);
        teacher.startScreenCapture(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, new TRTCCloudDef.TRTCVideoEncParam(), null);
        page.send("trtc", "startRemoteView", "{\"userId\":\"tea1\",\"streamType\":0}");
        page.send("trtc", "startRemoteSubStreamView", "{\"userId\":\"tea1\"}");
        page.layout("addOrUpdateUserLayout", "tea1", 0, 200, 0, 320, 180);
        page.layout("addOrUpdateUserLayout", "tea1", 2, 0, 0, 800, 450);
        // The second placement for tea1 with viewType 0 (300,50) replaces the first (200,0)
        // instead of adding a view.
        page.layout("addOrUpdateUserLayout", "tea1", 0, 300, 50, 320, 180);
        page.send("tcicui", "addUserRenderItem", "{}");
        page.send("trtc", "setRemotePreviewParams", "{\"userId\":\"tea1\",\"streamType\":0,\"mode\":1}");
        page.send("trtc", "setRemoteSubStreamPreviewParams", "{\"userId\":\"tea1\",\"mode\":1}");
        page.send("trtc", "setRemoteVideoStreamType", "{\"userId\":\"tea1\",\"streamType\":1}");
        page.send("trtc", "setRemoteAudioVolume", "{\"userId\":\"tea1\",\"volume\":50}");
        page.send("trtc", "enableAudioVolumeEvaluation", "{\"interval\":1000}");
        ClassroomPage.runFor(2000);

        // The container lists tea1_2 before tea1_0 even though tea1_0 was placed first, and it
        // holds exactly two views.
        assertEquals("[tea1_2 0,0 800x450, tea1_0 300,50 320x180]", page.placedViews().toString());
        assertEquals("0 {}", page.reply("addUserRenderItem"));
        // onFirstVideoFrame arrives for stream type 0 and then stream type 2, both at 360x640.
        assertEquals("[{\"userId\":\"stu1\",\"remoteUserId\":\"tea1\",\"streamType\":0,\"width\":360,\"height\":640}, "
                + "{\"userId\":\"stu1\",\"remoteUserId\":\"tea1\",\"streamType\":2,\"width\":360,\"height\":640}]", page.events("onFirstVideoFrame").toString());
        // The volume of 50 set through setRemoteAudioVolume shows as the teacher's volume; vad is
        // 0 here, where this evaluation call did not enable VAD detection.
        assertEquals("{\"totalVolume\":50,\"userVolumes\":[{\"userId\":\"tea1\",\"volume\":50,\"vad\":0,\"pitch\":0,\"spectrumData\":[]}]}",
                page.events("onUserVoiceVolume").get(0));

        page.clear();
        page.send("trtc", "muteRemoteVideoStream", "{\"userId\":\"tea1\",\"mute\":true}");
        page.send("trtc", "muteRemoteAudio", "{\"userId\":\"tea1\",\"mute\":true}");
        page.send("trtc", "muteAllRemoteVideoStreams", "{\"mute\":true}");
        page.send("trtc", "muteAllRemoteAudio", "{\"mute\":true}");
        ClassroomPage.runFor(2000);
        // With every remote stream and all remote audio muted, the volume event has no user
        // entries and remoteStatistics is empty.
        assertEquals("{\"totalVolume\":0,\"userVolumes\":[]}", page.events("onUserVoiceVolume").get(0));
        assertTrue(page.events("onStatistics").get(0).contains("\"remoteStatistics\":[]"));
        page.send("trtc", "stopRemoteView", "{\"userId\":\"tea1\",\"streamType\":0}");
        page.send("trtc", "stopRemoteSubStreamView", "{\"userId\":\"tea1\"}");
        page.send("trtc", "stopAllRemoteView", "{}");
        // The stop messages leave both views in place; only removeUserLayout for viewType 2
        // removes tea1_2, leaving tea1_0.
        page.layout("removeUserLayout", "tea1", 2, 0, 0, 800, 450);
        assertEquals("[tea1_0 300,50 320x180]", page.placedViews().toString());
        teacher.exitRoom();
    }

    @Test
    public void sameLayerRendererFollowsTheLocalFillModeAndReleasesGlOnItsOwnThread() throws Exception {
        ClassroomPage page = new ClassroomPage();
        page.send("trtc", "initSDK", "{}");
        page.send("trtc", "setLocalPreviewParams", "{\"mode\":1,\"rotation\":2}");
        InternalVideoRenderView renderer = new InternalVideoRenderView("stu1", 0);
        TRTCCloudDef.TRTCVideoFrame frame = new TRTCCloudDef.TRTCVideoFrame();
        frame.width = 640;
        frame.height = 360;
        renderer.updateCoords(frame);
        assertEquals(ImageView.ScaleType.CENTER, renderer.scaleType);

        // A new surface comes from the UI thread while the render thread is still busy with a frame.
        CountDownLatch drawing = new CountDownLatch(1);
        // This task blocks the renderer's handler until the latch opens, standing in for a frame
        // still being drawn.
        renderer.handler.post(() -> {
            try {
                drawing.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        // setSurface(null) runs on a separate thread; after 300 ms the input size must still be
        // 640x360, because the call cannot finish while the handler is blocked.
        Thread ui = new Thread(() -> renderer.setSurface(null));
        ui.start();
        ui.join(300);
        assertEquals("640x360", renderer.lastInputSize.toString());
        drawing.countDown();
        ui.join();
        // Once the latch opens and the call finishes, the input size is reset to 0x0.
        assertEquals("0x0", renderer.lastInputSize.toString());

        // After destroy, handlerThread must end within one second.
        renderer.destroy();
        renderer.handlerThread.join(1000);
        assertFalse(renderer.handlerThread.isAlive());
    }

    @Test
    public void screenShareMusicAndToolMessages() throws Exception {
        ClassroomPage page = new ClassroomPage();
        page.initWithCallbacks("onScreenCaptureStarted", "onScreenCapturePaused", "onScreenCaptureResumed", "onScreenCaptureStopped");
        page.enterRoom(104);
        page.send("trtc", "startScreenCapture", "{\"videoResolution\":112,\"resMode\":0,\"videoFps\":10,\"videoBitrate\":1200}");
        assertEquals("0 {\"userId\":\"stu1\",\"reason\":0}", page.reply("startScreenCapture"));
        assertEquals("[{\"userId\":\"stu1\",\"reason\":0}]", page.events("onScreenCaptureStarted").toString());
        // startScreenCapture starts ScreenCaptureService; the service is built from that started
        // intent to check that its foreground notification has a small icon.
        ScreenCaptureService service = Robolectric.buildService(ScreenCaptureService.class, shadowOf(app).getNextStartedService()).create().get();
        assertNotNull(shadowOf(service).getLastForegroundNotification().getSmallIcon());
        ClassroomPage.runFor(2000);
        // After two seconds, getTRTCStats must list the student's sub stream at 1280x720.
        page.send("trtc", "getTRTCStats", "{}");
        assertEquals("0 {\"RtcInfos\":[{\"UserId\":\"stu1\",\"Resolution\":\"1280x720\",\"StreamType\":\"sub\"}]}", page.reply("getTRTCStats"));
        page.send("trtc", "pauseScreenCapture", "{}");
        page.send("trtc", "resumeScreenCapture", "{}");
        assertEquals("0 {\"reason\":0}", page.reply("pauseScreenCapture"));
        assertEquals("0 {\"reason\":0}", page.reply("resumeScreenCapture"));
        // Each of pause and resume fires its page event once.
        assertEquals(1, page.events("onScreenCapturePaused").size());
        assertEquals(1, page.events("onScreenCaptureResumed").size());
        page.send("trtc", "stopScreenCapture", "{}");
        assertEquals("0 {\"reason\":0}", page.reply("stopScreenCapture"));
        assertEquals("[{\"userId\":\"stu1\",\"reason\":0}]", page.events("onScreenCaptureStopped").toString());
        // reply takes the last nativecb for an action, so after the stop the latest
        // startScreenCapture answer carries -1 and reason -1, while the first one carried 0.
        assertEquals("-1 {\"userId\":\"stu1\",\"reason\":-1}", page.reply("startScreenCapture"));
        // Stopping the share must also stop ScreenCaptureService.
        assertEquals(ScreenCaptureService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        List<MediaPlayer> players = new ArrayList<>();
        // The create listener captures the player that playMusic makes; the media info gives
        // bgm.mp3 a 60000 ms duration, so seeking to 1500 ms is inside the track.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/bgm.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        page.send("trtc", "playMusic", "{\"audioId\":7,\"path\":\"/sdcard/bgm.mp3\"}");
        // setMusicInfo with position 1500 must move the playing player to 1500 ms.
        page.send("trtc", "setMusicInfo", "{\"audioId\":7,\"position\":1500,\"volume\":50,\"playoutVolume\":60,\"publishVolume\":70}");
        MediaPlayer music = players.get(0);
        assertTrue(music.isPlaying());
        assertEquals(1500, music.getCurrentPosition());
        page.send("trtc", "pauseMusic", "{\"audioId\":7}");
        assertFalse(music.isPlaying());
        page.send("trtc", "resumeMusic", "{\"audioId\":7}");
        assertTrue(music.isPlaying());
        page.send("trtc", "stopMusic", "{\"audioId\":7}");
        // stopMusic must leave the player in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());

        page.send("trtc", "callExperimentalAPI", "{\"APIParams\":\"{\\\"api\\\":\\\"enableHevc\\\"}\"}");
        page.send("trtc", "startSpeedTest", "{\"sdkAppId\":1400,\"userId\":\"stu1\",\"userSig\":\"sig\"}");
        page.send("trtc", "stopSpeedTest", "{}");
        page.send("trtc", "showBugView", "{\"showType\":1}");
        page.send("trtc", "setDebugViewMargin", "{\"userId\":\"stu1\",\"left\":0.1,\"right\":0.1,\"top\":0.1,\"bottom\":0.1}");
        // callExperimentalAPI is answered with code 0 and an empty object.
        assertEquals("0 {}", page.reply("callExperimentalAPI"));
        // startSpeedTest sends no nativecb, so reply finds nothing and returns null.
        assertNull(page.reply("startSpeedTest"));
    }

    @Test
    public void messagesBeforeEnterRoomOrWithoutAFieldAreAnsweredAsTheCodeAnswersThem() throws Exception {
        ClassroomPage page = new ClassroomPage();
        page.initWithCallbacks("onError", "onCameraDidReady");
        page.send("trtc", "startLocalPreview", "{\"frontCamera\":1}");
        page.layout("addOrUpdateUserLayout", "stu1", 0, 0, 0, 160, 90);
        // muteRemoteAudio is sent without a userId.
        page.send("trtc", "muteRemoteAudio", "{\"mute\":true}");
        assertEquals("[stu1_0 0,0 160x90]", page.placedViews().toString());
        assertEquals("[]", page.events("onCameraDidReady").toString());

        // enterRoom without userSig, appScene or a numeric role other than 20 must fire onError
        // with -3320 and the message "enterRoom: invalid userSig".
        page.send("trtc", "enterRoom", "{\"sdkAppId\":1400,\"roomId\":105,\"userId\":\"stu1\",\"role\":20}");
        assertEquals("[{\"errCode\":-3320,\"errMsg\":\"enterRoom: invalid userSig\"}]", page.events("onError").toString());
        // The enterRoom reply carries code 0, with the same -3320 placed in elapsed.
        assertEquals("0 {\"userId\":\"stu1\",\"elapsed\":-3320}", page.reply("enterRoom"));
        page.send("trtc", "noSuchAction", "{}");
        page.send("tcicui", "noSuchAction", "{}");
        // Unknown actions in either module produce no nativecb answer, so reply returns null.
        assertNull(page.reply("noSuchAction"));
    }
}
