/*
 * Bridges Flutter method calls to the classroom SDK. One call initializes the X5 web kernel and
 * answers the Flutter result when view initialization finishes. The other builds a class config,
 * launches the class activity with it, and answers the result right away.
 */
package sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.tcic.TBSSdkManageCallback;
import com.tencent.tcic.TCICClassConfig;
import com.tencent.tcic.TCICManager;
import com.tencent.tcic.pages.TCICClassActivity;

import io.flutter.plugin.common.MethodChannel;

public class TencentTcicSdk {
    public static void initX5(String root, final MethodChannel.Result eventCallback) {
        Log.d("TencentTcicSDK", "initX5Core start " + root);
        TCICManager.getInstance().initX5Core(root, new TBSSdkManageCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                Log.d("TencentTcicSDK", "initX5Core onViewInitFinished isX5Core:" + isX5Core);
                // Success only when the X5 core is in use; a false flag reports INIT_FAILED.
                if (isX5Core) {
                    eventCallback.success("INIT_SUCCEED");
                } else {
                    eventCallback.error("INIT_FAILED", "X5 kernel initialization failed", null);
                }
            }

            @Override
            public void onCoreInitFinished() {
                // Only logged; the Flutter result is answered only from onViewInitFinished.
                Log.d("TencentTcicSDK", "initX5Core onCoreInitFinished");
            }
        });
    }

    public static void startClassActivity(Activity activity, int schoolId, int classId, String userId, String token, MethodChannel.Result resultCallback) {
        Intent intent = new Intent(activity, TCICClassActivity.class);
        Bundle config = new Bundle();
        TCICClassConfig tcicClassConfig = new TCICClassConfig.Builder().schoolId(schoolId).classId(classId).userId(userId).token(token).preferPortrait(true).build();
        config.putParcelable("tcic_init_config", tcicClassConfig);
        intent.putExtras(config);
        // NEW_TASK lets the start work from any context, and SINGLE_TOP reuses an instance already
        // at the top of the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        // Reports success as soon as the start is requested, not when the class actually opens.
        resultCallback.success("success");
    }
}
