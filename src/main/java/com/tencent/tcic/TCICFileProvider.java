/*
 * An empty subclass of androidx FileProvider; all behaviour is inherited unchanged.
 */
package com.tencent.tcic;

import androidx.core.content.FileProvider;

public class TCICFileProvider extends FileProvider {
}
