/*
 * Declares an empty final class that has no fields or methods.
 */
package com.tencent.tcic.util;

public final class UtilPlaceholder {
}
