/*
 * Hosts the live class screen: onCreate builds a fullscreen, notch-aware window, reads a
 * TCICClassConfig from the launching intent, and loads a TCICClassFragment once microphone and
 * camera permissions are settled. When the X5 web engine is not ready, a download panel is shown
 * and this activity listens for install progress; onInstallFinish hides the panel and loads the
 * fragment. Camera and microphone requests from the video and OS managers come back through
 * onRequestPermissionsResult, where the request code picks which stored Runnable pair to run.
 * onStart and onStop register the activity with the TCICManager singleton and switch its
 * background state.
 */
package com.tencent.tcic.pages;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.tencent.tcic.IRequestPermissionController;
import com.tencent.tcic.R;
import com.tencent.tcic.TCICClassConfig;
import com.tencent.tcic.TCICClassFragment;
import com.tencent.tcic.TCICConstants;
import com.tencent.tcic.TCICInitProvider;
import com.tencent.tcic.TCICManager;
import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.common.notch.HwNotchUtils;
import com.tencent.tcic.common.notch.RomUtils;
import com.tencent.tcic.common.notch.XiaomiNotchUtils;
import com.tencent.tcic.core.IActivityUtils;
import com.tencent.tcic.tbs.listener.TbsInstallListener;
import com.tencent.tcic.TCICBaseFragment;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the X5 install listener, as the IActivityUtils for TCICManager while started, and as the
 * permission controller for its video and OS managers.
 */
