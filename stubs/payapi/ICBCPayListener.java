/* Stand-in for the ICBC pay SDK (billing): answers unpaid, not the real SDK (see README). */
package payapi;

import payresult.PayError;
import payresult.PayResponse;

public interface ICBCPayListener {
    void onResp(PayResponse response);

    void onErr(PayError error);
}
