/* Stand-in for the ICBC pay SDK (billing): answers unpaid, not the real SDK (see README). */
package payorder;

public class PayOrder {
    private String appId;
    private String msgId;
    private String format;
    private String charset;
    private String signType;
    private String merSignMsg;
    private String timestamp;
    private String tranData;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public void setMerSignMsg(String merSignMsg) {
        this.merSignMsg = merSignMsg;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTranData(String tranData) {
        this.tranData = tranData;
    }

    /** What the pay SDKs check before they hand the order on: the app and its encrypted trade data. */
    public String missingField() {
        if (appId == null || appId.isEmpty()) {
            return "appId";
        }
        return tranData == null || tranData.isEmpty() ? "tranData" : null;
    }
}
