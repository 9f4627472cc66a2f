// Stand-in for the closed zalsaza media SDK (com.zalsaza.gpuimagefilter.wrapper): blends two colour filters on the edited video; the settings are kept and nothing is drawn.
package com.zalsaza.gpuimagefilter.wrapper;

public class EditFilterSwitchWrapper {

    private boolean inited;
    private String firstPath;
    private String secondPath;
    private float progress;
    private boolean blend;

    public boolean isInited() {
        return inited;
    }

    public void init() {
        inited = true;
    }

    public void setFilterPaths(String firstPath, String secondPath) {
        this.firstPath = firstPath;
        this.secondPath = secondPath;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setBlend(boolean blend) {
        this.blend = blend;
    }
}
