/*
 * Tests H5Activity, which loads the intent's url in its web view and routes the page's file inputs
 * to the camera. chooseFile plays the web view calling the chrome client's onShowFileChooser. The
 * test then answers the recorded camera or chooser request through receiveResult and checks what
 * the page's callback put in chosen. Cases cover a granted camera for video capture, an image
 * chooser whose camera photo or picked file reaches the page, a cancel that answers null, and a
 * refused permission that offers the app's settings page or answers the chooser with null.
 */
package com.example.bdh_smart_agric_app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import webview.H5ChromeClient;

@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest {
    private final List<Uri[]> chosen = new ArrayList<>();
    /**
     * JUnit makes a new test instance for each test method, so every test gets a freshly set-up
     * activity and an empty chosen list.
     */
    private final H5Activity activity = Robolectric.buildActivity(H5Activity.class,
            new Intent().putExtra("url", "https://face.example/verify")).setup().get();
    private final WebView webView = activity.findViewById(R.id.main_webview);

    /** The page's file input for a video with capture, as the web view reports it. */
    private void chooseFile() {
        chooseFile("video/*", true);
    }

    private void chooseFile(final String accept, final boolean capture) {
        webView.getWebChromeClient().onShowFileChooser(webView, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen.add(value);
            }
        }, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{accept}; }
            public boolean isCaptureEnabled() { return capture; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType(accept); }
        });
    }

    @Test
    public void loadsTheUrlAndTheBackButtonCloses() {
        assertEquals("https://face.example/verify", shadowOf(webView).getLastLoadedUrl());
        activity.findViewById(R.id.main_left_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grantedCameraRecordsForThePage() {
        // With CAMERA granted, a video input with capture starts ACTION_VIDEO_CAPTURE under
        // REQUEST_CAMERA.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        chooseFile();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
        assertEquals(H5ChromeClient.REQUEST_CAMERA, camera.requestCode);

        Uri video = Uri.parse("content://media/video/7");
        // The recorder's answer carries the video uri as its data, and the page receives it as a
        // one-element array.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setData(video));
        assertArrayEquals(new Uri[]{video}, chosen.get(0));
    }

    @Test
    public void photoFromTheChoosersCameraOrAPickedFileReachesThePage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // An image input without capture gets an ACTION_CHOOSER whose first initial intent is the
        // camera, which writes to its EXTRA_OUTPUT uri.
        chooseFile("image/*", false);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent camera = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes bytes at that uri as the camera would, so the read below proves that the page got
        // that very file.
        try (OutputStream out = activity.getContentResolver().openOutputStream(photo)) {
            out.write("face-photo-1".getBytes(StandardCharsets.UTF_8));
        }
        // A camera answer carries no data intent, yet the page still receives the EXTRA_OUTPUT
        // uri.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{photo}, chosen.get(0));
        try (InputStream in = activity.getContentResolver().openInputStream(chosen.get(0)[0])) {
            assertEquals("face-photo-1", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        chooseFile("image/*", false);
        chooser = shadowOf(activity).getNextStartedActivityForResult();
        Uri picked = Uri.parse("content://media/images/3");
        // A picked file answers with its uri as data, and that uri is what the page receives.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, chosen.get(1));
        chooseFile("image/*", false);
        chooser = shadowOf(activity).getNextStartedActivityForResult();
        // A cancel answers the page's callback with null.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertNull(chosen.get(2));
    }

    @Test
    public void refusedCameraOffersTheSettings() {
        // Registers a settings activity that handles ACTION_APPLICATION_DETAILS_SETTINGS for
        // package: uris, so the settings intent resolves under Robolectric.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(new ComponentName("com.android.settings", "AppInfo"));
        IntentFilter filter = new IntentFilter(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("package");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(new ComponentName("com.android.settings", "AppInfo"), filter);
        String[] camera = {Manifest.permission.CAMERA};
        int[] denied = {PackageManager.PERMISSION_DENIED};

        chooseFile();
        // Without the grant, choosing a file asks for the camera with request code 12.
        assertEquals(12, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Empties the started-for-result queue of anything started so far, so the next read
        // returns only what the dialog starts.
        shadowOf(activity).getNextStartedActivityForResult();
        // A denial shows a dialog, and its positive button opens the app's details settings page.
        activity.onRequestPermissionsResult(12, camera, denied);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());

        // On a second denial the negative button gives up, and the chooser callback gets null.
        activity.onRequestPermissionsResult(12, camera, denied);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("the page's chooser is answered, so it can be used again", chosen.get(0));
    }
}
