package com.tencent.tcic;

import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.core.IEvaluateJsListener;
import com.tencent.tcic.core.ITCICClassEventListener;
import com.tencent.tcic.core.model.InteractiveAction;
import com.tencent.tcic.core.model.params.ui.RegistRenderParams;
import com.tencent.tcic.core.model.params.ui.UserLayoutParams;

import org.json.JSONObject;

public class UIMsgRouter extends tcic000O00000o {
    public static final String TAG = "TCICUIMsgRouter";

    public UIMsgRouter(IEvaluateJsListener evaluateJsListener, ITCICClassEventListener tcicClassEventListener) {
        super(evaluateJsListener, tcicClassEventListener);
    }

    @Override
    public void tcic0000O000000o(InteractiveAction action) {
        super.tcic0000O000000o(action);
        String api = action.tcic0000O000000o().tcic0000O000000o();

        switch(api){
            case "registerRender":
                RegistRenderParams registRenderParams = (RegistRenderParams)action.tcic000O00000oo();
                TCICManager.getInstance().getConfig().setRenderCallback(registRenderParams);
                break;
            case "onInitUserLayout":
                break;
            case "addOrUpdateUserLayout":
                UserLayoutParams  userLayoutParams = (UserLayoutParams)action.tcic000O00000oo();
                TCICManager.getInstance().getUiManager().tcic000O00000Oo(userLayoutParams);
                break;
            case "removeUserLayout":
                UserLayoutParams  layoutParams = (UserLayoutParams)action.tcic000O00000oo();
                TCICManager.getInstance().getUiManager().tcic0000O000000o((layoutParams));
                break;
            case "addUserRenderItem":
                tcic0000O000000o(action, 0, "", new JSONObject());
                break;
            default:
                Logger.w(TAG, "handleAction", action.tcic000O00000Oo(), -2 , "not support action");
                break;
        }
    }
}
