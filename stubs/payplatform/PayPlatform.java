/* Stand-in for the CCB pay SDK (billing): answers unpaid, not the real SDK (see README). */
package payplatform;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import paycallback.PayResultListener;

/** Reads the order (key=value&amp;...) and answers on the main thread: never paid, as no CCB app pays here. */
public class PayPlatform {
    private final Builder builder;

    private PayPlatform(Builder builder) {
        this.builder = builder;
    }

    public void pay() {
        final PayResultListener listener = builder.listener;
        final String orderInfo = builder.orderInfo;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(orderInfo) || builder.activity == null || builder.payType == null) {
                    listener.onFailed("order info, activity and pay type are required");
                    return;
                }
                // The result map echoes the order's own key=value pairs plus SUCCESS=N, whereas
                // the CCB SDK's result comes from the bank's payment; pairs with nothing before
                // their '=' are dropped.
                Map<String, String> result = new LinkedHashMap<>();
                for (String pair : orderInfo.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        result.put(pair.substring(0, eq), pair.substring(eq + 1));
                    }
                }
                result.put("SUCCESS", "N");
                listener.onPayResult(result);
            }
        });
    }

    public static class Builder {
        private Activity activity;
        private PayResultListener listener;
        private String orderInfo;
        private PayConfig.PayType payType;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setListener(PayResultListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setOrderInfo(String orderInfo) {
            this.orderInfo = orderInfo;
            return this;
        }

        public Builder setPayType(PayConfig.PayType payType) {
            this.payType = payType;
            return this;
        }

        public PayPlatform build() {
            return new PayPlatform(this);
        }
    }
}
