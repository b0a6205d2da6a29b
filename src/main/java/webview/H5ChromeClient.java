package webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.example.bdh_smart_agric_app.H5Activity;

import java.io.File;

/**
 * The H5 face-verify page's file inputs: one with capture opens the camera alone (a video of the face),
 * any other opens the system chooser with the camera beside it; both answer through request 17.
 */
public class H5ChromeClient extends WebChromeClient {
    public static final int REQUEST_CAMERA = 17;
    private final Activity activity;
    private FileChooserParams chooserParams;

    public H5ChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        Log.d("H5ChromeClient", "onShowFileChooser capture=" + fileChooserParams.isCaptureEnabled());
        WebViewManager.getInstance().setFilePathCallback(filePathCallback);
        chooserParams = fileChooserParams;
        boolean video = false;
        for (String type : fileChooserParams.getAcceptTypes()) {
            video |= type.startsWith("video");
        }
        ((H5Activity) activity).requestCameraPermission(fileChooserParams.isCaptureEnabled(), video);
        return true;
    }

    private static Intent videoCapture() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        return intent;
    }

    /** A photo goes to a file in the app's cache (through the app's file provider): without it the camera gives only a thumbnail. */
    private Intent photoCapture() {
        File photo = new File(activity.getCacheDir(), "image/h5_photo.jpg");
        photo.getParentFile().mkdirs();
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".tcicfileprovider", photo);
        WebViewManager.getInstance().setPhotoUri(uri);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /** Records a video with the camera alone. */
    public void startCamera() {
        activity.startActivityForResult(videoCapture(), REQUEST_CAMERA);
    }

    /** The system chooser for the page's accept types, with the camera (video or photo) as a first choice. */
    public void startCameraRecordVerify(boolean recordVideo) {
        Intent capture = recordVideo ? videoCapture() : photoCapture();
        Intent chooser = Intent.createChooser(chooserParams.createIntent(), null);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{capture});
        activity.startActivityForResult(chooser, REQUEST_CAMERA);
    }
}