public class TCICClassActivity extends AppCompatActivity
        implements TbsInstallListener, IActivityUtils, IRequestPermissionController {
    public static final String TAG = "TCICClassActivity";

    /**
     * Request codes for requestPermissions and startActivityForResult; onRequestPermissionsResult
     * switches on the first four, while SETTINGS results reach onActivityResult, which only passes
     * them to super.
     */
    public static final int REQUEST_PERMISSION_LAUNCHER = 1;
    public static final int REQUEST_PERMISSION_PICTURE = 2;
    public static final int REQUEST_PERMISSION_CAMERA = 3;
    public static final int REQUEST_PERMISSION_MICROPHONE = 4;
    public static final int REQUEST_PERMISSION_SETTINGS = 5;

    public TCICManager manager;
    public volatile boolean inBackground = false;

    public TCICClassConfig classConfig;
    public LinearLayout layoutTbs;
    public TextView tvTips;
    /**
     * Seeded from the manager in handleIntent and set true by onInstallFinish, so repeated install
     * callbacks load the fragment at most once.
     */
    public boolean x5Installed;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate and setContentView; requesting later throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // From API 28 the platform cutout mode lets content fill the short-edge notch; older
        // Huawei and Xiaomi devices with a notch use the vendor helpers instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        } else if (RomUtils.isHuawei() && HwNotchUtils.hasNotch(this)) {
            HwNotchUtils.setFullScreenWindowLayoutInDisplayCutout(getWindow());
        } else if (RomUtils.isXiaomi() && XiaomiNotchUtils.hasNotch(this)) {
            XiaomiNotchUtils.setFullScreenWindowLayoutInDisplayCutout(getWindow());
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_class);
        layoutTbs = findViewById(R.id.layout_tbs);
        tvTips = findViewById(R.id.tv_tips);
        // Runs after the views are found because it may show layoutTbs; it fills classConfig and
        // manager for the rest of the lifecycle.
        handleIntent();

        // checkPermissions returns true only if both are already granted; otherwise it starts a
        // REQUEST_PERMISSION_LAUNCHER request and the fragment is loaded in
        // onRequestPermissionsResult, whatever the user answers.
        if (checkPermissions(new String[] {
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
        })) {
            Logger.i(TAG, "onCreate", "launcher checkpoint [1.1]");
            loadFragment(classConfig);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.i(TAG, "onStart", "" + pendingFlag);
        // Paired with onStop: the manager treats the class as foreground and holds this activity
        // as its IActivityUtils only between onStart and onStop.
        setBackgroundState(false);
        TCICManager.getInstance().setActivityUtils(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        hideStatusBar();
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        Logger.i(TAG, "onStop", "" + pendingFlag);
        setBackgroundState(true);
        TCICManager.getInstance().setActivityUtils(null);
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Fragments get the back key first; the activity then closes unless the shared config
        // reports the page as finished.
        dispatchBackPressed();
        if (!TCICManager.getInstance().getConfig().isPageFinished()) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int i;
        // Each case below collects denied permissions into deny and shows that case's error toast
        // if any were denied.
        List<String> deny = new ArrayList<>();

        switch (requestCode) {
            case REQUEST_PERMISSION_LAUNCHER:
                for (i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        // 未申请的权限
                        if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            showPermissionMessage(permissions[i] + TCICInitProvider.context.getString(R.string.permission_not_applied));
                        }
                        // READ_PHONE_STATE is not counted, so refusing only that permission shows
                        // no launcher error toast.
                        if (!permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                            deny.add(permissions[i]);
                        }
                    }
                }
                if (deny.size() > 0) {
                    Toast.makeText(this, TCICInitProvider.context.getString(R.string.permission_error_tip),
                            Toast.LENGTH_LONG).show();
                }
                Logger.i(TAG, "onRequestPermissionsResult",
                        "launcher checkpoint [1.2] deny: "
                                + TextUtils.join(",", deny));

                // The class loads even when some permissions were denied; the denial only shows up
                // as the toast and the log.
                layoutTbs.setVisibility(View.GONE);
                loadFragment(classConfig);
                break;
            case REQUEST_PERMISSION_PICTURE:
                for (i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        // 未申请的权限
                        if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            showPermissionMessage(permissions[i] + " 权限未申请");
                        }
                        deny.add(permissions[i]);
                    }
                }
                if (deny.size() > 0) {
                    Toast.makeText(this, TCICInitProvider.context.getString(R.string.permission_picture_error_tip),
                            Toast.LENGTH_SHORT).show();
                }
                Logger.i(TAG, "onRequestPermissionsResult",
                        "onShowFileChooser deny: " + TextUtils.join(",", deny));
                break;
            case REQUEST_PERMISSION_CAMERA:
                for (i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        // 未申请的权限
                        if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            showPermissionMessage(permissions[i] + " 权限未申请");
                        }
                        deny.add(permissions[i]);
                    }
                }
                // An empty grantResults leaves deny empty, so the granted action runs; otherwise
                // exactly one of the two stored camera actions runs.
                if (deny.size() > 0) {
                    Toast.makeText(this, TCICInitProvider.context.getString(R.string.permission_camera_error_tip),
                            Toast.LENGTH_SHORT).show();
                    if (cameraDeniedAction != null) {
                        cameraDeniedAction.run();
                    }
                } else {
                    if (cameraGrantedAction != null) {
                        cameraGrantedAction.run();
                    }
                }
                Logger.i(TAG, "onRequestPermissionsResult",
                        "onShowFileChooser deny: " + TextUtils.join(",", deny));
                break;
            case REQUEST_PERMISSION_MICROPHONE:
                for (i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        // 未申请的权限
                        if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            showPermissionMessage(permissions[i] + " 权限未申请");
                        }
                        deny.add(permissions[i]);
                    }
                }
                if (deny.size() > 0) {
                    Toast.makeText(this, TCICInitProvider.context.getString(R.string.permission_microphone_error_tip),
                            Toast.LENGTH_SHORT).show();
                    // Same pattern as the camera case, using the pair stored by
                    // requestMicrophonePermission.
                    if (micDeniedAction != null) {
                        micDeniedAction.run();
                    }
                } else {
                    if (micGrantedAction != null) {
                        micGrantedAction.run();
                    }
                }
                Logger.i(TAG, "onRequestPermissionsResult",
                        "onShowFileChooser deny: " + TextUtils.join(",", deny));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // manager is only set when handleIntent parsed a config, so an activity started with a bad
        // intent has no listener to remove.
        if (manager != null) {
            manager.removeX5Listener(this);
        }
    }

    @Override
    public void onInstallFinish() {
        // Install callbacks can arrive while the activity is closing or after the fragment was
        // already loaded by this path; both cases return early.
        if (isFinishing() || x5Installed) {
            return;
        }
        x5Installed = true;
        layoutTbs.setVisibility(View.GONE);
        loadFragment(classConfig);
    }

    @Override
    public void onDownloadFinish() {
        // do nothing
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onProgress(int progress, int total) {
        if (isFinishing()) {
            return;
        }
        // Example: progress 512 of total 1024 gives 0.5, formatted with two fraction digits as
        // about 50.00% (locale dependent) in the download text; a ratio of 1 or more switches to
        // the install text.
        NumberFormat percentInstance = NumberFormat.getPercentInstance();
        percentInstance.setMinimumFractionDigits(2);

        // A total of zero or less leaves the tip text unchanged instead of dividing by it.
        if (total > 0) {
            String format = percentInstance.format(1f * progress / total);
            if (1f * progress / total < 1f) {
                tvTips.setText(getString(R.string.tbs_download, format));
            } else {
                tvTips.setText(getString(R.string.tbs_install));
            }
        }
    }

    @Override
    public void onError(int errorCode, String message) {
    }

    @Override
    public void requestCameraPermission(Runnable cameraGrantedAction, Runnable cameraDeniedAction) {
        // Storing the callbacks replaces any earlier pair, so a second request before the first
        // result reports only to the newer callbacks.
        this.cameraGrantedAction = cameraGrantedAction;
        this.cameraDeniedAction = cameraDeniedAction;
        androidx.core.app.ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA },
                REQUEST_PERMISSION_CAMERA);
    }

    @Override
    public void requestMicrophonePermission(Runnable micGrantedAction, Runnable micDeniedAction) {
        this.micGrantedAction = micGrantedAction;
        this.micDeniedAction = micDeniedAction;
        androidx.core.app.ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.RECORD_AUDIO },
                REQUEST_PERMISSION_MICROPHONE);
    }

    @Override
    public void openSystemSetting(Runnable settingComplete, Runnable settingError) {
        try {
            // Opens this app's details page in system settings; settingError runs only when
            // building or starting that intent throws.
            Intent intent = new Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri data = Uri.fromParts("package", getPackageName(), null);
            intent.setData(data);
            startActivityForResult(intent, REQUEST_PERMISSION_SETTINGS);

        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            if (settingError != null) {
                settingError.run();
            }
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void rotateDevice(int orientation) {
        Logger.i(TAG, "rotateDevice", "rotate: " + orientation);
        // orientation is an ActivityInfo.SCREEN_ORIENTATION_* value, passed straight to the
        // platform.
        setRequestedOrientation(orientation);
    }

    public final void hideNavigationBar(Context context) {
        // The context is cast to AppCompatActivity, so passing a non-activity context throws
        // ClassCastException.
        Window window = ((AppCompatActivity) context).getWindow();
        window.getDecorView()
                .setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    public final void hideStatusBar() {
        Log.i(TAG, "hideStatusBar");
        // The LAYOUT flags keep the content laid out full size, so it does not jump when the bars
        // are revealed; reapplied on every onResume.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public final void showToastOnUiThread(String msg) {
        // runOnUiThread runs at once on the main thread and posts otherwise, so callers on worker
        // threads can use this.
        runOnUiThread(() -> showToast(msg));
    }

    // Lets the class fragments handle the back key before the activity closes
    public final void dispatchBackPressed() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TCICBaseFragment) {
                ((TCICBaseFragment) fragment).handleBackPressed();
            }
        }
    }

    public final void setBackgroundState(boolean isBackground) {
        // The manager and its video manager get the same flag, keeping both in step.
        TCICManager.getInstance().setBackground(isBackground);
        TCICManager.getInstance().getVideoManager().changeBackground(isBackground);
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * On a null intent or unreadable config this returns early, leaving manager unset;
     * loadFragment later reports params_invalid for the null classConfig.
     */
    public final void handleIntent() {
        Intent intent = null;

        try {
            intent = getIntent();
        } catch (Exception e) {
            Logger.e(TAG, "handleIntent", null, -2, "exception on getIntent", e);
        }

        if (intent == null) {
            Logger.e(TAG, "handleIntent", null, -2, "intent or intent.getData() is null");
            return;
        }

        classConfig = parseClassConfig(intent);

        if (classConfig == null) {
            showToastOnUiThread(TCICInitProvider.context.getString(R.string.params_invalid));
            return;
        }

        manager = TCICManager.getInstance();
        manager.getVideoManager().setRequestPermissionController(this);
        manager.getOsManager().setPermissionController(this);

        // The panel and listener are used only when neither the normal nor the static X5 setup has
        // succeeded; onDestroy removes the listener.
        x5Installed = manager.isX5InstallSuccess();
        boolean staticInstalled = manager.isX5StaticMethod();
        if (!x5Installed && !staticInstalled) {
            layoutTbs.setVisibility(View.VISIBLE);
            manager.addX5Listener(this);
        }
        Logger.i(TAG, "handleIntent", "portrait: " + classConfig.isPreferPortrait());
    }

    public void showPermissionMessage(String msg) {
        showMessage(msg, false);
    }

    /**
     * Nothing is displayed unless showToast is true, as showToastIf checks it on the UI thread.
     */
    public void showMessage(@NonNull String content, boolean showToast) {
        runOnUiThread(() -> showToastIf(showToast, content));
    }

    private void showToastIf(boolean condition, String message) {
        if (condition) {
            showToast(message);
        }
    }

    /**
     * Returns null when the intent, its extras or the KEY_INIT_CONFIG parcelable is missing; read
     * exceptions are logged, not rethrown, and also yield null.
     */
    public final TCICClassConfig parseClassConfig(Intent intent) {
        if (intent == null) {
            Logger.e(TAG, "getUserInfoFromIntent", null, -2,
                    "intent or intent.getData() is null");
            return null;
        }

        Bundle bundle = null;

        try {
            bundle = intent.getExtras();
        } catch (Exception e) {
            Logger.e(TAG, "getUserInfoFromIntent", intent.toString(),
                    -2,
                    "exception on intent.getExtras", e);
        }

        if (bundle == null) {
            return null;
        }

        TCICClassConfig classConfig = null;

        try {
            classConfig = bundle.getParcelable(TCICConstants.KEY_INIT_CONFIG);
        } catch (Exception e) {
            Logger.e(TAG, "getUserInfoFromIntent", intent.toString(),
                    -2,
                    "exception on get data from bundle", e);
        }

        // Logs the manager's current shared config, which loadFragment later overwrites with the
        // parsed one.
        Logger.i(TAG, "getUserInfoFromIntent", intent.toString(), TCICManager.getInstance().getConfig().toString());
        return classConfig;
    }

    public final void loadFragment(TCICClassConfig classConfig) {
        if (classConfig == null) {
            showToastOnUiThread(TCICInitProvider.context.getString(R.string.params_invalid));
            return;
        }

        // The shared config is updated before the fragment is built, so everything reading
        // TCICManager sees this class config.
        TCICManager.getInstance().getConfig().setClassConfig(classConfig);

        Logger.i(TAG, "loadFragment", classConfig.toString());

        TCICClassFragment fragment = TCICClassFragment
                .newInstance(classConfig);
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // replace rather than add, so a second call swaps in a fresh fragment instead of stacking
        // one on top.
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();

        // Portrait only when preferred, or for class type 1 on phones
        if (!classConfig.isPreferPortrait()
                && (classConfig.getClassType() != 1 || !TCICInitProvider.deviceType.equals(TCICConstants.DEVICE_PHONE))) {
            // Example: preferPortrait false with class type 2 on a phone lands here; class type 1
            // on a phone, or any preferPortrait true, goes to portrait.
            rotateDevice(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            rotateDevice(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public boolean checkPermissions(String[] requestedPermissions) {
        // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList that supports
        // remove; each granted permission is then dropped.
        List<String> needRequest = new ArrayList<>(Arrays.asList(requestedPermissions));
        for (String permission : requestedPermissions) {
            if (isPermissionGranted(permission)) {
                needRequest.remove(permission);
            }
        }
        Logger.i(TAG, "checkPermissions", TextUtils.join(",", needRequest));
        // Returns true only when nothing is left to request; otherwise the remaining permissions
        // are requested and the result comes back under REQUEST_PERMISSION_LAUNCHER.
        if (needRequest.size() < 1) {
            return true;
        } else {
            String[] permissions = needRequest.toArray(new String[0]);
            androidx.core.app.ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION_LAUNCHER);
            return false;
        }
    }

    public final boolean isPermissionGranted(String permission) {
        return androidx.core.content.ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public long[] timestamps = null;

    public volatile boolean pendingFlag = false;

    /**
     * Written by requestMicrophonePermission and requestCameraPermission and run from
     * onRequestPermissionsResult; they stay set after running until the next request replaces
     * them.
     */
    public Runnable micGrantedAction;

    public Runnable micDeniedAction;

    public Runnable cameraGrantedAction;

    public Runnable cameraDeniedAction;
}
