/*
 * Header of kind "trtccb" for an action, stamped with a fresh number from Utils.
 */
package com.tencent.tcic.core.model;

import com.tencent.tcic.util.Utils;

public class TRTCCbHead extends Head {
    public TRTCCbHead(String action) {
        super("trtccb", action, Utils.generateSequence());
    }
}
