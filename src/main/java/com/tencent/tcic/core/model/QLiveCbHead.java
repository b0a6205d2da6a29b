/*
 * Head fixed to module "qlivecb", carrying the given action and a new sequence number from
 * Utils.generateSequence.
 */
package com.tencent.tcic.core.model;

import com.tencent.tcic.util.Utils;

public class QLiveCbHead extends Head {
    public QLiveCbHead(String action) {
        super("qlivecb", action, Utils.generateSequence());
    }
}
