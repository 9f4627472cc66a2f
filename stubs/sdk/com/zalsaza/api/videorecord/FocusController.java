// Stand-in for the closed zalsaza media SDK (com.zalsaza.api.videorecord): touch focus of the camera.
package com.zalsaza.api.videorecord;

public interface FocusController {

    void focus(float x, float y);
}
