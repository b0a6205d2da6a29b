/* Stand-in for the CCB pay SDK (billing): answers unpaid, not the real SDK (see README). */
package payplatform;

public class PayConfig {
    public enum PayType {
        APP_PAY
    }
}
