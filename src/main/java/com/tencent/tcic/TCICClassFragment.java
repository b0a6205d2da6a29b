/*
 * Runs the in-class screen: it takes a TCICClassConfig from the fragment arguments, fills in its
 * ids from the token payload, and passes it to a TCICClassroomContainer that hosts the web
 * classroom. When the web page asks for a file, it checks the media-read permission and opens a
 * chooser that offers gallery picking and camera capture. onActivityResult turns the result into a
 * file path, keeps only image extensions, and hands a file Uri to whichever WebView callback is
 * waiting, or null to cancel. The pending callbacks live in fields between the chooser launch and
 * the result, and each is cleared after one answer. The fragment listens to TCICManager from view
 * creation until the view is destroyed or the class exits; on exit it sends a local
 * "onClassExited" broadcast and finishes the activity.
 */
package com.tencent.tcic;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.util.PathUtils;
import com.tencent.tcic.util.Utils;
import com.tencent.tcic.widgets.OnUploadSysPicListener;
import com.tencent.tcic.widgets.TCICClassroomContainer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * 上课界面
 */
public class TCICClassFragment extends TCICBaseFragment implements TCICEventListener {

    public static final String TAG = "TCICClassFragment";

    /**
     * Tags the chooser launch so that onActivityResult can ignore results for any other request
     * code.
     */
    public static final int REQUEST_CODE_CHOOSE_IMAGE = 1001;

    public TCICClassroomContainer classroomContainer;
    // 上传系统图片用的变量
    public ValueCallback<Uri[]> uploadCallbackAboveL;
    public ValueCallback<Uri> uploadCallback;

    // 上课入口参数
    public TCICClassConfig classConfig;
    // 使用相机拍摄照片的时候，图片的存放路径
    public String cameraImagePath;

    /**
     * The key "tcic_init_config" must match the one onCreate reads back.
     */
    public static TCICClassFragment newInstance(TCICClassConfig classConfig) {
        Bundle args = new Bundle();
        args.putParcelable("tcic_init_config", classConfig);

        TCICClassFragment fragment = new TCICClassFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the arguments or the config are missing, a toast is shown and classConfig stays null,
        // so onCreateView skips container setup and listener registration.
        Bundle arguments = getArguments();
        if (arguments == null) {
            Toast.makeText(context,
                    context.getString(R.string.no_parameters_passed_in), Toast.LENGTH_SHORT).show();
            return;
        }

        classConfig = arguments.getParcelable("tcic_init_config");
        if (classConfig == null) {
            Toast.makeText(context,
                    context.getString(R.string.wrong_parameter), Toast.LENGTH_SHORT).show();
            return;
        }

        // token中解析出必要信息
        parseToken(classConfig.getToken());
    }

    /**
     * 解析token
     *
     * @param token token
     */
    public final void parseToken(String token) {
        // An empty token returns before setToken, so the config keeps whatever token it already
        // had.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        classConfig.setToken(token);
        // The token is split on dots and segment [1] is base64-decoded as JSON; for "a.b.c" the
        // payload comes from "b".
        String[] tokenParts = token.split("\\.");
        // With fewer than two segments the token is stored but no ids are set.
        if (tokenParts.length < 2) {
            return;
        }
        String tokenPayload = Utils.base64ToString(tokenParts[1]);
        try {
            JSONObject mTokenObject = new JSONObject(tokenPayload);
            // org.json optInt gives 0 and optString gives "" for missing keys, so absent fields
            // overwrite the config with those defaults.
            int schoolId = mTokenObject.optInt("school_id");
            int classId = mTokenObject.optInt("class_id");
            String userId = mTokenObject.optString("user_id");
            String cid = mTokenObject.optString("cid");
            String uid = mTokenObject.optString("uid");
            String scene = mTokenObject.optString("scene");
            // -1 marks a missing class_type, so the config keeps its existing class type.
            int roomType = mTokenObject.optInt("class_type", -1);
            Map<String, String> customParams = new HashMap<>();
            customParams.put("cid", cid);
            customParams.put("uid", uid);
            classConfig.setClassId(classId);
            classConfig.setUserId(userId);
            classConfig.setSchoolId(schoolId);
            classConfig.setCustomParams (customParams);
            classConfig.setScene(scene);
            if (roomType != -1) {
                classConfig.setClassType(roomType);
            }
        } catch (JSONException e) {
            // Only the JSONObject constructor can throw here, so a malformed payload leaves every
            // id unchanged.
            e.printStackTrace();
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Refreshes the inherited context field, which the toasts, permission checks and chooser
        // below rely on.
        context = getContext();

        View view = inflater.inflate(R.layout.fragment_in_class_layout, container, false);
        setRootView(view);
        classroomContainer = view.findViewById(R.id.tcic_classroom_container);
        classroomContainer.setBackgroundColor(
                androidx.core.content.ContextCompat.getColor(TCICInitProvider.context, R.color.darker_background_color));
        if (classConfig == null) {
            Toast.makeText(context, "传入参数错误", Toast.LENGTH_SHORT).show();
            return view;
        }
        // Registered only when a config exists; it is removed again in onDestroyView and
        // onClassExited.
        TCICManager.getInstance().addTCICEventListener(this);

        Logger.i(TAG, "onCreateView", "launcher checkpoint [2]: " + classConfig.toString());

        classroomContainer.initContainer(getActivity(), classConfig);
        classroomContainer.setOnWebViewSysFileListener(new OnUploadSysPicListener() {

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                Logger.i(TAG, "chooseImage", "onShowFileChooser");

                String[] requestPermissions;
                // On Android 13 (TIRAMISU) and later, READ_MEDIA_IMAGES replaces
                // READ_EXTERNAL_STORAGE for reading images.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    requestPermissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
                } else {
                    requestPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                }
                if (checkPermissions(requestPermissions)) {
                    uploadCallbackAboveL = filePathCallback;
                    openImageChooser();
                } else {
                    Logger.i(TAG, "chooseImage", "onShowFileChooser permission not allowed");
                    // When permission is missing, checkPermissions has already shown the system
                    // request. The callback is still stored and then answered with null at once,
                    // so the page gets a cancel and must ask again after granting.
                    uploadCallbackAboveL = filePathCallback;
                    cancelUpload();
                }
                // Returning true tells the WebView that this handler owns filePathCallback and
                // will call onReceiveValue on it.
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
                Logger.i(TAG, "chooseImage", "openFileChooser");
                // This older entry point goes straight to the chooser, without the permission step
                // used above.
                uploadCallback = filePathCallback;
                openImageChooser();
            }
        });

