/*
 * Page addresses are built by appending paths to SERVER_URL, and result codes are strings compared
 * by value, with PayActivity putting JFT_PAY_FAIL into PayResultVO.tranCode. Start_B2C_WALLET
 * alone is not final, so it can be reassigned at run time.
 */
package com.icbc.ndf.jft.contants;

public class Constants {
    // 聚富通服务器地址：本机代替（服务器不在本工程中）
    public static final String SERVER_URL = "https://localhost:8443/";
    // 钱包页
    public static final String JFT_SERVER_WALLETRURL = SERVER_URL + "jft/wallet";
    // B2C钱包页，由订单的url给出
    public static String Start_B2C_WALLET = SERVER_URL + "jft/b2c";

    // 支付结果码
    public static final String JFT_PAY_SUCESS = "1";
    public static final String JFT_PAY_FAIL = "2";
    public static final String JFT_PAY_CANCEL = "4";
    public static final String JFT_PAY_CANCEL2 = "5";
    public static final String JFT_PAY_ZHIFUZHONG = "1111";
    // 网络请求错误：无返回 / 参数错误
    public static final String JFT_PAY_ERROR_02 = "02";
    public static final String JFT_PAY_ERROR_04 = "04";
}
