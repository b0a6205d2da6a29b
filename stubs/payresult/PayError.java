/* Stand-in for the ICBC pay SDK (billing): answers unpaid, not the real SDK (see README). */
package payresult;

public class PayError {
    private final String errorType;

    public PayError(String errorType) {
        this.errorType = errorType;
    }

    @Override
    public String toString() {
        return "PayError " + errorType;
    }
}