        return view;
    }

    /**
     * 打开图片选择器
     */
    public final void openImageChooser() {
        // The gallery pick is the chooser's main intent; camera capture is added below as an extra
        // initial option.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imageCaptureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The camera writes to a fixed file, cacheDir/image/tcic_class.jpg, which every launch
        // reuses.
        String cameraStorePath = context.getCacheDir() + File.separator + "image";
        String imggFileName = "tcic_class.jpg";

        cameraImagePath = cameraStorePath + File.separator + imggFileName;
        File cameraStoreFile = new File(cameraStorePath);
        File cameraImageFile = new File(cameraImagePath);
        if (!cameraStoreFile.exists()) {
            Logger.i(TAG, "mkdir:" + cameraStoreFile.mkdir());
        }
        // Deleting the old capture means that, in onActivityResult, the file exists only if the
        // camera wrote a new one.
        if (cameraImageFile.exists()) {
            cameraImageFile.delete();
        }
        Logger.i(TAG, "fileprovider:", getActivity().getPackageName() + ".tcicfileprovider");
        // FileProvider.getUriForFile throws if no provider with this authority covers the path, so
        // the authority string must match the host app's provider declaration.
        Uri photoOutputUri = FileProvider.getUriForFile(getActivity(),
                getActivity().getPackageName() + ".tcicfileprovider",
                cameraImageFile);
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoOutputUri);
        Logger.i(TAG, "showFileChooser",
                "photoOutputUri:" + photoOutputUri);

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, context.getString(R.string.select_image));
        chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{imageCaptureIntent});
        startActivityForResult(chooserIntent, REQUEST_CODE_CHOOSE_IMAGE);
        Logger.i(TAG, "showFileChooser", "startActivity");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_CHOOSE_IMAGE) {
            return;
        }
        Logger.i(TAG, "onActivityResult", "data:" + data);
        Uri uri = null;
        if (data != null) {
            // A gallery pick returns its Uri in data. A camera capture with EXTRA_OUTPUT usually
            // returns no Uri, so the code falls back to the capture file below.
            if (resultCode == Activity.RESULT_OK) {
                uri = data.getData();
            }
        }
        // Since the file is deleted at launch, this fallback succeeds only after a real capture; a
        // cancelled pick with no capture ends in cancelUpload.
        if (uri == null && !TextUtils.isEmpty(cameraImagePath)) {
            File file = new File(cameraImagePath);
            if (file.exists()) {
                uri = Uri.fromFile(file);
                // Asks the media scanner to index the new photo so that it shows up in the
                // gallery.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                getActivity().sendBroadcast(mediaScanIntent);

                Logger.i(TAG, "onActivityResult", "camera data:" + uri);
            }
        }
        if (uri != null) {
            String path = null;
            try {
                // A failure to resolve the Uri leaves path null, which leads to cancelUpload just
                // below.
                path = PathUtils.getPath(getActivity(), uri);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(TAG, "onActivityResult", "path_error:" + e);
            }
            Logger.i(TAG, "onActivityResult", "path:" + path);
            if (TextUtils.isEmpty(path)) {
                cancelUpload();
                return;
            }
            if (!isSupportedImage(path)) {
                cancelUpload();
                Toast.makeText(context, "不支持的图片格式!", Toast.LENGTH_SHORT).show();
                return;
            }
            File exisFile = new File(path);
            if (exisFile.exists() && exisFile.isFile()) {
                Uri imageUri = Uri.fromFile(exisFile);
                if (imageUri != null) {
                    deliverUploadResult(imageUri);
                    return;
                }
            }
            // Reached when the path does not resolve to a regular file, so the page still gets an
            // answer.
            cancelUpload();
        } else {
            cancelUpload();
        }
    }

    public final boolean isSupportedImage(String path) {
        // The match ignores case, so "/x/IMG.PNG" passes, while "/x/a.webp" fails and the caller
        // shows the unsupported-format toast.
        String lPath = path.toLowerCase();
        if (lPath.endsWith("jpg") || lPath.endsWith("jpeg") || lPath.endsWith("png")
                || lPath.endsWith("gif") || lPath.endsWith("bmp")) {
            return true;
        }
        return false;
    }

    public final void finishActivity() {
        // getActivity is null once the fragment is detached, so finishing is skipped in that case.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 把用户选的图片结果给到 web 页面
     *
     * @param result Uri
     */
    public final void deliverUploadResult(Uri result) {
        // Both callbacks are checked, so if both are set each receives the same Uri. Clearing them
        // stops a later cancelUpload from answering a second time.
        if (uploadCallbackAboveL != null) {
            uploadCallbackAboveL.onReceiveValue(new Uri[]{result});
            uploadCallbackAboveL = null;
            Logger.i(TAG, "jsPicCallback", "mUploadCallBackAboveL uri:" + result);
        }
        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(result);
            uploadCallback = null;
            Logger.i(TAG, "jsPicCallback", "mUploadCallBack uri:" + result);
        }
    }

    /**
     * 申请权限
     *
     * @param permissions String[]
     * @return boolean
     */
    public boolean checkPermissions(String[] permissions) {
        // A copy is needed because Arrays.asList returns a fixed-size list that rejects remove.
        List<String> needRequestPermissionList = new ArrayList<>(Arrays.asList(permissions));
        for (String permission : permissions) {
            if (hasPermission(permission)) {
                needRequestPermissionList.remove(permission);
            }
        }
        Logger.i(TAG, "checkPermissions", TextUtils.join(",", needRequestPermissionList));
        // Returns true only when every permission is already granted. Otherwise it starts the
        // system request with code 2 and returns false at once, so the user's choice is not
        // reported through this return value.
        if (needRequestPermissionList.size() < 1) {
            // 都已经授权，直接触发
            return true;
        } else {
            String[] array = needRequestPermissionList.toArray(new String[0]);
            // 申请权限
            ActivityCompat.requestPermissions(getActivity(), array, 2);
        }
        return false;
    }

    /**
     * 是否已获得指定权限
     *
     * @param permission String
     * @return true
     */
    public final boolean hasPermission(String permission) {
        int hasPermission = androidx.core.content.ContextCompat.checkSelfPermission(context, permission);
        return hasPermission == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRecvCustomMessage(String message) {
        Logger.i(TAG, "onRecvCustomMessage: " + message);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passes lifecycle pauses and resumes to the container, which is set in onCreateView.
        classroomContainer.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        classroomContainer.onResume();
    }

    @Override
    public boolean onBackPressed() {
        Logger.i(TAG, "onBackPressed", null);
        // The container is told about the back press first, and the base class then decides the
        // return value.
        classroomContainer.onBackPressed();
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        TCICManager.getInstance().removeTCICEventListener(this);
    }

    @Override
    public void onClassExited() {
        Logger.i(TAG, "onClassExited");
        // The listener is removed before the activity finishes, so no further events reach this
        // fragment.
        TCICManager.getInstance().removeTCICEventListener(this);
        // 发送广播
        Intent intent = new Intent("onClassExited");
        // The broadcast goes through LocalBroadcastManager, so only receivers registered with it
        // in this process get the "onClassExited" action.
        LocalBroadcastManager.getInstance(TCICInitProvider.context).sendBroadcast(intent);
        // 退出上课页面
        finishActivity();
    }

    public final void cancelUpload() {
        if (uploadCallbackAboveL != null) {
            // Passing null tells the WebView that the file choice was cancelled. Clearing the
            // field prevents a later delivery from reusing a callback that has already been
            // answered.
            uploadCallbackAboveL.onReceiveValue(null);
            uploadCallbackAboveL = null;
        }

        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(null);
            uploadCallback = null;
        }
    }
}
