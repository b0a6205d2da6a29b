/*
 * Mutable result given to OrderResultCallBack; its fields stay null until set.
 */
package com.icbc.ndf.jft.contants;

/** 支付结果信息VO类 */
public class PayResultVO {
    public String tranCode;
    public String payMethod;
}
