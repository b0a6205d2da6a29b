/*
 * Subclasses TbsLogClient so that, while useTcicLogger is true, error, info and warning messages
 * go to the TCIC Logger under the fixed tag TbsLogger, with the caller's tag passed along.
 * Otherwise they reach the parent client. Debug messages always go to the parent.
 */
package com.tencent.tcic;

import android.content.Context;

import com.tencent.smtt.utils.TbsLogClient;
import com.tencent.tcic.common.log.Logger;

public class TCICTbsLogClient extends TbsLogClient {
    public static final String TAG = "TbsLogger";
    // When set, TBS logs go to the TCIC logger instead of the default client
    public static boolean useTcicLogger = true;

    public TCICTbsLogClient(Context context) {
        super(context);
    }

    @Override
    public void d(String tag, String msg) {
        super.d(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        if (useTcicLogger) {
            Logger.e(TAG, tag, msg);
            return;
        }

        super.e(tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        if (useTcicLogger) {
            Logger.i(TAG, tag, msg);
            return;
        }

        super.i(tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        if (useTcicLogger) {
            Logger.w(TAG, tag, msg);
            return;
        }

        super.w(tag, msg);
    }
}
