/*
 * Holds one artist's sign-in values in plain public fields, using Java int, long and Long types in
 * place of protocol Uint32; every collection starts empty and every string starts blank rather
 * than null.
 */
package com.duowan.minivideo.artist;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ArtistSignData {

    public int seq;
    public long anchorId;
    public Set<Long> userIds = new HashSet<>();
    public String name = "";
    public int contCount;
    public int userExperience;
    public int dayCount;
    public int totalCount;
    public int maxContSignCount;
    public int rank;

    /**
     * Map values are IsSignin2EntValue, keyed by Long.
     */
    public Map<Long, IsSignin2EntValue> entries = new HashMap<>();

    public String text = "";

    public Map<String, String> extras = new HashMap<>();
}
