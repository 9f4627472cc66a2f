// Stand-in for the closed zalsaza media SDK (com.zalsaza.api.videorecord): the obfuscated recorder listener type; the app sets it, no member of it is used.
package com.zalsaza.api.videorecord;

public interface c {
}
