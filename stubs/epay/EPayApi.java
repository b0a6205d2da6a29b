/* Stand-in for the ICBC pay SDK (billing): answers unpaid, not the real SDK (see README). */
package epay;

import android.app.Activity;

import payapi.ICBCPayApi;
import payorder.PayOrder;

/** ICBC e-pay: no ICBC app pays here, so the order is answered unpaid through the app's result screen. */
public class EPayApi {
    private static final EPayApi INSTANCE = new EPayApi();

    public static EPayApi getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, PayOrder order) {
        ICBCPayApi.answerUnpaid(activity, order.missingField());
    }
}
