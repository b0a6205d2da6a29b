/*
 * Declares no methods, so implementing it adds no behaviour.
 */
package com.icbc.ndf.jft.utils;

public interface EChargeResultCallBack {
}
