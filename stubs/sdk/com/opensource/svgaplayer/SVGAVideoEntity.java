// Stand-in for SVGAPlayer (com.opensource.svgaplayer): a parsed SVGA animation. No SVGA file is decoded here, so every entity is empty: no frames, nothing to draw.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    SVGAVideoEntity() {
    }

    public int getFrames() {
        // Always 0 here, while SVGAPlayer's entity gives the frame count of the parsed file.
        return 0;
    }
}
