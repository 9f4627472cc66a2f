// Stand-in for the closed zalsaza media SDK (com.zalsaza.mediarecord): the recorder's failure.
package com.zalsaza.mediarecord;

public class VideoRecordException extends Exception {

    public VideoRecordException(String message) {
        super(message);
    }
}
