/*
 * Holds a plain record of fourteen strings, three ints, two longs and one boolean in public
 * mutable fields, which callers read and write directly with no accessors.
 */
package com.tencent.tcic;

public final class TCICInfo implements Cloneable {
    public String stringValue1;
    public String stringValue2;
    public String stringValue3;
    public String stringValue4;
    public String stringValue5;
    public String stringValue6;
    public String stringValue7;
    public String stringValue8;
    public String stringValue9;
    public int intValue1;
    public String stringValue10;
    public long longValue1;
    public int intValue2;
    public boolean flag1;
    public String stringValue11;
    public String stringValue12;
    public String stringValue13;
    public long longValue2;
    public int intValue3;
    public String stringValue14;

    /**
     * Sets every string field to the empty string, so no field starts out null. A caller can
     * therefore concatenate or call methods on any string field right after construction. The zero
     * and false assignments only repeat Java's defaults.
     */
    public TCICInfo() {
        stringValue1 = "";
        stringValue2 = "";
        stringValue3 = "";
        stringValue4 = "";
        stringValue5 = "";
        stringValue6 = "";
        stringValue7 = "";
        stringValue8 = "";
        stringValue9 = "";
        intValue1 = 0;
        stringValue10 = "";
        longValue1 = 0;
        intValue2 = 0;
        flag1 = false;
        stringValue11 = "";
        stringValue12 = "";
        stringValue13 = "";
        longValue2 = 0;
        intValue3 = 0;
        stringValue14 = "";
    }
}
