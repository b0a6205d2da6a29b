/* Stand-in for the ICBC pay SDK (billing): answers unpaid, not the real SDK (see README). */
package payapi;

public interface PayRespListener {
    void onResp(String resultCode);
}
