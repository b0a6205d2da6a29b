/* Stand-in for the ICBC pay SDK (billing): answers unpaid, not the real SDK (see README). */
package payresult;

public class PayResponse {
    private final String resultCode;
    private final String message;
    private final String data;

    public PayResponse(String resultCode, String message, String data) {
        this.resultCode = resultCode;
        this.message = message;
        this.data = data;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
