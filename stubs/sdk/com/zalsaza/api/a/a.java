// Stand-in for the closed zalsaza media SDK (com.zalsaza.api.a): the obfuscated listener of a media job (progress 0..1, error, end).
package com.zalsaza.api.a;

public interface a {

    void a(float progress);

    void a(int errType, String errMsg);

    void a();
}
