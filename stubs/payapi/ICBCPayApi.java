/* Stand-in for the ICBC pay SDK (billing): answers unpaid, not the real SDK (see README). */
package payapi;

import android.content.Intent;

import payresult.PayError;
import payresult.PayResponse;

/**
 * Reads a pay answer from the intent that starts the app's result screen (action
 * {@link #SHOW_ACTIVITY}): type "onResp" with tranCode, tranMsg, orderNo, or type "onErr" with errorType.
 */
public class ICBCPayApi {
    public static final String SHOW_ACTIVITY = "com.icbc.pay.PayResultHandler.SHOW_ACTIVITY";
    private static final ICBCPayApi INSTANCE = new ICBCPayApi();

    public static ICBCPayApi getInstance() {
        return INSTANCE;
    }

    public void handleIntent(Intent intent, ICBCPayListener listener) {
        if ("onResp".equals(intent.getStringExtra("type"))) {
            listener.onResp(new PayResponse(intent.getStringExtra("tranCode"), intent.getStringExtra("tranMsg"),
                    intent.getStringExtra("orderNo")));
        } else {
            listener.onErr(new PayError(intent.getStringExtra("errorType")));
        }
    }

    /** How the stand-ins answer a pay: they start the app's result screen with an unpaid answer. */
    public static void answerUnpaid(android.content.Context context, String missingField) {
        Intent intent = new Intent(SHOW_ACTIVITY).setPackage(context.getPackageName());
        if (missingField != null) {
            intent.putExtra("type", "onErr").putExtra("errorType", "order without " + missingField);
        } else {
            intent.putExtra("type", "onResp").putExtra("tranCode", "4").putExtra("tranMsg", "cancelled: no pay app here")
                    .putExtra("orderNo", "");
        }
        context.startActivity(intent);
    }
}
