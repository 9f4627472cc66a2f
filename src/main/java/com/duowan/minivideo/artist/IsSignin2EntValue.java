/*
 * Plain public int fields, all 0 until filled in.
 */
package com.duowan.minivideo.artist;

/**
 * One user's sign-in record for an anchor, converted from ArtistProtocols.IsSignin2.
 */
public class IsSignin2EntValue {
    public int seq;
    public int contCount;
    public int userExperience;
    public int anchorDaySignCount;
    public int userForAnchorTotalCount;
    public int maxContSignCount;
    public int rank;
}
