/*
 * PayActivity calls onError with tranCode JFT_PAY_FAIL when an order lacks payMethod.
 */
package com.icbc.ndf.jft.utils;

import com.icbc.ndf.jft.contants.PayResultVO;

public interface OrderResultCallBack {
    void onSuccess(PayResultVO result);

    void onError(PayResultVO result);
}
