// Stand-in for SVGAPlayer (com.opensource.svgaplayer): a run of frames to play, from location for length frames.
package com.opensource.svgaplayer;

public class SVGARange {

    private final int location;
    private final int length;

    public SVGARange(int location, int length) {
        this.location = location;
        this.length = length;
    }
}
