/*
 * Lazily created singleton holding the current payMethod; getInstance creates it on the first call
 * and returns that same object afterwards.
 */
package com.icbc.ndf.jft.jftapplication;

public class PhoneApplication {
    private static PhoneApplication phoneApplication;
    // 当前支付方式
    public String payMethod;

    public static PhoneApplication getInstance() {
        if (phoneApplication == null) {
            phoneApplication = new PhoneApplication();
        }
        return phoneApplication;
    }
}
