/* Stand-in for the CCB pay SDK (billing): answers unpaid, not the real SDK (see README). */
package paycallback;

import java.util.Map;

public interface PayResultListener {
    void onPayResult(Map<String, String> map);

    void onFailed(String code);
}
