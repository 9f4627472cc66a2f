package com.duowan.basesdk;

public class SdkConstants {
    /**
     * Non-final statics: any write changes them for the whole process.
     */
    public static String mode = "0";
    public static int type = 1;
    public static String tag = "";

    /**
     * Where the record page was entered from ("3" topic page, "8" topic banner ...), kept with
     * the draft.
     */
    public static String enterRecordFrom = "";
}
