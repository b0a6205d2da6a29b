/*
 * Routes UI actions from the page to render and layout handling, after the parent router has seen
 * each one. Depending on the action name, it stores a render callback in the shared config, passes
 * a layout update or removal to the UI manager, or posts an immediate success callback with an
 * empty object. Any other name is logged as an unsupported warning.
 */
package com.tencent.tcic;

import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.core.IEvaluateJsListener;
import com.tencent.tcic.core.ITCICClassEventListener;
import com.tencent.tcic.core.model.InteractiveAction;
import com.tencent.tcic.core.model.params.ui.RegistRenderParams;
import com.tencent.tcic.core.model.params.ui.UserLayoutParams;

import org.json.JSONObject;

public class UIMsgRouter extends TCICMsgRouter {
    public static final String TAG = "TCICUIMsgRouter";

    public UIMsgRouter(IEvaluateJsListener evaluateJsListener, ITCICClassEventListener tcicClassEventListener) {
        super(evaluateJsListener, tcicClassEventListener);
    }

    @Override
    public void handleAction(InteractiveAction action) {
        super.handleAction(action);
        String api = action.getHead().getAction();

        switch(api){
            // Unlike the live-player router, this router posts no callback for registerRender, and
            // it fills the general render slot in the config.
            case "registerRender":
                RegistRenderParams registRenderParams = (RegistRenderParams)action.getParams();
                TCICManager.getInstance().getConfig().setRenderCallback(registRenderParams);
                break;
            // This action is accepted and does nothing, which keeps it out of the unsupported
            // warning.
            case "onInitUserLayout":
                break;
            case "addOrUpdateUserLayout":
                UserLayoutParams  userLayoutParams = (UserLayoutParams)action.getParams();
                TCICManager.getInstance().getUiManager().onLayoutUpdated(userLayoutParams);
                break;
            case "removeUserLayout":
                UserLayoutParams  layoutParams = (UserLayoutParams)action.getParams();
                TCICManager.getInstance().getUiManager().onLayoutRemoved(layoutParams);
                break;
            // The router only acknowledges this action with code 0 and an empty JSON object and
            // passes nothing on.
            case "addUserRenderItem":
                postCallback(action, 0, "", new JSONObject());
                break;
            default:
                Logger.w(TAG, "handleAction", action.getHeadString(), -2 , "not support action");
                break;
        }
    }
}
