/*
 * Checks TtsModule against Robolectric's shadow TextToSpeech. Each test creates the module, gives
 * it a Weex instance around a set-up activity, calls init, and then fires the shadow engine's init
 * listener by hand with SUCCESS or ERROR. It then reads the JSON the module passes to the shared
 * callback, what the engine was asked to speak, and whether the engine was shut down. answers
 * keeps every callback value in arrival order, so the assertions read replies by index.
 */
package com.valtavio.bbcad.module.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TtsModuleTest {
    private final List<Object> answers = new ArrayList<>();
    /**
     * Both invoke paths record alike, so the tests do not depend on which one the module uses.
     */
    private final JSCallback callback = new JSCallback() {
        @Override
        public void invoke(Object data) {
            answers.add(data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            answers.add(data);
        }
    };

    @Test
    public void initSpeakStopShutdown() {
        TtsModule module = new TtsModule();
        // The module's instance is set before init is called.
        module.mWXSDKInstance = new WXSDKInstance(Robolectric.buildActivity(Activity.class).setup().get());
        JSONObject locale = new JSONObject();
        locale.put("lang", "en");
        locale.put("country", "US");
        // Registers US English with the shadow engine so init with lang en and country US can
        // succeed; the second test shows an unregistered language giving -1.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        module.init(locale, callback);
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow engine does not report its start on its own; the test delivers SUCCESS, and
        // with the locale available the module answers success 0.
        shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(0, ((JSONObject) answers.get(0)).getIntValue("success"));

        assertTrue(module.speak("hello"));
        assertEquals("hello", shadowOf(speech).getLastSpokenText());
        JSONObject options = new JSONObject();
        options.put("utteranceId", "u1");
        options.put("queueMode", TextToSpeech.QUEUE_FLUSH);
        // Speaking with options and a callback also returns true; its progress answers reach the
        // callback only once the main looper runs.
        assertTrue(module.speak("again", options, callback));
        // Running the looper delivers the queued progress, so the last answer is the onDone for
        // u1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TextToSpeech.QUEUE_FLUSH, shadowOf(speech).getQueueMode());
        JSONObject done = (JSONObject) answers.get(answers.size() - 1);
        assertEquals("u1", done.getString("utteranceId"));
        assertEquals("onDone", done.getString("type"));
        // Empty text is refused.
        assertFalse(module.speak(""));

        assertEquals(0, module.stop());
        module.shutdown();
        assertTrue(shadowOf(speech).isShutdown());
        // After shutdown the module has no engine, so speaking fails.
        assertFalse("no engine after shutdown", module.speak("hello"));
    }

    @Test
    public void engineThatFailsToStartIsReported() {
        TtsModule module = new TtsModule();
        module.mWXSDKInstance = new WXSDKInstance(Robolectric.buildActivity(Activity.class).setup().get());
        // A null locale is accepted; the engine start is then reported as failed with ERROR.
        module.init(null, callback);
        TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(first).getOnInitListener().onInit(TextToSpeech.ERROR);
        assertEquals(-1, ((JSONObject) answers.get(0)).getIntValue("success"));

        // Calling init again creates a new engine and shuts down the first one.
        module.init(null, callback);
        assertTrue("a second init releases the first engine", shadowOf(first).isShutdown());
        // With no language registered in this test, even a successful engine start is answered
        // with -1.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("the engine lacks the language", -1, ((JSONObject) answers.get(1)).getIntValue("success"));
    }
}
