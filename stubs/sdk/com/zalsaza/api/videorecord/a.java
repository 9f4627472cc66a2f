// Stand-in for the closed zalsaza media SDK (com.zalsaza.api.videorecord): the obfuscated callback told the size of the recorded video.
package com.zalsaza.api.videorecord;

public interface a {

    void a(int videoWidth, int videoHeight);
}
