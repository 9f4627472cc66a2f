// Stand-in for the closed zalsaza media SDK (com.zalsaza.mediaprocess): options of a media process.
package com.zalsaza.mediaprocess;

class ProcessOptions {

    private String durationMode;

    /** "longest": the output lasts as long as its longest input. */
    void setDurationMode(String mode) {
        durationMode = mode;
    }
}
