// Stand-in for the closed zalsaza media SDK (com.zalsaza.gpuimagefilter.a): the obfuscated game filter; only its event callback type is used.
package com.zalsaza.gpuimagefilter.a;

public class r {

    /**
     * Receives the JSON events a running game sends; the stand-in runs no game, so none come.
     */
    public interface a {
        void onEvent(String uiJsonData);
    }
}
