// Stand-in for the closed zalsaza media SDK (com.zalsaza.api.a): the obfuscated facts of a media file; durations in seconds.
package com.zalsaza.api.a;

public class b {

    /** file name */
    public String a;
    /** format name */
    public String b;
    /** creation time */
    public String c;
    /** number of streams */
    public int d;
    /** duration, s */
    public double e;
    /** file size, bytes */
    public long f;
    /** bit rate */
    public int g;
    /** comment */
    public String h;
    /** video codec name */
    public String i;
    /** width */
    public int j;
    /** height */
    public int k;
    /** frame rate */
    public double l;
    /** frame count */
    public int m;
    /** rotation, degrees */
    public int n;
    /** video duration, s */
    public double o;
    /** audio codec name */
    public String p;
    /** audio duration, s */
    public double q;
}
