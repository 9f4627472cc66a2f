// Stand-in for the closed zalsaza media SDK (com.zalsaza.gpuimagefilter.a): the obfuscated filter list of a transcode (watermarks, colour filter); ids are handed out and nothing is drawn.
package com.zalsaza.gpuimagefilter.a;

import com.zalsaza.gpuimagefilter.filter.EffectEditor;

public class c extends EffectEditor {

    private String filterJson;

    /**
     * The colour filter set as JSON; kept, not applied.
     */
    public void setFilterJson(String json) {
        filterJson = json;
    }
}
